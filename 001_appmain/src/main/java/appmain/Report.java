package appmain;

// Verbale di un fascicolo del giudice di pace
public final class Report
{
    public String number = "";
    public String date = "";
    public String time = "";
    public String reason = "";
    public String lostPoints = "";
    public String eventType = "";

    public Report()
    {
    }
}
