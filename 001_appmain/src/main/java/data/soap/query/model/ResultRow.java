package data.soap.query.model;

import java.util.ArrayList;
import java.util.List;

// Riga di risposta (attributo class, proprieta' e sottorighe).
public class ResultRow {
	private String className;
	private final List properties = new ArrayList();
	private final List subRows = new ArrayList();

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTagName() {
		return className;
	}

	public String getName() {
		return className;
	}

	public String getRowType() {
		return className;
	}

	public List getProperties() {
		return properties;
	}

	public List getSubRows() {
		return subRows;
	}

	public List getSubGroups() {
		return subRows;
	}
}
