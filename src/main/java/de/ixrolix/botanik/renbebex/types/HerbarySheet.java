package de.ixrolix.botanik.renbebex.types;

/**
 * Data of a herbary sheet, read by its template as "h".
 */
public class HerbarySheet
{
}
