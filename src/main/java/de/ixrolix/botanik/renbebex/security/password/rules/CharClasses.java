package de.ixrolix.botanik.renbebex.security.password.rules;

import de.ixrolix.botanik.renbebex.security.password.PasswordRule;

/**
 * Requires characters of three of the four classes lower case letters, upper case letters, digits
 * and other characters. Fewer classes score their share, e.g. "abc123" (2 classes) scores 2/3.
 */
public class CharClasses implements PasswordRule {

  private static final int REQUIRED_CLASSES = 3;

  @Override
  public float score(String password) {
    boolean lower = false;
    boolean upper = false;
    boolean digit = false;
    boolean other = false;
    for (char c : password.toCharArray()) {
      if (Character.isLowerCase(c)) {
        lower = true;
      } else if (Character.isUpperCase(c)) {
        upper = true;
      } else if (Character.isDigit(c)) {
        digit = true;
      } else {
        other = true;
      }
    }
    int classes = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
    return Math.min(1f, (float) classes / REQUIRED_CLASSES);
  }
}
