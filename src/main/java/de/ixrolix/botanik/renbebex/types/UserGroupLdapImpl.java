/*
 * Maps a directory group entry with the DN as id, cn as name and uniqueMember values as member
 * DNs. The ODM mapper builds it through the no-argument constructor and fills the fields.
 * getMembers returns the field itself, so callers can add or remove member DNs on it directly.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.naming.Name;

import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Id;

/**
 * {@link UserGroup} stored as an LDAP groupOfUniqueNames entry (Spring LDAP ODM).
 */
@Entry(objectClasses = { "groupOfUniqueNames", "top" })
public class UserGroupLdapImpl implements UserGroup, Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    private Name dn;

    @Attribute(name = "cn")
    private String name;

    // Starts as an empty list rather than null, so a newly built group can take members straight
    // away.
    @Attribute(name = "uniqueMember")
    private Collection<Name> members = new ArrayList<>();


    public UserGroupLdapImpl()
    {
    }


    public void setDn(Name dn)
    {
        this.dn = dn;
    }


    @Override
    public String getName()
    {
        return name;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public Collection<Name> getMembers()
    {
        return members;
    }


    @Override
    public int hashCode()
    {
        return Objects.hashCode(name);
    }


    // Only the name counts, in line with UserGroupImpl, so DN and members play no part and equal
    // names compare equal across both implementations.
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof UserGroup && Objects.equals(name, ((UserGroup) obj).getName());
    }
}
