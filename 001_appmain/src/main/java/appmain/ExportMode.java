package appmain;

// Documenti da esportare: originali e copie, solo originali, solo copie
public final class ExportMode {
    public static final int ALL = 0;
    public static final int ORIGINALS = 1;
    public static final int COPIES = 2;
}
