package appmain;

// ENTRY DI SLOT
public final class SlotEntry  {

	// NOME DELLO SLOT
	String name	= "";

	// VALORE DELLO SLOT
	String value = "";

}
