package data.soap.query.model;

import java.util.ArrayList;
import java.util.List;

// Parametri (PropertyDef) di una richiesta QBuilder.
public class SearchCriteria {
	private final List parameters = new ArrayList();

	public List getParameters() {
		return parameters;
	}
}
