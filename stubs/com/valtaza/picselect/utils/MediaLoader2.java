// Stand-in for the media loader of picselect, the maker's private picture picker (not
// published): reads images and videos from the system media store, newest first.
package com.valtaza.picselect.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valtaza.picselect.constants.MediaType;
import com.valtaza.picselect.entity.SelectMediaEntity;

import java.util.ArrayList;
import java.util.List;

public class MediaLoader2 {

    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
    };

    /** mediaType 1: images, 2: videos, anything else: both. */
    public static List<SelectMediaEntity> loadMedia(Context context, int mediaType) {
        Uri collection;
        String selection = null;
        if (mediaType == 1) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mediaType == 2) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Files.getContentUri("external");
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        List<SelectMediaEntity> result = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(collection, PROJECTION, selection, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                boolean video = c.getInt(4) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                result.add(new SelectMediaEntity(c.getString(1),
                        ContentUris.withAppendedId(base, c.getLong(0)).toString(), c.getString(2),
                        c.getLong(3), video ? MediaType.Type.VIDEO : MediaType.Type.IMAGE));
            }
        }
        return result;
    }
}
