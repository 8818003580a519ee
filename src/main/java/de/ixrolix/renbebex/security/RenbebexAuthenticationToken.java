package de.ixrolix.renbebex.security;

import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.Collection;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication token to represent a renbebex user.
 * 
 * @see UsernamePasswordAuthenticationToken
 *
 */
public class RenbebexAuthenticationToken extends UsernamePasswordAuthenticationToken {

	private static final long serialVersionUID = -4605958720007414649L;
	
	/**
	 * User info fetched from authentication domain
	 */
	private final UserInfo userInfo;
	/**
	 * User info fetched from renbebex database
	 */
	private final User user;
	
  /**
   * With authorities given, the parent constructor marks the token as authenticated. Create it
   * only after the credentials have been checked. userInfo and user are stored as passed in.
   */
  public RenbebexAuthenticationToken(Object principal, Object credentials,
      Collection<? extends GrantedAuthority> authorities, UserInfo userInfo,
      User user) {
    super(principal, credentials, authorities);
		this.userInfo = userInfo;
		this.user = user;
	}
	
	/**
	 * @return user info fetched from authentication domain
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	/**
	 * @return user info fetched from renbebex database
	 */
	public User getUser() {
		return user;
	}

}
