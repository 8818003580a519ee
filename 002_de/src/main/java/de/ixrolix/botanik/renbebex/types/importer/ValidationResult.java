package de.ixrolix.botanik.renbebex.types.importer;

/**
 * Result of validating an import file against its schema.
 */
public class ValidationResult
{
}
