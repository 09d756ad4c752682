// Stand-in for the media kinds of picselect, the maker's private picture picker (not published).
package com.valtaza.picselect.constants;

public final class MediaType {

    private MediaType() {
    }

    public enum Type {
        IMAGE,
        VIDEO
    }
}
