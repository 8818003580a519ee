/*
 * Holds a person's names, email, external key, initials, job and vague working period, on top of
 * the base type's id. Both constructors leave every unset field null. equals and hashCode use only
 * the id, names, email and external key, so two persons with different initials, job or working
 * period can still be equal. Changing one of those five values on a person that is stored in a
 * hash set or used as a map key changes its hash, so remove it before the change and add it back
 * afterwards.
 */
package de.ixrolix.botanik.renbebex.types;

import java.util.Objects;

import org.torvovan.vaguedate.VagueDate;

/**
 * A person acting as recorder, determiner, owner or custodian. Two persons are equal when id,
 * names, email and external key agree, so separately loaded copies of one person match.
 */
public class Person extends AbstractBaseType
{
    private static final long serialVersionUID = 1L;

    private String firstName;

    private String lastName;

    private String email;

    private String externalKey;

    private String initials;

    private String job;

    private VagueDate workingPeriod;


    public Person()
    {
    }


    /**
     * Sets the id through the inherited setter and leaves email and external key null, although
     * both still take part in equality.
     */
    public Person(int id, String firstName, String lastName)
    {
        setId(id);
        this.firstName = firstName;
        this.lastName = lastName;
    }


    public String getFirstName()
    {
        return firstName;
    }


    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }


    public String getLastName()
    {
        return lastName;
    }


    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }


    public String getEmail()
    {
        return email;
    }


    public void setEmail(String email)
    {
        this.email = email;
    }


    public String getExternalKey()
    {
        return externalKey;
    }


    public void setExternalKey(String externalKey)
    {
        this.externalKey = externalKey;
    }


    public String getInitials()
    {
        return initials;
    }


    public void setInitials(String initials)
    {
        this.initials = initials;
    }


    public String getJob()
    {
        return job;
    }


    public void setJob(String job)
    {
        this.job = job;
    }


    public VagueDate getWorkingPeriod()
    {
        return workingPeriod;
    }


    public void setWorkingPeriod(VagueDate workingPeriod)
    {
        this.workingPeriod = workingPeriod;
    }


    @Override
    public int hashCode()
    {
        // For example, new Person(1, "A", "B") differs from a loaded person with id 1, the same
        // names and an email, because null and a set email do not match.
        return Objects.hash(getId(), firstName, lastName, email, externalKey);
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Person))
            return false;
        Person other = (Person) obj;
        // Objects.equals treats two nulls as equal, so two bare persons from the no-argument
        // constructor compare equal.
        return getId() == other.getId() && Objects.equals(firstName, other.firstName)
            && Objects.equals(lastName, other.lastName) && Objects.equals(email, other.email)
            && Objects.equals(externalKey, other.externalKey);
    }
}
