/*
 * Checks input before handing each overridden write call to the no-op superclass. Comments,
 * surveys and samples go through Bean Validation, while clearing updates check both the requested
 * status and the clearing's current status. New-user creation checks three required fields. Any
 * failed check throws before super is reached, so nothing invalid is passed on.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.error.RenbebexValidationException;
import de.ixrolix.botanik.renbebex.types.AbstractBaseType;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeader.Status;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.CommentedType;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RenbebexFacadeValidation extends RenbebexFacadeNoOpImpl
{

	private static final Logger LOGGER = Logger
			.getLogger(RenbebexFacadeValidation.class);
	/**
	 * Built once per facade instance from the default factory, and reused by every Bean Validation
	 * check below.
	 */
	private Validator validator = Validation.buildDefaultValidatorFactory()
			.getValidator();

	@Override
	public void addComment(CommentedType entity, Comment comment,
			RenbeBexContext context)
	{
		validate(comment);
		super.addComment(entity, comment, context);
	}

	@Override
	public Survey saveOrUpdate(Survey survey)
	{
		validate(survey);
		return super.saveOrUpdate(survey);
	}

	@Override
	public long saveOrUpdate(Sample sample, RenbeBexContext context)
	{
		// The context is checked first, so a null context fails with its own message before the
		// sample is inspected.
		validate(context);
		validate(sample);
		return super.saveOrUpdate(sample, context);
	}

	@Override
	public Clearing updateClearing(Clearing clearing, Status status,
			RenbeBexContext context)
	{
		// The requested status is checked before the clearing. A null or OPEN status throws, and
		// any other non-null status passes.
		validate(status);
		validate(clearing);

		return super.updateClearing(clearing, status, context);
	}

	@Override
	public ClearingHeaderList updateClearingHeaders(
			ClearingHeaderList clearings, Status status,
			RenbeBexContext context)
	{
		validate(status);
		// Each header is checked in turn, and the first failure throws. The whole batch is
		// therefore rejected before super is called.
		for (ClearingHeader clearing : clearings.getList())
		{
			validate(clearing);
		}

		return super.updateClearingHeaders(clearings, status, context);
	}

	private void validate(Status status)
	{
		if (status == null)
		{
			throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
					"Status must not be null.");
		}

		if (status == Status.OPEN)
		{
			throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
					"New status must be ACCEPT or REJECT.");
		}
	}

	/**
	 * This checks the clearing's current status, not the requested one. Only a clearing that is
	 * still OPEN may be updated.
	 */
	private void validate(Clearing clearing)
	{
		if (clearing.getStatus() != Status.OPEN)
		{
			throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
					"Clearing.status must be OPEN to update.");
		}

	}

	/**
	 * Unlike the other checks this one is public, but it only rejects null.
	 */
	public void validate(RenbeBexContext context)
	{
		if (context == null)
		{
			throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
					"Context may not be null.");
		}
	}

	/**
	 * Every violation is logged at error level and copied into a wildcard-typed set for the
	 * exception. An empty result returns normally.
	 */
	private void validate(AbstractBaseType entity)
	{
		Set<ConstraintViolation<AbstractBaseType>> constraintViolations = validator
				.validate(entity);
		Set<ConstraintViolation<?>> untypedViolations = new HashSet<>();
		for (ConstraintViolation<AbstractBaseType> violation : constraintViolations)
		{
			LOGGER.error(violation);
			untypedViolations
					.add(violation);
		}
		if (!constraintViolations.isEmpty())
		{

			throw new RenbebexValidationException(untypedViolations);
		}
	}

	@Override
	public UserInfo createNewUser(String firstName, String lastName,
			String email, String street, String zip, String city, String phone,
			String mobile, String organization)
	{
		// isBlank treats null, empty and whitespace-only text alike. The fields are checked in
		// order firstName, lastName, email, so only the first failure is reported. The other
		// fields are not checked.
		if (StringUtils.isBlank(firstName))
		{
			throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
					"The firstName must not be blank");
		}
		if (StringUtils.isBlank(lastName))
		{
			throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
					"The lastName must not be blank");
		}
		if (StringUtils.isBlank(email))
		{
			throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
					"The email must not be blank");
		}

		return super.createNewUser(firstName, lastName, email, street, zip,
				city, phone, mobile, organization);
	}

}
