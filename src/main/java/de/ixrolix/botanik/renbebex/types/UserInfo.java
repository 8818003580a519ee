package de.ixrolix.botanik.renbebex.types;

/**
 * Account data of a user as kept in the user directory.
 */
public interface UserInfo
{
    String getEmail();

    String getFirstName();

    String getLastName();

    int getIndiciaUserId();

    String getMobileNumber();

    void setMobileNumber(String mobileNumber);

    String getTelephoneNumber();

    void setTelephoneNumber(String telephoneNumber);

    String getOrganization();

    void setOrganization(String organization);
}
