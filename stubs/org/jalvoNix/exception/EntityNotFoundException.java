// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: an entity
// the warehouse does not hold.
package org.jalvoNix.exception;

public class EntityNotFoundException extends IndiciaException {

	private static final long serialVersionUID = 1L;

	public EntityNotFoundException(String message) {
		super(message, null);
	}
}
