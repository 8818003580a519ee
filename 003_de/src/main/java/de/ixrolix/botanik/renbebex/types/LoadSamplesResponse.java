package de.ixrolix.botanik.renbebex.types;

/**
 * Result of loading samples from an uploaded file.
 */
public class LoadSamplesResponse
{
}
