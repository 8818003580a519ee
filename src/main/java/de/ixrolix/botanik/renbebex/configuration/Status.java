/*
 * Status constants; each German title must match exactly one term in the Indicia Status list.
 */
package de.ixrolix.botanik.renbebex.configuration;

public enum Status implements IndiciaTermList {
    WILD("Wildvorkommen"), ANSALBUNG("Ansalbung"), PLANTED("Pflanzung");

    private final String title;

    private Status(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
