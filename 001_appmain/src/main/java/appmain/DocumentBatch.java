package appmain;

import java.util.ArrayList;

public final class DocumentBatch
{
    public DocumentBatch()
    {
    }

    ArrayList lawyers = new ArrayList();
}
