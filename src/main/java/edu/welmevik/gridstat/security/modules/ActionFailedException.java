package edu.welmevik.gridstat.security.modules;

/**
 * Exception thrown when performing modules failed.
 * 
 *
 */
public class ActionFailedException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The cause is kept here and not passed to Exception, so getMessage() returns null; only
	 * toString() shows it.
	 */
	String m_cause;
	
	
	/**
	 * Constructor.
	 * 
	 * @param cause message describing cause of exception.
	 */
	public ActionFailedException(String cause) {
		m_cause = cause;
	}

	
	/**
	 * Return a detailed description of the exception.
	 *
	 * @return string describing exception.
	 */
	@Override 
	public String toString() {
			return super.toString() + " Cause: " + m_cause;
	}
}
