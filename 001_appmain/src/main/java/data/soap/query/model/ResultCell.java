package data.soap.query.model;

import java.util.ArrayList;
import java.util.List;

// Sottoriga: elenco di proprieta'.
public class ResultCell {
	private final List properties = new ArrayList();

	public List getProperties() {
		return properties;
	}

	public List getValues() {
		return properties;
	}

	public List getFields() {
		return properties;
	}

	public List getCells() {
		return properties;
	}
}
