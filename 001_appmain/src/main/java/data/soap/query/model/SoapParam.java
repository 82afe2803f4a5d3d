package data.soap.query.model;

// Voce di ordinamento: modo (asc/desc) e proprieta'.
public class SoapParam {
	private String mode;
	private String property;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
