package appmain;

/**
 * tipi di procedura
 */
public enum ProcedureType {
    C_NRG,

    C_PARTI,

    NC_NRG,

    NC_PARTI
}
