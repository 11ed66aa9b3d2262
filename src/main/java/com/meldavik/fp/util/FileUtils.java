package com.meldavik.fp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file read and write for firmware images and templates.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Returns the file's bytes, or null when it can't be read.
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        // The size is taken before opening; a missing file gives 0 here, then fails to open and
        // returns null.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // If the file shrank, the rest of the array stays zero and the full-length array
                // is still returned.
                if (n < 0) break;
                off += n;
            }
            return data;
        } catch (IOException e) {
            Logs.e(TAG, "readFile " + path + ": " + e);
            return null;
        }
    }

    /**
     * Writes data over the file, creating missing parent directories. A null path or data writes
     * nothing and returns false.
     */
    public static boolean writeFile(String path, byte[] data) {
        if (path == null || data == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        // Its result is not checked; a failure shows up as an IOException on opening and gives
        // false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // An existing file is truncated and overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logs.e(TAG, "writeFile " + path + ": " + e);
            return false;
        }
    }
}
