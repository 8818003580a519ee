package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * A login of the application, linked to the person it acts for. The id is the Indicia user id.
 */
public class User implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int id;

    private String email;

    private Person person;


    public User()
    {
    }


    public User(int id)
    {
        this.id = id;
    }


    public User(int id, String email)
    {
        this.id = id;
        this.email = email;
    }


    public int getId()
    {
        return id;
    }


    public void setId(int id)
    {
        this.id = id;
    }


    public String getEmail()
    {
        return email;
    }


    public Person getPerson()
    {
        return person;
    }


    public void setPerson(Person person)
    {
        this.person = person;
    }


    @Override
    public String toString()
    {
        return "User [id=" + id + ", email=" + email + "]";
    }
}
