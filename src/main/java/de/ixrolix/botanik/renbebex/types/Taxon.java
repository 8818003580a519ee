/*
 * Holds one taxon record as a serializable value: name, preferred name, authority, two group
 * texts, external key, meaning id and id. All fields are set by the full constructor, and
 * afterwards only name and external key can change; both of them feed hashCode and equals, so
 * changing them changes the taxon's identity.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.Objects;

/**
 * A taxon name. Synonyms share the taxon meaning id; the preferred taxon of a meaning is the one
 * whose name is the preferred name. Taxa are equal when id, name and external key are.
 */
public class Taxon implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    private String preferedName;

    private String authority;

    private String group;

    private String externalKey;

    private int taxonMeaningId;

    private int id;

    private String taxonGroup;


    public Taxon()
    {
    }


    public Taxon(String name, String preferedName, String authority, String group,
        String externalKey, int taxonMeaningId, int id, String taxonGroup)
    {
        this.name = name;
        this.preferedName = preferedName;
        this.authority = authority;
        this.group = group;
        this.externalKey = externalKey;
        this.taxonMeaningId = taxonMeaningId;
        this.id = id;
        this.taxonGroup = taxonGroup;
    }


    public int getId()
    {
        return id;
    }


    public String getName()
    {
        return name;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public String getPreferedName()
    {
        return preferedName;
    }


    public String getAuthority()
    {
        return authority;
    }


    public String getGroup()
    {
        return group;
    }


    public String getExternalKey()
    {
        return externalKey;
    }


    public void setExternalKey(String externalKey)
    {
        this.externalKey = externalKey;
    }


    public int getTaxonMeaningId()
    {
        return taxonMeaningId;
    }


    /**
     * True only when name is non-null and equals preferedName exactly, case included; a taxon
     * whose name is null is never preferred, even if preferedName is null as well.
     */
    public boolean isPreferedTaxon()
    {
        return name != null && name.equals(preferedName);
    }


    /**
     * Hashes the same three fields that equals compares, so equal taxa land in the same bucket;
     * calling setName or setExternalKey on a taxon already held in a hash set or used as a map key
     * changes its hash.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(id, name, externalKey);
    }


    /**
     * Accepts subclasses through instanceof; name and externalKey may be null, and two nulls
     * compare equal through Objects.equals.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Taxon))
            return false;
        Taxon other = (Taxon) obj;
        return id == other.id && Objects.equals(name, other.name)
            && Objects.equals(externalKey, other.externalKey);
    }
}
