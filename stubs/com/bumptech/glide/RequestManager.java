// Stand-in for Glide's RequestManager (AAR, not on Maven Central): starts a load of a file path
// or of a drawable resource, or clears a view.
package com.bumptech.glide;

import android.widget.ImageView;

public class RequestManager {
    RequestManager() {
    }

    /** A load of the image (or video frame) in the file at path. */
    public RequestBuilder load(String path) {
        return new RequestBuilder(path, null);
    }

    /** A load of a drawable resource. */
    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(null, resourceId);
    }

    /** Loads finish at once, so none is pending: clearing empties the view. */
    public void clear(ImageView view) {
        view.setImageDrawable(null);
    }
}
