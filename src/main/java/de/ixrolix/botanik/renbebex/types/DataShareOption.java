package de.ixrolix.botanik.renbebex.types;

/**
 * Sharing context a request runs in. NONE means the caller's own access rules only.
 */
public enum DataShareOption
{
    NONE, REPORTING, PEER_REVIEW, VERIFICATION, DATA_FLOW, MODERATION
}
