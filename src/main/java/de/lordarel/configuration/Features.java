package de.lordarel.configuration;

/**
 * Feature toggles. Every feature starts inactive and is switched through setActive, e.g. from the
 * Spring XML on the bean that factory-method "valueOf" returns for the feature's name.
 */
public enum Features {

    /** The shopping cart REST resource and the cart exports. */
    RS_CARTS;

    private volatile boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
