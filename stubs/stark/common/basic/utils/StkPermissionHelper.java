// Stand-in for the permission helper of the maker's stark SDK (private, not published). It asks
// the system, as the SDK does, and grants nothing itself: onGranted() runs only when everything
// asked for is already granted (tests and the start command grant through the host).
package stark.common.basic.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StkPermissionHelper {

    private static final String ACCESS_IMAGE_VIDEO = "stark.permission.ACCESS_IMAGE_VIDEO";
    private static final String ACCESS_AUDIO = "stark.permission.ACCESS_AUDIO";
    private static final int REQUEST_CODE = 0x5354;

    /** Runtime permissions; also the pseudo names ACCESS_IMAGE_VIDEO and ACCESS_AUDIO. */
    public static Request permission(String... permissions) {
        return new Request(permissions, false);
    }

    /** All-files access (on Android 11+), or the storage permissions below it. */
    public static Request reqManageExternalStoragePermission() {
        return new Request(new String[0], true);
    }

    public static boolean hasGrantManageExternalStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return missing(context, storagePermissions()).isEmpty();
    }

    private static String[] storagePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static List<String> expand(String[] permissions) {
        boolean mediaPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ACCESS_IMAGE_VIDEO.equals(permission)) {
                if (mediaPermissions) {
                    result.add(Manifest.permission.READ_MEDIA_IMAGES);
                    result.add(Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    result.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } else if (ACCESS_AUDIO.equals(permission)) {
                result.add(mediaPermissions ? Manifest.permission.READ_MEDIA_AUDIO
                        : Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                result.add(permission);
            }
        }
        return result;
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : expand(permissions)) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !result.contains(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    public static class Request {

        private final String[] mPermissions;
        private final boolean mManageStorage;
        private ACallback mCallback;

        Request(String[] permissions, boolean manageStorage) {
            mPermissions = permissions;
            mManageStorage = manageStorage;
        }

        /** The reason to show the user; this stand-in shows no rationale screen. */
        public Request reqPermissionDesc(String desc) {
            return this;
        }

        public Request callback(ACallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Calls onGranted() at once when everything is granted; otherwise asks the system through
         * the top activity, and the user starts the action again once it is granted.
         */
        public void request() {
            Context app = Utils.getApp();
            boolean allFiles = mManageStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            List<String> missing;
            if (allFiles) {
                missing = new ArrayList<>();
                if (!Environment.isExternalStorageManager()) {
                    missing.add(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                }
            } else {
                missing = missing(app, mManageStorage ? storagePermissions() : mPermissions);
            }
            if (missing.isEmpty()) {
                if (mCallback != null) {
                    mCallback.onGranted();
                }
                return;
            }
            Activity activity = ActivityUtils.getTopActivity();
            if (allFiles) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + app.getPackageName()));
                if (activity != null) {
                    activity.startActivity(intent);
                } else {
                    app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (activity != null) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }

    public abstract static class ACallback {

        public abstract void onGranted();

        public void onDenied() {
        }
    }
}
