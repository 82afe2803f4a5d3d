package appmain;

// Parametro (nome, tipo, valore) di una richiesta diretta ai servizi documentali
public final class ParamDef
{
    public String name = "";
    public String type = "";
    public String value = "";

    public ParamDef(String name, String type)
    {
        this(name, type, "");
    }

    public ParamDef(String name, String type, String value)
    {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}
