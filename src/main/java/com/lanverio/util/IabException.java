package com.lanverio.util;

/**
 * Exception thrown when something went wrong with in-app billing. An
 * IabException has an associated IabResult (an error). To get the error that
 * caused this exception, use {@link #getResult()}.
 */
public class IabException extends Exception {

	/**
	 * construct IabException by result
	 * 
	 * @param r
	 */
	public IabException(IabResult r) {
		this(r, null);
	}

	/**
	 * construct IabException by response
	 * 
	 * @param response
	 * @param message
	 */
	public IabException(int response, String message) {
		// Builds the IabResult from the code and message, with no cause attached.
		this(new IabResult(response, message));
	}

	/**
	 * construct IabException by result and cause of error
	 * 
	 * @param r
	 * @param cause
	 */
	public IabException(IabResult r, Exception cause) {
		// r must not be null. The exception message is r.getMessage(), and r is kept for
		// getResult().
		super(r.getMessage(), cause);
		mResult = r;
	}

	/**
	 * construct IabException by response, message and cause
	 * 
	 * @param response
	 * @param message
	 * @param cause
	 */
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** get IabResult */
	public IabResult getResult() {
		return mResult;
	}

	IabResult mResult;
}
