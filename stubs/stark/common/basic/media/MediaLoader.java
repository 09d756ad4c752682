// Stand-in for the media loader of the maker's stark SDK (private, not published): reads the
// system media store through the ContentResolver, newest first.
package stark.common.basic.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stark.common.basic.media.bean.AudioBean;

public class MediaLoader {

    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
    };
    private static final String SORT = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    public static List<AudioBean> loadAudio() {
        List<AudioBean> result = new ArrayList<>();
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = resolver().query(collection, PROJECTION, null, null, SORT)) {
            while (c != null && c.moveToNext()) {
                result.add(new AudioBean(c.getString(1),
                        ContentUris.withAppendedId(collection, c.getLong(0)).toString(),
                        c.getString(2), c.getLong(3), c.getLong(4) * 1000));
            }
        }
        return result;
    }

    /**
     * Files of the given MIME types. A name of the form "application/<ext>" that is not a
     * registered type (e.g. "application/docx") also matches the registered type of that
     * extension.
     */
    public static List<MediaInfo> loadDoc(List<String> mimeTypes) {
        List<String> types = new ArrayList<>();
        for (String type : mimeTypes) {
            addOnce(types, type);
            String ext = type.startsWith("application/") ? type.substring("application/".length()) : "";
            if (ext.matches("[a-z0-9]+")) {
                String registered = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (registered != null) {
                    addOnce(types, registered);
                }
            }
        }
        if (types.isEmpty()) {
            return new ArrayList<>();
        }
        String selection = MediaStore.MediaColumns.MIME_TYPE + " IN ("
                + TextUtils.join(",", Collections.nCopies(types.size(), "?")) + ")";
        return loadFiles(selection, types.toArray(new String[0]));
    }

    /** Images, videos, audio and documents. */
    public static List<MediaInfo> loadAll() {
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ","
                + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + ","
                + MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT + ")";
        return loadFiles(selection, null);
    }

    private static List<MediaInfo> loadFiles(String selection, String[] args) {
        List<MediaInfo> result = new ArrayList<>();
        Uri collection = MediaStore.Files.getContentUri("external");
        try (Cursor c = resolver().query(collection, PROJECTION, selection, args, SORT)) {
            while (c != null && c.moveToNext()) {
                result.add(new MediaInfo(c.getString(1), c.getString(2), c.getLong(3), c.getLong(4) * 1000,
                        ContentUris.withAppendedId(collection, c.getLong(0)).toString(), c.getString(5)));
            }
        }
        return result;
    }

    private static void addOnce(List<String> list, String value) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    private static ContentResolver resolver() {
        return Utils.getApp().getContentResolver();
    }
}
