package de.ixrolix.botanik.renbebex.security.password.rules;

import de.ixrolix.botanik.renbebex.security.password.PasswordRule;

/**
 * Requires a minimum number of characters. A shorter password scores its share of the minimum
 * length, e.g. 6 of 8 characters score 0.75.
 */
public class MinLength implements PasswordRule {

  private final int minLength;

  public MinLength(int minLength) {
    this.minLength = minLength;
  }

  @Override
  public float score(String password) {
    if (password.length() >= minLength) {
      return 1f;
    }
    return (float) password.length() / minLength;
  }
}
