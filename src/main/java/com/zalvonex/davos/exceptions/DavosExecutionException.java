package com.zalvonex.davos.exceptions;

/**
 * This exception is thrown when a call to the Davos REST service fails: no
 * response, an error reply or a reply that cannot be read.
 */
public class DavosExecutionException extends Exception {

	/**
	 * Exception is Serializable; a fixed serialVersionUID keeps serialized forms compatible across
	 * recompiles.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what went wrong
	 */
	public DavosExecutionException(String message) {
		super(message);
	}

	/**
	 * @param message
	 *            what went wrong
	 * @param cause
	 *            the exception that caused it
	 */
	public DavosExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
