package appmain;

public final class ServerConfig
{
    public String id  = "";
    public String fileName  = "";
    public int size = 0;
    public boolean duplicate = false;
    public String descrizione = "";
    public ConfigKeys attestazione = ConfigKeys.aConfNone;

    public ServerConfig()
    {
    }
}
