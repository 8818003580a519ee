/*
 * Immutable group holding only a name, and the name is its whole identity.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.Objects;

/**
 * Plain {@link UserGroup}.
 */
public class UserGroupImpl implements UserGroup, Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;


    public UserGroupImpl(String name)
    {
        this.name = name;
    }


    @Override
    public String getName()
    {
        return name;
    }


    @Override
    public int hashCode()
    {
        return Objects.hashCode(name);
    }


    /**
     * Accepts any UserGroup, the LDAP-backed one included, so a plain group and an LDAP group with
     * the same name are equal; hashCode uses the name alone to stay consistent, giving 0 for null.
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof UserGroup && Objects.equals(name, ((UserGroup) obj).getName());
    }
}
