/*
 * Checked exception that SessionStore throws when a stored file's checksum does not match its
 * body.
 */
package unnamed;

public class CacheException extends Exception {

	public CacheException() {
	}
}
