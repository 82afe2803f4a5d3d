package pridario;

import com.google.api.services.calendar.model.Event;

public class SLEvent {
	// Event object
	public Event entryOrig = null;
	// pseudo-identifiers handling for SunLight
	public String usrProp1;
	public String usrProp2;
	public String usrProp3;
	// Subject
	public String subject;
	// Start time
	/** Start of the event. */
	public String dtIni;
	// End time
	/** End of the event. */
	public String dtFin;
	// Location
	public String location;
	// The body text of the event
	public String body;
}
