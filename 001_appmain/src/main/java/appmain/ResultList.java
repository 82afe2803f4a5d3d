package appmain;

import java.util.ArrayList;

public final class ResultList
{
    public String code = "";
    public String message = "";
    public ArrayList items = null;


    public ResultList()
    {
    }
}
