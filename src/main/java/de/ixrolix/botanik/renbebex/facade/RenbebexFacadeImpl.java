package de.ixrolix.botanik.renbebex.facade;

/**
 * Overrides nothing; every method comes from RenbebexFacadeNoOpImpl.
 */
public class RenbebexFacadeImpl extends RenbebexFacadeNoOpImpl {
}
