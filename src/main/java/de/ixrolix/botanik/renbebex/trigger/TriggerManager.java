/*
 * Dispatches import, delete and update events to TriggerListener objects. A listener receives an
 * entity only when the entity's runtime class is assignable to one of the types the listener
 * declares. Listeners come from Spring injection when available or are added through addListener.
 * Each dispatch method calls the matching listeners in turn and logs any exception, so one failing
 * listener does not stop the rest.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Survey;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class TriggerManager implements Serializable {
	private static final Logger LOGGER = Logger.getLogger(TriggerManager.class);

	/**
	 * With required = false and no listener beans, Spring leaves the empty HashSet in place, so
	 * dispatching does nothing instead of failing.
	 */
	@Autowired(required = false)
	private Collection<TriggerListener> listeners = new HashSet<TriggerListener>();

	public void importFinished(Survey importedSurvey) {
		listeners.forEach(l -> {
			if (listenerMatches(importedSurvey.getClass(), l.getTypes())) {
				try {
					l.importFinished(importedSurvey);
				} catch (Exception e) {
					LOGGER.error("Failure performing trigger.", e);
				}
			}
		});
	}

	public void delete(BaseType entity) {
		listeners.forEach(l -> {
			if (listenerMatches(entity.getClass(), l.getTypes())) {
				try {
					l.delete(entity);
				} catch (Exception e) {
					LOGGER.error("Failure performing trigger.", e);
				}
			}
		});

	}

	public void update(BaseType entity) {
		listeners.forEach(l -> {
			if (listenerMatches(entity.getClass(), l.getTypes())) {
				try {
					l.saveOrUpdate(entity);
				} catch (Exception e) {
					LOGGER.error("Failure performing trigger.", e);
				}
			}
		});
	}

	/**
	 * Returns true at the first declared type that is the entity's class, a superclass or an
	 * implemented interface; an empty type collection never matches.
	 */
	protected boolean listenerMatches(Class<? extends BaseType> entityType,
			Collection<Class<? extends BaseType>> listenerTypes) {
		for (Class<? extends BaseType> listenerType : listenerTypes) {
			// check if the entity provides the interface defined on the trigger
			if (listenerType.isAssignableFrom(entityType)) {
				return true;
			}
		}
		return false;
	}

	public void addListener(TriggerListener triggerListener) {
		listeners.add(triggerListener);
	}

}
