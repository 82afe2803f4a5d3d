package appmain;

// Udienza di un ricorso in Cassazione
public final class AppealHearing
{
    public String date = "";
    public String time = "";
    public String rapporteur = "";
    public String hearingType = "";
    public String section = "";
    public String decisionType = "";
    public String status = "";
    public String sectionalJudgment = "";
    public String generalCollection = "";
    public String publicationDate = "";
    public String text = "";
    public String judgmentId = "";

    public AppealHearing()
    {
    }
}
