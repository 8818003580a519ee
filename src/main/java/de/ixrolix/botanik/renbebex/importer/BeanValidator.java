/*
 * Adapts a Bean Validation Validator to SimpleValidator. An empty result means the bean met every
 * constraint.
 */
package de.ixrolix.botanik.renbebex.importer;

import java.util.Collection;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

public class BeanValidator<T> implements SimpleValidator<T>
{

	/**
	 * Built once per instance and reused for every bean.
	 */
	private Validator validator = Validation.buildDefaultValidatorFactory()
			.getValidator();

	@Override
	public Collection<ConstraintViolation<T>> validate(T bean)
	{
		return validator.validate(bean);
	}
}
