/*
 * Logs a RenbebexEntityNotFoundException at error level together with its stack trace and answers
 * with an HTTP 404 whose ErrorResponse names the missing entity type.
 */
package de.ixrolix.renbebex.rs.support.exception;

import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.renbebex.model.response.ErrorResponse;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Maps {@link RenbebexEntityNotFoundException}s to 404 responses.
 *
 */
@Provider
@Component
public class RenbebexEntityNotFoundExceptionMapper
        implements ExceptionMapper<RenbebexEntityNotFoundException> {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(RenbebexEntityNotFoundExceptionMapper.class);

    @Override
    public Response toResponse(RenbebexEntityNotFoundException exception) {

        LOGGER.error("An exception occured: ", exception);

        // The exception's message is used as the id: an entity class Survey with message "42"
        // gives "Survey with id 42 not found." The entity class must be non-null for the simple
        // name to be read.
        String message = exception.getEntityClass().getSimpleName() + " with id " + exception.getMessage() + " not found.";
        return Response.status(Response.Status.NOT_FOUND).entity(new ErrorResponse(message)).build();
    }

}
