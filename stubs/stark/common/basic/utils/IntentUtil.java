// Stand-in for the intent helper of the maker's stark SDK (private, not published).
package stark.common.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class IntentUtil {

    /** Offers the file to other apps (ACTION_SEND through a chooser). */
    public static void shareFile(Context context, String path) {
        Uri uri = UriUtils.file2Uri(new File(path));
        String type = MimeUtils.getMimeType(path);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type.isEmpty() ? "*/*" : type);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, send);
    }

    /** Offers the text to other apps (ACTION_SEND through a chooser). */
    public static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, send);
    }

    public static Intent getIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void startChooser(Context context, Intent send) {
        Intent chooser = Intent.createChooser(send, "Share");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
