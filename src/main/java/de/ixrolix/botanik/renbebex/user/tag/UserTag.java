package de.ixrolix.botanik.renbebex.user.tag;

/**
 * Flags that can be set on a user.
 */
public enum UserTag {
  /**
   * The user has accepted the terms of use.
   */
  TOU_BB_ACCEPTED
}
