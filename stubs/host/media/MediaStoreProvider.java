// Stand-in for the host's media store (android.provider.MediaStore, authority "media"), which
// Robolectric does not have. It indexes the files in shared storage
// (Environment.getExternalStorageDirectory(), all folders but hidden ones and Android/data,obb)
// in an in-memory SQLite table with the MediaStore columns, rescanned before every call, and
// serves the collections images, video, audio and files of the volumes "external" and
// "external_primary". Register it with Robolectric.setupContentProvider(MediaStoreProvider.class,
// "media").
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final int IMAGES = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;
    private static final int FILES = 4;
    private static final int ITEM = 16;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"images/media", "video/media", "audio/media", "file"};
        int[] kinds = {IMAGES, VIDEO, AUDIO, FILES};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + paths[i], kinds[i]);
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + paths[i] + "/#", kinds[i] | ITEM);
        }
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " ("
                + FileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FileColumns.DATA + " TEXT UNIQUE NOT NULL, "
                + FileColumns.DISPLAY_NAME + " TEXT, "
                + FileColumns.TITLE + " TEXT, "
                + FileColumns.SIZE + " INTEGER, "
                + FileColumns.DATE_MODIFIED + " INTEGER, "
                + FileColumns.DATE_ADDED + " INTEGER, "
                + FileColumns.DATE_TAKEN + " INTEGER, "
                + FileColumns.MIME_TYPE + " TEXT, "
                + FileColumns.MEDIA_TYPE + " INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        Target target = new Target(uri);
        // The platform's MediaStore answers from the index its media scanner keeps and does not
        // walk shared storage on each query. Here every query rescans, so a file written straight
        // to disk is listed at once, and a deleted one is already gone.
        rescan();
        Cursor cursor = mDb.query(TABLE, projection, target.where(selection), target.args(selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Adds or updates the row of the file named by _data and returns its uri; null when _data is
     * not an existing file. The given values overwrite the scanned ones.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Target target = new Target(uri);
        if (target.id != null) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        String path = values == null ? null : values.getAsString(FileColumns.DATA);
        // Unlike the platform's MediaStore, insert here needs _data to name a file that already
        // exists and otherwise returns null. The usual pattern of inserting only DISPLAY_NAME and
        // MIME_TYPE, then writing through the returned uri, therefore gets no row in this stub.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        rescan();
        File file = new File(path);
        ContentValues row = describe(file);
        row.putAll(values);
        row.remove(FileColumns._ID);
        row.put(FileColumns.DATA, file.getPath());
        if (!values.containsKey(FileColumns.MEDIA_TYPE)) {
            row.put(FileColumns.MEDIA_TYPE, mediaType(row.getAsString(FileColumns.MIME_TYPE)));
        }
        long id = findId(file.getPath());
        if (id < 0) {
            id = mDb.insertOrThrow(TABLE, null, row);
        } else {
            mDb.update(TABLE, row, FileColumns._ID + "=" + id, null);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        rescan();
        int count = mDb.update(TABLE, values, target.where(selection), target.args(selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** Deletes the matching rows and their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        rescan();
        String where = target.where(selection);
        String[] args = target.args(selectionArgs);
        try (Cursor c = mDb.query(TABLE, new String[]{FileColumns.DATA}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        int count = mDb.delete(TABLE, where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized String getType(Uri uri) {
        Target target = new Target(uri);
        // For a collection uri such as images/media, this stub gives null. The platform's
        // MediaStore returns the collection's directory type (for example
        // MediaStore.Images.Media.CONTENT_TYPE) instead.
        if (target.id == null) {
            return null;
        }
        try (Cursor c = mDb.query(TABLE, new String[]{FileColumns.MIME_TYPE}, target.where(null),
                target.args(null), null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target target = new Target(uri);
        if (target.id == null) {
            throw new FileNotFoundException("Not a file: " + uri);
        }
        rescan();
        try (Cursor c = mDb.query(TABLE, new String[]{FileColumns.DATA}, target.where(null),
                target.args(null), null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No item at " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * Adds rows for new files, refreshes size and date of known ones and drops rows whose file
     * is gone. Ids stay the same for a path.
     */
    private void rescan() {
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        collect(root, root, files);
        mDb.beginTransaction();
        try {
            for (File file : files) {
                ContentValues facts = new ContentValues();
                facts.put(FileColumns.SIZE, file.length());
                facts.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
                if (mDb.update(TABLE, facts, FileColumns.DATA + "=?", new String[]{file.getPath()}) == 0) {
                    mDb.insertOrThrow(TABLE, null, describe(file));
                }
            }
            List<Long> gone = new ArrayList<>();
            try (Cursor c = mDb.query(TABLE, new String[]{FileColumns._ID, FileColumns.DATA},
                    null, null, null, null, null)) {
                while (c.moveToNext()) {
                    if (!new File(c.getString(1)).isFile()) {
                        gone.add(c.getLong(0));
                    }
                }
            }
            for (long id : gone) {
                mDb.delete(TABLE, FileColumns._ID + "=" + id, null);
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    private static void collect(File root, File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        File android = new File(root, "Android");
        for (File child : children) {
            if (child.getName().startsWith(".")
                    || child.equals(new File(android, "data")) || child.equals(new File(android, "obb"))) {
                continue;
            }
            if (child.isDirectory()) {
                collect(root, child, out);
            } else if (child.isFile()) {
                out.add(child);
            }
        }
    }

    private long findId(String path) {
        try (Cursor c = mDb.query(TABLE, new String[]{FileColumns._ID}, FileColumns.DATA + "=?",
                new String[]{path}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private static ContentValues describe(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        ContentValues values = new ContentValues();
        values.put(FileColumns.DATA, file.getPath());
        values.put(FileColumns.DISPLAY_NAME, name);
        values.put(FileColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
        values.put(FileColumns.SIZE, file.length());
        values.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(FileColumns.MIME_TYPE, mime);
        values.put(FileColumns.MEDIA_TYPE, mediaType(mime));
        return values;
    }

    private static int mediaType(String mime) {
        if (mime == null) {
            return FileColumns.MEDIA_TYPE_NONE;
        } else if (mime.startsWith("image/")) {
            return FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mime.startsWith("audio/")) {
            return FileColumns.MEDIA_TYPE_AUDIO;
        } else if (mime.startsWith("video/")) {
            return FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mime.startsWith("text/")
                || mime.equals("application/pdf")
                || mime.equals("application/msword")
                || mime.equals("application/rtf")
                || mime.equals("application/epub+zip")
                || mime.startsWith("application/vnd.ms-")
                || mime.startsWith("application/vnd.openxmlformats-officedocument.")
                || mime.startsWith("application/vnd.oasis.opendocument.")) {
            return FileColumns.MEDIA_TYPE_DOCUMENT;
        }
        return FileColumns.MEDIA_TYPE_NONE;
    }

    /** The rows an uri stands for: a collection, narrowed to one id for an item uri. */
    private static final class Target {
        final String filter;
        final String id;

        Target(Uri uri) {
            int match = MATCHER.match(uri);
            String volume = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
            // Only the volumes "external" and "external_primary" are served. A uri on
            // MediaStore.VOLUME_INTERNAL, which the platform's MediaStore serves, throws
            // IllegalArgumentException in this stub.
            if (match == UriMatcher.NO_MATCH
                    || !(MediaStore.VOLUME_EXTERNAL.equals(volume) || MediaStore.VOLUME_EXTERNAL_PRIMARY.equals(volume))) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            int kind = match & ~ITEM;
            id = (match & ITEM) != 0 ? uri.getLastPathSegment() : null;
            if (kind == IMAGES) {
                filter = FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE;
            } else if (kind == VIDEO) {
                filter = FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_VIDEO;
            } else if (kind == AUDIO) {
                filter = FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_AUDIO;
            } else {
                filter = null;
            }
        }

        String where(String selection) {
            List<String> parts = new ArrayList<>();
            if (filter != null) {
                parts.add(filter);
            }
            if (selection != null && !selection.trim().isEmpty()) {
                parts.add("(" + selection + ")");
            }
            if (id != null) {
                parts.add(FileColumns._ID + "=?");
            }
            return parts.isEmpty() ? null : String.join(" AND ", parts);
        }

        String[] args(String[] selectionArgs) {
            List<String> args = new ArrayList<>();
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
            if (id != null) {
                args.add(id);
            }
            return args.isEmpty() ? null : args.toArray(new String[0]);
        }
    }
}
