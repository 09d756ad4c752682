// Stand-in for blankj utilcode's FileUtils (utilcodex is an AAR, not a plain jar): plain
// java.io file work under blankj's readable names.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {

    private FileUtils() {
    }

    /** The file at the path, or null for a blank path. */
    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /** True when the folder exists or could be made; false when a file is in its place. */
    public static boolean createOrExistsDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /** Renames within the same folder; false when a file of the new name exists. */
    public static boolean rename(String filePath, String newName) {
        return rename(getFileByPath(filePath), newName);
    }

    public static boolean rename(File file, String newName) {
        if (file == null || !file.exists() || isSpace(newName)) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File newFile = new File(file.getParent(), newName);
        return !newFile.exists() && file.renameTo(newFile);
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean delete(String filePath) {
        return delete(getFileByPath(filePath));
    }

    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!delete(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /** The entries of the folder, not recursive; an empty list when there are none. */
    public static List<File> listFilesInDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    public static long getFileLastModified(String filePath) {
        File file = getFileByPath(filePath);
        return file == null ? -1 : file.lastModified();
    }

    /** The part after the last separator, e.g. "b.txt" for "/a/b.txt". */
    public static String getFileName(String filePath) {
        if (isSpace(filePath)) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    /** The folder part with its trailing separator, e.g. "/a/" for "/a/b.txt"; "" when none. */
    public static String getDirName(String filePath) {
        if (isSpace(filePath)) {
            return "";
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? "" : filePath.substring(0, lastSep + 1);
    }

    /** The extension without the dot, e.g. "txt"; "" when the name has none. */
    public static String getFileExtension(String filePath) {
        if (isSpace(filePath)) {
            return "";
        }
        int lastPoi = filePath.lastIndexOf('.');
        int lastSep = filePath.lastIndexOf(File.separator);
        if (lastPoi == -1 || lastSep >= lastPoi) {
            return "";
        }
        return filePath.substring(lastPoi + 1);
    }

    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getPath());
    }

    /** The size as text, e.g. "1.500MB" (a folder counts everything in it); "" when missing. */
    public static String getSize(String filePath) {
        return getSize(getFileByPath(filePath));
    }

    public static String getSize(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        return ConvertUtils.byte2FitMemorySize(length(file), 3);
    }

    private static long length(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += length(child);
            }
        }
        return total;
    }

    private static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }
}
