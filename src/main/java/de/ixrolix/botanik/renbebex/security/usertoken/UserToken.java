package de.ixrolix.botanik.renbebex.security.usertoken;

/**
 * A token sent to a user by email. Its hash is the secret part of the link that activates the
 * account or resets the password.
 */
public class UserToken {

  /**
   * What the token is for.
   */
  public enum Type {
    ACCOUNT_ACTIVATION, PASSWORD_RESET
  }

  private final String email;
  private final String hash;
  private final Type type;

  public UserToken(String email, String hash, Type type) {
    this.email = email;
    this.hash = hash;
    this.type = type;
  }

  public String getEmail() {
    return email;
  }

  public String getHash() {
    return hash;
  }

  public Type getType() {
    return type;
  }
}
