package flc.ast.bean;

/**
 * One row of a file list: display texts are prepared by the screen that builds the row.
 */
public class FileBean {
    public String name;
    public String path;
    public String uri;
    public String size;
    public String createTime;
    public boolean selected;

    public FileBean(String name, String path, String uri, String size, String createTime, boolean selected) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.size = size;
        this.createTime = createTime;
        this.selected = selected;
    }
}
