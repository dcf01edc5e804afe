/*
 * Writes text to files. save writes a whole UTF-8 file into a given folder and returns whether it
 * succeeded. getFileName builds a log name from the clock plus a random offset. saveLogs appends a
 * timestamped line to a per-day file at the external storage root. Failures are printed, not
 * thrown.
 */
package com.velnetor.tools.utils;

import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileHelper {


    public static boolean save(File foder, String fileName, String content) {
        boolean res = false;
        // Any existing file is overwritten, because the stream is opened without append.
        File file = new File(foder, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(content);
            // The writer buffers its output, so it is flushed before the underlying stream is
            // closed directly; otherwise the buffered text would be lost.
            osw.flush();
            fos.close();
            res = true;
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return res;
    }

    public static String getFileName() {
        Random rand = new Random();
        // Adds 0–9999 ms to the current time and drops the first four digits, so a 13-digit value
        // keeps its last nine digits.
        return "KLog_" + Long.toString(System.currentTimeMillis() + rand.nextInt(10000)).substring(4) + ".txt";
    }

    /***
     * 保存日志
     */
    public static void saveLogs(final String log) {
        // The timestamp is joined straight to the log text with no separator, and a newline ends
        // each entry.
        String msg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + log + "\n";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date curDate = new Date();
        // The file name depends only on the calendar day, so one file collects each day's entries.
        String fileName = formatter.format(curDate) + ".txt";
        // Nothing is written when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath() + "";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream outputStream = null;
            try {
                // Opening with append set to true keeps earlier entries in the day's file.
                outputStream = new FileOutputStream(new File(dir, fileName), true);
                // getBytes uses the platform default charset, not the UTF-8 that save uses.
                outputStream.write(msg.getBytes());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }
}
