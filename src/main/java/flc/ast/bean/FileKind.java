package flc.ast.bean;

/**
 * One kind chip: a file matches when its name holds keyword1 or keyword2 (empty keywords match all).
 */
public class FileKind {
    public String name;
    public String keyword1;
    public String keyword2;
    public boolean selected;

    public FileKind(String name, String keyword1, String keyword2, boolean selected) {
        this.name = name;
        this.keyword1 = keyword1;
        this.keyword2 = keyword2;
        this.selected = selected;
    }
}
