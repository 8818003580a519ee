/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package de.ixrolix.renbebex.model;

public class Snapshot {

}
