package de.ixrolix.botanik.renbebex.types;

/**
 * Position of the label on a herbary sheet; each has its own template.
 */
public enum HerbaryDocType
{
    BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT
}
