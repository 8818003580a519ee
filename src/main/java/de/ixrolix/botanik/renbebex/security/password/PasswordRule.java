package de.ixrolix.botanik.renbebex.security.password;

/**
 * A rule that rates the strength of a password.
 */
public interface PasswordRule {

  /**
   * Rates the password from 0 (rule not met at all) to 1 (rule fully met).
   */
  float score(String password);
}
