// Stand-in for the audio row of the maker's stark SDK (private, not published).
package stark.common.basic.media.bean;

public class AudioBean {

    private final String path;
    private final String uri;
    private final String name;
    private final long size;
    private final long dateModified;
    private boolean selected;

    /**
     * @param uri          the media-store content uri
     * @param dateModified last change in milliseconds
     */
    public AudioBean(String path, String uri, String name, long size, long dateModified) {
        this.path = path;
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
