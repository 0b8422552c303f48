// Small stand-in for Douban's gdata client, written for this project:
// the error thrown when the Douban API answers with a status other than 200.
package com.google.gdata.util;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public ServiceException(String message) {
		this(message, -1);
	}

	public ServiceException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	/** The HTTP status of the answer, or -1 when the failure was not an HTTP status. */
	public int getStatusCode() {
		return statusCode;
	}
}
