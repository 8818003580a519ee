package de.ixrolix.botanik.renbebex.types.importer;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of validating an import file against its schema: the problems found, none if it is valid.
 */
public class ValidationResult
{
    private final List<String> errors = new ArrayList<>();

    public List<String> getErrors()
    {
        return errors;
    }

    public boolean isValid()
    {
        return errors.isEmpty();
    }
}
