package org.torvovan.mtbhelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between MTB numbers and geographic coordinates (longitude, latitude) in EPSG:4745.
 * Rows count southwards from 55°54' N in steps of 6', columns eastwards from 5°50' E in steps of
 * 10'.
 */
public class MTBHelper {

    /** Sheet number, optional "/" and quadrant digits, e.g. "4948", "4948/2" or "49482". */
    private static final Pattern MTB_PATTERN = Pattern.compile("(\\d{2})(\\d{2})/?([1-4]*)");

    /** Rows and columns of the sheets covering Germany's extent (List on Sylt to the Alps). */
    private static final int FIRST_ROW = 9;
    private static final int LAST_ROW = 87;
    private static final int FIRST_COLUMN = 1;
    private static final int LAST_COLUMN = 56;

    private static final List<MTB> ALL_MTBS = createAllMTBs();

    /**
     * Parses an MTB number such as "4948" or "4948/23". Anything else throws
     * IllegalArgumentException.
     */
    public static MTB toMTB(String mtb) {
        Matcher matcher = MTB_PATTERN.matcher(mtb.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not an MTB: " + mtb);
        }
        return new MTB(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                matcher.group(3));
    }

    /**
     * Every whole sheet in the rectangle of rows and columns spanning Germany, including sheets
     * of that rectangle beyond the border.
     */
    public static Collection<MTB> getAllMTBs() {
        return ALL_MTBS;
    }

    /**
     * The 4-digit number of the sheet containing the point; x is the longitude and y the latitude
     * in EPSG:4745.
     */
    public static String fromCentroid(double x, double y) {
        int column = (int) Math.floor((x * 3600 - MTB.WEST_EDGE) / MTB.SHEET_WIDTH) + 1;
        int row = (int) Math.floor((MTB.NORTH_EDGE - y * 3600) / MTB.SHEET_HEIGHT) + 1;
        return new MTB(row, column, "").getMtb();
    }

    private static List<MTB> createAllMTBs() {
        List<MTB> mtbs = new ArrayList<>();
        for (int row = FIRST_ROW; row <= LAST_ROW; row++) {
            for (int column = FIRST_COLUMN; column <= LAST_COLUMN; column++) {
                mtbs.add(new MTB(row, column, ""));
            }
        }
        return Collections.unmodifiableList(mtbs);
    }
}
