package data.soap.query.model;

import java.util.ArrayList;
import java.util.List;

// Ordinamento (SoapParam) di una richiesta QBuilder.
public class SoapRequest {
	private final List entries = new ArrayList();

	public List getEntries() {
		return entries;
	}

	public List getParams() {
		return entries;
	}
}
