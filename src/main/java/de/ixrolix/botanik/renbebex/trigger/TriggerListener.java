package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Survey;

import java.util.Collection;

/**
 * Listener for changes of entities, called by the {@link TriggerManager} for the entity types
 * the listener declares in {@link #getTypes()}.
 */
public interface TriggerListener {

	void importFinished(Survey importedSurvey);

	void delete(BaseType entity);

	void saveOrUpdate(BaseType entity);

	/**
	 * The entity types (classes or interfaces) this listener is called for.
	 */
	Collection<Class<? extends BaseType>> getTypes();
}
