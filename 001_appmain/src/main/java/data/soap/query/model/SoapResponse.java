package data.soap.query.model;

import java.util.ArrayList;
import java.util.List;

// Risposta QBuilder: numero di righe disponibili e righe.
public class SoapResponse {
	private String available = "0";
	private final List rows = new ArrayList();

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getTotalCount() {
		return available;
	}

	public List getRows() {
		return rows;
	}

	public List getGroups() {
		return rows;
	}
}
