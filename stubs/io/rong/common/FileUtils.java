/*
 * Stand-in for the IM SDK's (io.rong) file helper, written from the app's calls.
 */
package io.rong.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies src to destDir/newName, making destDir if needed; returns the copy, or null on failure. */
    public static File copyFile(File src, String destDir, String newName) {
        File dir = new File(destDir);
        if (src == null || !src.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        File dest = new File(dir, newName);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return dest;
        } catch (IOException e) {
            RLog.e("FileUtils", "copyFile: " + e.getMessage());
            return null;
        }
    }
}
