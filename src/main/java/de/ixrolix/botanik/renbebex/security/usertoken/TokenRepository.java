package de.ixrolix.botanik.renbebex.security.usertoken;

/**
 * Stores the tokens sent to users by e-mail (account activation, password reset) under their hash.
 */
public interface TokenRepository {

  /**
   * Creates a token of the given type for the e-mail address and stores it.
   */
  UserToken createAndStore(String email, UserToken.Type type);

  /**
   * The token with the hash, or null.
   */
  UserToken get(String hash);

  /**
   * Removes the token with the hash and returns it, or null.
   */
  UserToken getAndDeleteByHash(String hash);
}
