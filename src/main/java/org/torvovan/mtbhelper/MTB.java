package org.torvovan.mtbhelper;

import java.io.Serializable;
import java.util.Objects;

/**
 * A sheet of the German topographic map 1:25000 (TK25, Messtischblatt), or a quadrant of it.
 * Outline and centre are geographic coordinates (longitude, latitude) in EPSG:4745, the datum the
 * grid is drawn in. Two MTBs are equal when row, column and quadrants are equal.
 */
public class MTB implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Sheet size in arc-seconds: 10' of longitude by 6' of latitude. */
    static final int SHEET_WIDTH = 600;
    static final int SHEET_HEIGHT = 360;

    /** West edge of column 01 (5°50' E) and north edge of row 01 (55°54' N), in arc-seconds. */
    static final int WEST_EDGE = (5 * 60 + 50) * 60;
    static final int NORTH_EDGE = (55 * 60 + 54) * 60;

    private final int row;

    private final int column;

    /**
     * One digit per level: 1 NW, 2 NE, 3 SW, 4 SE, each splitting the cell before it into halves
     * of width and height. Empty for the whole sheet.
     */
    private final String quadrants;

    MTB(int row, int column, String quadrants) {
        this.row = row;
        this.column = column;
        this.quadrants = quadrants;
    }

    /**
     * The 4-digit sheet number, followed by "/" and the quadrant digits if there are any, e.g.
     * "4948" or "4948/23".
     */
    public String getMtb() {
        String sheet = String.format("%02d%02d", row, column);
        return quadrants.isEmpty() ? sheet : sheet + "/" + quadrants;
    }

    /**
     * Sheet names are not known here, so the name is the number as getMtb() gives it.
     */
    public String getName() {
        return getMtb();
    }

    /**
     * The outline as a closed polygon, starting at the north-west corner and running clockwise.
     */
    public String toWkt() {
        double[] cell = getCell();
        String west = String.valueOf(cell[0] / 3600);
        String north = String.valueOf(cell[1] / 3600);
        String east = String.valueOf((cell[0] + cell[2]) / 3600);
        String south = String.valueOf((cell[1] - cell[3]) / 3600);
        return "POLYGON ((" + west + " " + north + ", " + east + " " + north + ", " + east + " "
                + south + ", " + west + " " + south + ", " + west + " " + north + "))";
    }

    public String getCenterWkt() {
        double[] center = getCenter();
        return "POINT (" + center[0] + " " + center[1] + ")";
    }

    /**
     * Longitude and latitude of the centre.
     */
    public double[] getCenter() {
        double[] cell = getCell();
        return new double[] { (cell[0] + cell[2] / 2) / 3600, (cell[1] - cell[3] / 2) / 3600 };
    }

    /**
     * West edge, north edge, width and height in arc-seconds. Halving stays exact in double, so
     * edges of neighbouring cells match.
     */
    private double[] getCell() {
        double west = WEST_EDGE + (column - 1) * SHEET_WIDTH;
        double north = NORTH_EDGE - (row - 1) * SHEET_HEIGHT;
        double width = SHEET_WIDTH;
        double height = SHEET_HEIGHT;
        for (char quadrant : quadrants.toCharArray()) {
            width /= 2;
            height /= 2;
            if (quadrant == '2' || quadrant == '4') {
                west += width;
            }
            if (quadrant == '3' || quadrant == '4') {
                north -= height;
            }
        }
        return new double[] { west, north, width, height };
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MTB)) {
            return false;
        }
        MTB other = (MTB) obj;
        return row == other.row && column == other.column && quadrants.equals(other.quadrants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(row, column, quadrants);
    }

    @Override
    public String toString() {
        return getMtb();
    }
}
