package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

import org.torvovan.mtbhelper.MTB;

/**
 * Location of a sample: an MTB grid cell, a point or a shape. The center (and the corners) are in
 * the coordinate system {@code epsg}, the geometry {@code wkt} in {@code wktEpsg}. Built by
 * {@link org.torvovan.position.PositionFactory}.
 */
public class Position implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum PositionType
    {
        MTB, POINT, SHAPE
    }

    private PositionType type;

    private String code;

    private int epsg;

    private MTB mtb;

    private double[] posCenter;

    private double[] posNW;

    private double[] posSE;

    private String wkt;

    private int wktEpsg;

    private boolean incomplete;

    /**
     * Whether the position was coarsened to hide the exact location.
     */
    private boolean obfusicated;


    public PositionType getType()
    {
        return type;
    }


    public void setType(PositionType type)
    {
        this.type = type;
    }


    public String getCode()
    {
        return code;
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public int getEpsg()
    {
        return epsg;
    }


    public void setEpsg(int epsg)
    {
        this.epsg = epsg;
    }


    public MTB getMtb()
    {
        return mtb;
    }


    public void setMtb(MTB mtb)
    {
        this.mtb = mtb;
    }


    /**
     * Center as {x, y} in {@link #getEpsg()}.
     */
    public double[] getPosCenter()
    {
        return posCenter;
    }


    public void setPosCenter(double[] posCenter)
    {
        this.posCenter = posCenter;
    }


    public double[] getPosNW()
    {
        return posNW;
    }


    public void setPosNW(double[] posNW)
    {
        this.posNW = posNW;
    }


    public double[] getPosSE()
    {
        return posSE;
    }


    public void setPosSE(double[] posSE)
    {
        this.posSE = posSE;
    }


    /**
     * The center as WKT point, e.g. "POINT (13.4 54.1)"; null without a center.
     */
    public String getPosCenterWkt()
    {
        if (posCenter == null)
            return null;
        return "POINT (" + posCenter[0] + " " + posCenter[1] + ")";
    }


    public String getWkt()
    {
        return wkt;
    }


    public void setWkt(String wkt)
    {
        this.wkt = wkt;
    }


    public int getWktEpsg()
    {
        return wktEpsg;
    }


    public void setWktEpsg(int wktEpsg)
    {
        this.wktEpsg = wktEpsg;
    }


    public boolean isIncomplete()
    {
        return incomplete;
    }


    public void setIncomplete(boolean incomplete)
    {
        this.incomplete = incomplete;
    }


    public boolean isObfusicated()
    {
        return obfusicated;
    }


    public void setObfusicated(boolean obfusicated)
    {
        this.obfusicated = obfusicated;
    }


    @Override
    public String toString()
    {
        return "Position [type=" + type + ", code=" + code + ", epsg=" + epsg + ", wkt=" + wkt
            + ", wktEpsg=" + wktEpsg + "]";
    }
}
