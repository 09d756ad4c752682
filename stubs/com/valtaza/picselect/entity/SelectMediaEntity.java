// Stand-in for the media row of picselect, the maker's private picture picker (not published).
package com.valtaza.picselect.entity;

import com.valtaza.picselect.constants.MediaType;

public class SelectMediaEntity {

    private final String path;
    private final String uri;
    private final String mediaName;
    private final long size;
    private final MediaType.Type type;
    private boolean checked;
    private String androidQPath;

    /** @param uri the media-store content uri */
    public SelectMediaEntity(String path, String uri, String mediaName, long size, MediaType.Type type) {
        this.path = path;
        this.uri = uri;
        this.mediaName = mediaName;
        this.size = size;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public String getMediaName() {
        return mediaName;
    }

    public long getSize() {
        return size;
    }

    public MediaType.Type getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A readable copy of the media (its own path, or a private copy made for it). */
    public void setAndroidQPath(String androidQPath) {
        this.androidQPath = androidQPath;
    }

    public SelectMediaEntity cloneThis() {
        SelectMediaEntity copy = new SelectMediaEntity(path, uri, mediaName, size, type);
        copy.checked = checked;
        copy.androidQPath = androidQPath;
        return copy;
    }
}
