package data.soap.query.model;

import java.util.ArrayList;
import java.util.List;

// Gruppo di sottorighe (subRows) di una riga di risposta.
public class ResultSubRow {
	private String className;
	private final List rows = new ArrayList();

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTagName() {
		return className;
	}

	public String getName() {
		return className;
	}

	public String getGroupName() {
		return className;
	}

	public List getRows() {
		return rows;
	}

	public List getCells() {
		return rows;
	}
}
