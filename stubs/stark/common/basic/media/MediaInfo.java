// Stand-in for the media row of the maker's stark SDK (private, not published).
package stark.common.basic.media;

public class MediaInfo {

    private final String path;
    private final String name;
    private final long size;
    private final long dateModified;
    private final String uri;
    private final String mimeType;
    private boolean selected;

    /**
     * @param dateModified last change in milliseconds
     * @param uri          the media-store content uri, or null for a file found outside it
     */
    public MediaInfo(String path, String name, long size, long dateModified, String uri, String mimeType) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.dateModified = dateModified;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
