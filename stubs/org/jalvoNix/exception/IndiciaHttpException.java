// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: an error
// answer of the warehouse.
package org.jalvoNix.exception;

public class IndiciaHttpException extends IndiciaException {

	private static final long serialVersionUID = 1L;

	public IndiciaHttpException(String message) {
		super(message, null);
	}
}
