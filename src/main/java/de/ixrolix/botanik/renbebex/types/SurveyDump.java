/*
 * Bundles two collections of flat dump lines: per-sample headers and per-occurrence data rows,
 * linked by the sample UUID string both carry. The collections are stored as passed, not copied,
 * and the getters return them directly. Both nested line types implement equals and hashCode over
 * their line fields, so a producer can drop duplicate lines by gathering them into a hash set.
 */
package de.ixrolix.botanik.renbebex.types;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.torvovan.vaguedate.VagueDate;

/**
 * Precomputed dump of a survey: one header per sample and one data row per occurrence.
 */
public class SurveyDump
{
    /**
     * Both collections come from the caller, so their type (list or set) and order are whatever
     * the caller chose.
     */
    private final Collection<DumpHeader> dumpHeaders;
    private final Collection<DumpData> dumpData;


    public SurveyDump(final Collection<DumpHeader> dumpHeaders, final Collection<DumpData> dumpData)
    {
        this.dumpHeaders = dumpHeaders;
        this.dumpData = dumpData;
    }


    public Collection<DumpHeader> getDumpHeaders()
    {
        return dumpHeaders;
    }


    public Collection<DumpData> getDumpData()
    {
        return dumpData;
    }


    /**
     * Header of one sample. Equal dump lines are collapsed when collected into a set, so equality
     * covers the line fields; the attribute list is left out.
     */
    public static class DumpHeader
    {
        private final String sampleUUID;
        private final VagueDate date;
        private final String geom;
        private final String centroid;
        private final String coverScale;
        /**
         * Null when the header was built with the five-argument constructor.
         */
        private final List<DumpAttribute> attributes;


        public DumpHeader(final String sampleUUID, final VagueDate date, final String geom,
            final String centroid, final String coverScale)
        {
            // Delegates with null attributes, so getAttributes() returns null rather than an empty
            // list for these headers.
            this(sampleUUID, date, geom, centroid, coverScale, null);
        }


        public DumpHeader(final String sampleUUID, final VagueDate date, final String geom,
            final String centroid, final String coverScale, final List<DumpAttribute> attributes)
        {
            this.sampleUUID = sampleUUID;
            this.date = date;
            this.geom = geom;
            this.centroid = centroid;
            this.coverScale = coverScale;
            this.attributes = attributes;
        }


        public String getSampleUUID()
        {
            return sampleUUID;
        }


        public VagueDate getDate()
        {
            return date;
        }


        public String getGeom()
        {
            return geom;
        }


        public String getCentroid()
        {
            return centroid;
        }


        public String getCoverScale()
        {
            return coverScale;
        }


        /**
         * May be null when the dump carries no custom attributes.
         */
        public List<DumpAttribute> getAttributes()
        {
            return attributes;
        }


        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
                return true;
            if (!(obj instanceof DumpHeader))
                return false;
            DumpHeader other = (DumpHeader) obj;
            // Example: two headers with the same UUID, date, geometry, centroid and cover scale
            // but different attribute lists are equal, and a HashSet keeps only the first one
            // added.
            return Objects.equals(sampleUUID, other.sampleUUID) && Objects.equals(date, other.date)
                && Objects.equals(geom, other.geom) && Objects.equals(centroid, other.centroid)
                && Objects.equals(coverScale, other.coverScale);
        }


        @Override
        public int hashCode()
        {
            // Hashes exactly the five fields that equals compares, which keeps the two consistent.
            return Objects.hash(sampleUUID, date, geom, centroid, coverScale);
        }
    }


    /**
     * Value of one occurrence attribute of a taxon in a layer of a sample. Equal lines are
     * collapsed when collected into a set, so equality covers all fields.
     */
    public static class DumpData
    {
        private final String sampleUUID;
        private final String taxon;
        private final int germanSLNo;
        private final String layer;
        /**
         * Typed as Object, so equality depends on the runtime class. An Integer 1 and a Long 1 are
         * not equal, and rows holding them are not collapsed.
         */
        private final Object value;


        public DumpData(final String sampleUUID, final String taxon, final int germanSLNo,
            final String layer, final Object value)
        {
            this.sampleUUID = sampleUUID;
            this.taxon = taxon;
            this.germanSLNo = germanSLNo;
            this.layer = layer;
            this.value = value;
        }


        public String getSampleUUID()
        {
            return sampleUUID;
        }


        public String getTaxon()
        {
            return taxon;
        }


        public int getGermanSLNo()
        {
            return germanSLNo;
        }


        public String getLayer()
        {
            return layer;
        }


        public Object getValue()
        {
            return value;
        }


        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
                return true;
            if (!(obj instanceof DumpData))
                return false;
            DumpData other = (DumpData) obj;
            // The int germanSLNo is compared first as the cheapest test; all five fields,
            // including the value, must match.
            return germanSLNo == other.germanSLNo && Objects.equals(sampleUUID, other.sampleUUID)
                && Objects.equals(taxon, other.taxon) && Objects.equals(layer, other.layer)
                && Objects.equals(value, other.value);
        }


        @Override
        public int hashCode()
        {
            // Objects.hash accepts null fields, so rows with a null layer or value hash without
            // error.
            return Objects.hash(sampleUUID, taxon, germanSLNo, layer, value);
        }
    }
}
