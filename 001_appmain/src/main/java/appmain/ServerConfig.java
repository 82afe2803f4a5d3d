package appmain;

public final class ServerConfig
{
    public String host  = "";
    public String path  = "";
    public int port = 0;
    public boolean secure = false;
    public String name = "";
    public ConfigKeys configKey = ConfigKeys.aConfNone;

    public ServerConfig()
    {
    }
}
