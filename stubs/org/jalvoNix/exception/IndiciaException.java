// Small stand-in for the exception of the Indicia warehouse client org.jalvoNix, which no registry here serves.
package org.jalvoNix.exception;

public class IndiciaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IndiciaException(String message, Throwable cause) {
		super(message, cause);
	}
}
