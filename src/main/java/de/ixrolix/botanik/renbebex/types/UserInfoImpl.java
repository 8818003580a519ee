/*
 * Holds a user's account data in memory. Id, email and names are fixed at construction, contact
 * data is set afterwards, and group names collect through repeated addUserGroup calls. As a
 * UserInfo it can serve as the source for UserInfoLdapImpl's constructor or update, which copy its
 * fields.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain {@link UserInfo}, e.g. built from a directory search result.
 */
public class UserInfoImpl implements UserInfo, Serializable
{
    private static final long serialVersionUID = 1L;

    private final int indiciaUserId;

    private final String email;

    private final String firstName;

    private final String lastName;

    private String mobileNumber;

    private String telephoneNumber;

    private String organization;

    /**
     * Names of the groups the user is a member of.
     */
    private final List<String> userGroups = new ArrayList<>();


    /**
     * Mobile number, telephone number and organization start as null, and the group list starts
     * empty.
     */
    public UserInfoImpl(int indiciaUserId, String email, String firstName, String lastName)
    {
        this.indiciaUserId = indiciaUserId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }


    /**
     * Appends without checking for null or duplicates, so a group name added twice appears twice.
     */
    public void addUserGroup(String groupName)
    {
        userGroups.add(groupName);
    }


    @Override
    public int getIndiciaUserId()
    {
        return indiciaUserId;
    }


    @Override
    public String getEmail()
    {
        return email;
    }


    @Override
    public String getFirstName()
    {
        return firstName;
    }


    @Override
    public String getLastName()
    {
        return lastName;
    }


    @Override
    public String getMobileNumber()
    {
        return mobileNumber;
    }


    @Override
    public void setMobileNumber(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }


    @Override
    public String getTelephoneNumber()
    {
        return telephoneNumber;
    }


    @Override
    public void setTelephoneNumber(String telephoneNumber)
    {
        this.telephoneNumber = telephoneNumber;
    }


    @Override
    public String getOrganization()
    {
        return organization;
    }


    @Override
    public void setOrganization(String organization)
    {
        this.organization = organization;
    }


    @Override
    public String toString()
    {
        // Shows ids, names and groups but leaves out mobile number, telephone number and
        // organization.
        return "UserInfoImpl [indiciaUserId=" + indiciaUserId + ", email=" + email + ", firstName="
            + firstName + ", lastName=" + lastName + ", userGroups=" + userGroups + "]";
    }
}
