package appmain;

// Errore restituito dai servizi PolisWeb o nella loro chiamata.
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
