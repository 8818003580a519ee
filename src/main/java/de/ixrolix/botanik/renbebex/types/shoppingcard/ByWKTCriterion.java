package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

/**
 * Matches samples lying within a geometry given as WKT in the given EPSG system.
 */
public class ByWKTCriterion extends SelectionCriterion
{
    private final String wkt;
    private final int epsg;


    public ByWKTCriterion(final String wkt, final int epsg)
    {
        this.wkt = wkt;
        this.epsg = epsg;
    }


    public String getWkt()
    {
        return wkt;
    }


    public int getEpsg()
    {
        return epsg;
    }
}
