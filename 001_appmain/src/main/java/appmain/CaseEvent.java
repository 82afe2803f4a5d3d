package appmain;

import java.util.ArrayList;

// Evento (riga di storico) di un fascicolo
public class CaseEvent
{
    public String codUfficio = "";
    public String registro = "";
    public String anno = "";
    public String numero = "";
    public String sub = "";
    public String suffisso = "";
    public String idDfa = "";
    public String codiceEvento = "";
    public String codiceTipoEvento = "";
    public String tipoEvento = "";
    public String descrizioneEvento = "";
    public String dataEvento = "";
    public String oraEvento = "";
    public String dataRegistrazione = "";
    public String oraRegistrazione = "";
    public String statoEvento = "";
    public String noteEvento = "";
    public String idDocumento = "";
    // data (e ora) di deposito del documento: yyyyMMdd[HHmm]
    public String dataDeposito = "";
    // Cassazione: documenti del deposito (DocumentEntry), mittente e dati del deposito
    public ArrayList documents = null;
    public String sender = "";
    public String senderDetail = "";
    public String depositType = "";
    public String fileName = "";
    public String depositTime = "";
    public String depositTimestamp = "";

    public CaseEvent()
    {
    }
}
