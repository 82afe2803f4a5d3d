package appmain;

import java.util.ArrayList;

public final class ResultList
{
    public String date = "";
    public String title = "";
    public ArrayList documents = null;


    public ResultList()
    {
    }
}
