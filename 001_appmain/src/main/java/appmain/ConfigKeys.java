package appmain;

public enum ConfigKeys  {

	//NESSUNO
	aConfNone,

	//SCANSIONE DOCUMENTO ORIGINALE
	aConfAutoScanOrig,

	//SCANSIONE DOCUMENTO COPIA
	aConfAutoScanCopia,

	aConfAutoCopiaInf,

	aConfAutoCopiaInfExt


}
