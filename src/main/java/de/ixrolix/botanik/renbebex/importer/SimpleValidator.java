/*
 * Contract for checking one bean and returning its constraint violations.
 */
package de.ixrolix.botanik.renbebex.importer;

import java.util.Collection;

import javax.validation.ConstraintViolation;

public interface SimpleValidator<T>
{
	Collection<ConstraintViolation<T>> validate(T bean);
}
