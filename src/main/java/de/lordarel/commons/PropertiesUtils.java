/*
 * Turns a delimited string of integers into a list, using a comma when no delimiter is given.
 */
package de.lordarel.commons;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PropertiesUtils {
    public static List<Integer> splitAndConvertIntegers(String string) {
        return splitAndConvertIntegers(string, ",");
    }

    public static List<Integer> splitAndConvertIntegers(String string, String delimiter) {
        List<Integer> ints = new ArrayList<Integer>();
        // StringUtils.split treats each character of the delimiter as a separator and drops empty
        // tokens; null input yields null, so the method then returns an empty list.
        String[] splitted = StringUtils.split(string, delimiter);
        if (splitted != null) {
            for (String split : splitted) {
                // A token that is still not a number after trimming throws NumberFormatException.
                ints.add(Integer.valueOf(StringUtils.trim(split)));
            }
        }
        return ints;
    }

}
