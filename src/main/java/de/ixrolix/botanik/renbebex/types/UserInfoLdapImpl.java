/*
 * Maps a directory person entry onto UserInfo through ODM attribute annotations, with the DN as
 * id. Instances come either from the mapper through the no-argument constructor, or from another
 * UserInfo through the copying constructor. That constructor fixes email and common name and then
 * copies the remaining fields through update. Later changes to an existing entry go through update
 * again, which leaves email, cn, DN and the user id untouched.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

import javax.naming.Name;

import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Id;
import org.springframework.ldap.odm.annotations.Transient;

/**
 * {@link UserInfo} stored as an LDAP person entry (Spring LDAP ODM). The common name is the email
 * address, as in the entry's DN.
 */
@Entry(objectClasses = { "inetOrgPerson", "organizationalPerson", "person", "top" })
public class UserInfoLdapImpl implements UserInfo, Serializable
{
    private static final long serialVersionUID = 1L;

    // Neither constructor sets it; it stays null until setDn is called or the mapper fills it.
    @Id
    private Name dn;

    @Attribute(name = "cn")
    private String commonName;

    @Attribute(name = "mail")
    private String email;

    @Attribute(name = "givenName")
    private String firstName;

    @Attribute(name = "sn")
    private String lastName;

    @Attribute(name = "mobile")
    private String mobileNumber;

    @Attribute(name = "telephoneNumber")
    private String telephoneNumber;

    @Attribute(name = "o")
    private String organization;

    /**
     * Not kept in the directory; carried over from the {@link UserInfo} this entry was built
     * from.
     */
    @Transient
    private int indiciaUserId;


    /**
     * For the ODM mapper.
     */
    public UserInfoLdapImpl()
    {
    }


    public UserInfoLdapImpl(UserInfo userInfo)
    {
        // Email is read first so that commonName can copy it; the DN is not derived here and must
        // be set separately.
        this.email = userInfo.getEmail();
        this.commonName = email;
        this.indiciaUserId = userInfo.getIndiciaUserId();
        // Reusing update means both paths copy the same set of fields.
        update(userInfo);
    }


    /**
     * Takes over names and contact data of the given user; the email (and so the DN) stays.
     */
    public void update(UserInfo userInfo)
    {
        // Overwrites each field even with null, so a source without a mobile number clears an
        // existing one.
        this.firstName = userInfo.getFirstName();
        this.lastName = userInfo.getLastName();
        this.mobileNumber = userInfo.getMobileNumber();
        this.telephoneNumber = userInfo.getTelephoneNumber();
        this.organization = userInfo.getOrganization();
    }


    public Name getDn()
    {
        return dn;
    }


    public void setDn(Name dn)
    {
        this.dn = dn;
    }


    // Entries built by the mapper return 0, because the field is transient and only the copying
    // constructor sets it.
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
        // Leaves out cn and the user id.
        return "UserInfoLdapImpl [dn=" + dn + ", email=" + email + ", firstName=" + firstName
            + ", lastName=" + lastName + ", mobileNumber=" + mobileNumber + ", telephoneNumber="
            + telephoneNumber + ", organization=" + organization + "]";
    }
}
