package de.ixrolix.botanik.renbebex.types;

/**
 * A named group of users. Implementations are equal when their names are.
 */
public interface UserGroup
{
    String getName();
}
