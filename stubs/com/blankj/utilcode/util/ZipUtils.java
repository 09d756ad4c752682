// Stand-in for blankj utilcode's ZipUtils (utilcodex is an AAR, not a plain jar), on
// java.util.zip. Folders are zipped with everything in them, under their own name.
package com.blankj.utilcode.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    private ZipUtils() {
    }

    /** Zips each file or folder into one archive; false when a source is missing. */
    public static boolean zipFiles(Collection<String> srcFilePaths, String zipFilePath) throws IOException {
        if (srcFilePaths == null || zipFilePath == null) {
            return false;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            for (String srcFilePath : srcFilePaths) {
                if (!zipFile(FileUtils.getFileByPath(srcFilePath), "", zos, null)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Adds one file, or a folder with everything in it, to zos under the entry prefix parent;
     * false when the source is missing. The comment is not used.
     */
    public static boolean zipFile(File srcFile, String parent, ZipOutputStream zos, String comment) throws IOException {
        if (srcFile == null || !srcFile.exists()) {
            return false;
        }
        String name = parent + srcFile.getName();
        if (srcFile.isDirectory()) {
            File[] children = srcFile.listFiles();
            if (children == null || children.length == 0) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                return true;
            }
            for (File child : children) {
                if (!zipFile(child, name + "/", zos, null)) {
                    return false;
                }
            }
            return true;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(srcFile)) {
            copy(in, zos);
        }
        zos.closeEntry();
        return true;
    }

    /**
     * Extracts every entry into destDirPath and returns the files and folders made. Entries that
     * would land outside destDirPath are skipped.
     */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        if (zipFilePath == null || destDirPath == null) {
            return null;
        }
        File destDir = new File(destDirPath);
        String destRoot = destDir.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(destRoot)) {
                    Log.e("ZipUtils", "entryName: " + entry.getName() + " is dangerous!");
                    continue;
                }
                files.add(file);
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("cannot create " + file);
                    }
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
        }
        return files;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
