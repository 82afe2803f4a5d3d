package data.soap.query.model;

// Voce di ordinamento: modo (asc/desc) e proprieta'.
public class SoapParam {
	private String mode;
	private String property;

	public String getMode() {
		return mode;
	}

	public void setName(String mode) {
		this.mode = mode;
	}

	public String getProperty() {
		return property;
	}

	public void setValue(String property) {
		this.property = property;
	}
}
