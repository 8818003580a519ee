/*
 * Turns a FeatureNotActiveException into an HTTP 501 response carrying an ErrorResponse with a
 * fixed message; the class is both a JAX-RS provider and a Spring component.
 */
package de.ixrolix.renbebex.rs.support.exception;

import de.ixrolix.renbebex.model.response.ErrorResponse;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

/**
 * Maps {@link FeatureNotActiveException}s to 501 responses, signalizing that the feature
 * is not active yet.
 *
 */
@Provider
@Component
public class FeatureNotActiveExceptionMapper
        implements ExceptionMapper<FeatureNotActiveException> {

    @Override
    public Response toResponse(FeatureNotActiveException exc) {

        // The exception's contents are not read and nothing is logged, so every such case produces
        // the same body.
        String message = "This feature is not active yet.";
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity(new ErrorResponse(message)).build();
    }

}
