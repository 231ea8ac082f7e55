/*
 * Checked exception that wraps a lower-level failure as its cause, so callers must handle it.
 */
package ez.metrix.dao.exception;

public class DatabaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
