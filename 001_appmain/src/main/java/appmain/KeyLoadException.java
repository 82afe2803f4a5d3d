/*
 * Checked exception that carries the user-facing text of a failed key load, optionally wrapping
 * the underlying cause.
 */
package appmain;

//88888888888888888888888888888888888888888888888888888888888888888888888888888
// Eccezione per gli errori di caricamento del keystore.
//88888888888888888888888888888888888888888888888888888888888888888888888888888
public final class KeyLoadException extends Exception
{
	public KeyLoadException(String message)
	{
		super(message);
	}
	public KeyLoadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
