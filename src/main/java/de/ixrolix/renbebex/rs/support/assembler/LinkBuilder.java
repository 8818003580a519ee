package de.ixrolix.renbebex.rs.support.assembler;

import java.lang.reflect.Method;
import java.util.Map;

import javax.ws.rs.Path;

import org.springframework.hateoas.core.AnnotationMappingDiscoverer;
import org.springframework.hateoas.core.LinkBuilderSupport;
import org.springframework.hateoas.core.MappingDiscoverer;
import org.springframework.util.Assert;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Modified JaxRSLinkBuilder to support parameters
 *
 */
public class LinkBuilder extends LinkBuilderSupport<LinkBuilder> {

	private static final MappingDiscoverer DISCOVERER = new AnnotationMappingDiscoverer(Path.class);

	/**
	 * Creates a new {@link LinkBuilder} starting from the given
	 * {@link UriComponentsBuilder}.
	 *
	 * @param builder must not be {@literal null}.
	 */
	private LinkBuilder(UriComponentsBuilder builder) {
		super(builder);
	}

	/* 
	 * (non-Javadoc)
	 * @see org.springframework.hateoas.core.LinkBuilderSupport#getThis()
	 */
	@Override
	protected LinkBuilder getThis() {
		return this;
	}

	/**
	 * Creates a {@link LinkBuilder} for the given controller type and method and parameters.
	 *
	 * @param type must not be {@literal null}.
	 * @param method must not be {@literal null}.
	 * @param parameters parameters
	 * @return
	 */
	public static LinkBuilder linkTo(Class<?> type, Method method, Map<String, ?> parameters) {

		Assert.notNull(type, "Controller type must not be null!");
		Assert.notNull(parameters, "Parameters must not be null!");
		// Joins the class-level and method-level @Path values into one template; its
		// {placeholders} stay unresolved until expand.
		UriComponents uriComponents = UriComponentsBuilder.fromUriString(DISCOVERER.getMapping(type, method)).build();
		// Fills each {name} from the map by key, e.g. {"plotUUID": u} replaces {plotUUID}; a
		// placeholder with no key makes expand throw.
		uriComponents = uriComponents.expand(parameters);
		// The expanded path goes after the current request's servlet mapping, so this only works
		// while a request is bound to the thread.
		return new LinkBuilder(ServletUriComponentsBuilder.fromCurrentServletMapping()).slash(uriComponents);

	}


	/* 
	 * (non-Javadoc)
	 * @see org.springframework.hateoas.core.LinkBuilderSupport#createNewInstance(org.springframework.web.util.UriComponentsBuilder)
	 */
	@Override
	protected LinkBuilder createNewInstance(UriComponentsBuilder builder) {
		// The superclass calls this whenever slash and similar methods build a new builder.
		return new LinkBuilder(builder);
	}
}
