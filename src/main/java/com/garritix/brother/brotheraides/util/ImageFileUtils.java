/*
 * Static helpers that choose where a file goes, write bitmaps, byte arrays and streams to disk,
 * copy and read files, and format byte counts for display. Most of the create methods follow one
 * rule: if external storage is mounted, the file goes in the given directory, which is created
 * when missing; otherwise it goes in the app's internal cache directory. These methods only build
 * File objects, and the save and copy methods then open a FileOutputStream on them. Most I/O
 * errors are caught and printed, and the method returns null or a File whose contents may be
 * incomplete; getFolderSize and getFileLength let exceptions through.
 */
package com.garritix.brother.brotheraides.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.garritix.brother.brotheraides.api.StoragePaths;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every method is static and the class is used without instances, so callers share no state
 * through it.
 */
public class ImageFileUtils {

    /**
     * Fourteen digits with one-second resolution, so two timestamp names made within the same
     * second are identical.
     */
    public static final String datePattern = "yyyyMMddHHmmss";

    /**
     * 1024 * 1024 * 1024 is computed in int arithmetic and equals 1073741824, which still fits in
     * an int before it is widened to long.
     */
    final static long bytesPerGb = 1024 * 1024 * 1024;

    final static long bytesPerMb = 1024 * 1024;

    final static long bytesPerKb = 1024;
    private static MediaScannerConnection mediaScanner;

    /**
     * The result is not created on disk; the caller opens it for writing. When external storage is
     * not mounted, dir is ignored and the cache directory is used instead.
     */
    public static File createPngFile(Context context, String dir) {
        // Locale.CHINA is fixed, so the digits in the name do not change with the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
        String fileName = dateFormat.format(new Date());
        String state = Environment.getExternalStorageState();
        File storageFile = null;
        File todir = new File(dir);

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (!todir.exists()) {
                todir.mkdirs();
            }

            storageFile = new File(todir, fileName + ".png");
        } else {
            File cacheDir = context.getCacheDir();
            storageFile = new File(cacheDir, fileName + ".png");
        }

        return storageFile;
    }

    /**
     * Same placement rule as createPngFile, but the name is System.currentTimeMillis(), so names
     * collide only within the same millisecond rather than the same second.
     */
    public static File createMillisPngFile(Context context, String dir) {
        long timestamp = System.currentTimeMillis();

        String state = Environment.getExternalStorageState();
        File storageFile = null;
        File todir = new File(dir);

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (!todir.exists()) {
                todir.mkdirs();
            }

            storageFile = new File(todir, timestamp + ".png");
        } else {
            File cacheDir = context.getCacheDir();
            storageFile = new File(cacheDir, timestamp + ".png");
        }

        return storageFile;
    }

    /**
     * mkdirs also creates missing parents. Its boolean result is ignored, so a failure here goes
     * unnoticed until a later write.
     */
    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Recursively adds the lengths of all regular files under the directory. The argument must be
     * a directory that can be listed, because listFiles returns null otherwise and the loop then
     * throws.
     */
    public static long getFolderSize(java.io.File file) throws Exception {
        long size = 0;
        java.io.File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value drops below 1, then shows the previous unit. For example,
     * 1536 gives kiloByte 1.5 and "1.50KB", and 500 gives "500.0Byte" because the double is joined
     * as is.
     */
    public static String formatFileSize(double fileS) {
        String fileSizeString;
        double kiloByte = fileS / 1024;
        if (kiloByte < 1) {
            fileSizeString = fileS + "Byte";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // The double goes through Double.toString before BigDecimal, so HALF_UP rounds the
                // printed decimal rather than its binary expansion. Example: 1.005 is rounded as
                // the text "1.005", giving "1.01".
                BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloByte));
                fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal bigDecimal = new BigDecimal(Double.toString(megaByte));
                    fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double teraByte = gigaByte / 1024;
                    if (teraByte < 1) {
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaByte));
                        fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        // This branch builds the BigDecimal straight from the double, not from its
                        // string form as the other units do.
                        BigDecimal bigDecimal = new BigDecimal(teraByte);
                        fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;

    }

    /**
     * Checks the first two and the last two bytes against the JPEG start-of-image marker FF D8 and
     * end-of-image marker FF D9. Any exception, including a missing file, makes it return false.
     */
    public static boolean isJpegFile(File file) {
        boolean result = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int[] bs = new int[4];
            bs[0] = fis.read();
            bs[1] = fis.read();
            // After two reads, available() is the number of remaining bytes, and skipping two
            // fewer lands on the last two. For a 100-byte file, available is 98, the skip is 96,
            // and the reads return bytes 98 and 99.
            fis.skip(fis.available() - 2);
            bs[2] = fis.read();
            bs[3] = fis.read();
            fis.close();
            if (bs[0] == 255 && bs[1] == 216 && bs[2] == 255 && bs[3] == 217) {
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }


    /**
     * Writes the bitmap as PNG to a millisecond-named file under StoragePaths.CAMERA_DIR, or in
     * the cache when storage is not mounted. Write errors are printed rather than thrown, and the
     * File is returned either way.
     */
    public static File savePngToCache(Context context, Bitmap bitmap) throws IOException {
        File file = createMillisPngFile(context, StoragePaths.CAMERA_DIR);
        // Deleting covers the case where a file with the same millisecond name already exists.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output. The stream is
            // closed here and again in finally, and the second close does nothing.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return file;
    }

    /**
     * Truncates to one decimal place for K and M, and to two for G, instead of rounding. For
     * example, 1536 gives 1.5*10 = 15 and "1.5K", and 3000000 gives 2.86*10 = 28 and "2.8M".
     * Values below 1024 still show in K, so 500 gives "0.4K".
     */
    public static final String formatFileSizeShort(int fsize) {
        String sizeSt;

        if (fsize < bytesPerMb) {
            int size = (int) ((fsize / (float) bytesPerKb) * 10);
            sizeSt = (float) size / 10 + "K";
        } else if (fsize < bytesPerGb) {
            int size = (int) ((fsize / (float) bytesPerMb) * 10);
            sizeSt = (float) size / 10 + "M";
        } else {
            // Because fsize is an int, this branch covers only 1073741824 up to 2147483647, which
            // is about 1.99G at most.
            int size = (int) ((fsize / (float) bytesPerGb) * 100);
            sizeSt = (float) size / 100 + "G";
        }
        return sizeSt;
    }


    /**
     * Reuses the millisecond naming from createMillisPngFile and swaps the extension, so "123.png"
     * becomes "123.jpg" in the same directory. A null bitmap still leaves an empty file, because
     * the stream has already created it.
     */
    public static File saveJpegToNewFile(Context context, Bitmap bitmap) throws IOException {
        File pngFile = createMillisPngFile(context, StoragePaths.SHARE_CN_DIR);
        File file = new File(pngFile.getParentFile(), pngFile.getName().replace(".png", ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return file;
    }


    /**
     * Same flow as savePngToCache, but JPEG at quality 100 with a second-resolution name from
     * createJpegFile under StoragePaths.ADD_EMOTION_DIR.
     */
    public static File saveJpegToCache(Context context, Bitmap bitmap) throws IOException {
        File file = createJpegFile(context, StoragePaths.ADD_EMOTION_DIR);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return file;
    }


    /**
     * Same placement rule and yyyyMMddHHmmss naming as createPngFile, but with a .jpg extension.
     */
    public static File createJpegFile(Context context, String dir) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
        String fileName = dateFormat.format(new Date());
        String state = Environment.getExternalStorageState();
        File storageFile = null;
        File todir = new File(dir);

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (!todir.exists()) {
                todir.mkdirs();
            }

            storageFile = new File(todir, fileName + ".jpg");
        } else {
            File cacheDir = context.getCacheDir();
            storageFile = new File(cacheDir, fileName + ".jpg");
        }

        return storageFile;
    }


    /**
     * Copies the bytes of oldPath into the fixed-name file from createGifFile, so each call
     * overwrites the previous copy in that directory. It returns the destination path even when
     * oldPath does not exist and nothing was copied, and it returns null only when an exception
     * occurs.
     */
    public static String copyFileToCache(Context context, String oldPath, String dir) {
        String picName = null;
        try {
            int bytesum = 0;
            int byteread = 0; // 读取的字节数
            InputStream in = null;
            File oldFile = new File(oldPath);
            File newFile = createGifFile(context, dir);
            if (newFile.exists()) {
                Logger.debug("clll", "clll");
            }
            if (oldFile.exists()) { // 文件存在时
                in = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream out = new FileOutputStream(newFile);
                // Reads in 1444-byte chunks, writing only byteread bytes of each chunk so the
                // shorter last read is handled correctly.
                byte[] buffer = new byte[1444];

                while ((byteread = in.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    System.out.println(bytesum);
                    out.write(buffer, 0, byteread);
                }
                in.close();
                out.close();
            }
            picName = newFile.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return picName;
    }

    /**
     * Always returns the name "image.gif" in the chosen directory, so repeated calls with the same
     * dir point at the same file. The formatted timestamp does not affect the name.
     */
    public static File createGifFile(Context context, String dir) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
        String fileName = dateFormat.format(new Date());
        String state = Environment.getExternalStorageState();
        File storageFile = null;
        File todir = new File(dir);

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (!todir.exists()) {
                todir.mkdirs();
            }

            storageFile = new File(todir, "image.gif");
        } else {
            File cacheDir = context.getCacheDir();
            storageFile = new File(cacheDir, "image.gif");
        }

        return storageFile;
    }

    /**
     * Returns true only when the parent folder exists or was created and the whole array was
     * written. A null path, a path without '/', a failed mkdirs or any exception gives false. A
     * null bytes argument leaves an empty file.
     */
    public static boolean writeBytesToFile(String filePath, byte[] bytes) {
        FileOutputStream fos = null;
        boolean result = false;
        try {
            if (filePath == null) return false;
            int index = filePath.lastIndexOf('/');
            if (index < 0) return false;
            // For "a/b.txt", index is 1 and the folder is "a". The parent is found by string
            // position rather than by File.getParent.
            String folder = filePath.substring(0, index);
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                if (!folderFile.mkdirs()) {
                    return false;
                }
            }
            fos = new FileOutputStream(filePath);
            if (bytes != null) fos.write(bytes);
            fos.close();
            // Setting fos to null after a successful close stops the finally block from closing it
            // a second time.
            fos = null;
            result = true;
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns the whole file as a byte array, or null for a null path, a missing file, a directory
     * or any read error.
     */
    public static final byte[] readFileBytes(String filePath) {
        byte[] data = null;
        FileInputStream fis = null;
        try {
            if (filePath == null) {
                return null;
            }
            File file = new File(filePath);
            if (!file.exists() || file.isDirectory()) {
                return null;
            }
            // The length is cast to int, so the array size assumes the file is below 2 GB.
            int length = (int) file.length();
            data = new byte[length];
            int pos = 0;
            fis = new FileInputStream(filePath);
            // A single read may return fewer bytes than asked for, so the loop moves pos forward
            // until length bytes have been filled.
            while (pos < length) {
                pos += fis.read(data, pos, length - pos);
            }
            fis.close();
            fis = null;
        } catch (Exception e) {
            data = null;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * The caller owns the returned stream and must close it. A missing file gives null instead of
     * an exception.
     */
    public static InputStream openFileStream(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return inputStream;
    }


    /**
     * 是否已获得外部存储写入权限
     */
    private static boolean hasWriteStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取缓存目录
     *
     * @param context 上下文内容
     * @param cache   缓存目录
     * @return 返回的是缓存的全路径名称
     */
    public static String getCacheDirectoryPath(Context context,@NonNull String cache) {
        // Chooses a base directory, then returns the path of a subdirectory named cache inside it.
        // The fallbacks are the internal cache, then either /sdcard/cache or the files directory.
        File filesDir;
        File dirs;
        String state = Environment.getExternalStorageState();
        boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
        // Before KitKat, writing to external storage needs the permission even for the app's own
        // external cache, so without it the internal cache is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !hasWriteStoragePermission(context)) {
            filesDir = context.getCacheDir();
        } else {
            try {
                filesDir = context.getExternalCacheDir();
            } catch (ArrayIndexOutOfBoundsException e) {
                ThrowableExtension.printStackTrace(e);
                filesDir = null;
            }
        }
        if (sdCardExist && filesDir != null) {
            if ( filesDir.exists() || filesDir.mkdirs()) {
                dirs = filesDir;
            } else {
                dirs = context.getCacheDir();
            }
        } else {
            dirs = context.getCacheDir();
        }
        File dir = new File(dirs.getPath() + File.separator + cache);
        // A regular file with the same name would stop mkdir, so it is removed first.
        if (dir.exists() && dir.isFile()) {
            dir.delete();
        }
        if (!dir.exists()) {
            // mkdir creates only the last level, since its parent is the base directory chosen
            // above. If it still fails, the fallback depends on the API level and the write
            // permission.
            if (!dir.mkdir()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasWriteStoragePermission(context)) {
                    dir = new File("/sdcard/cache/" + cache);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    dir = new File(context.getFilesDir(), cache);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
        }
        // The path is returned even if the last mkdirs failed, so callers cannot tell from the
        // result whether the directory exists.
        return dir.getPath();
    }

    /**
     * Everything before the last '/' in path is joined by string onto StoragePaths.CN_FILES_DIR.
     * For example, "/img/a.png" gives folder CN_FILES_DIR + "/img" and the file a.png. A path
     * without '/' makes substring throw, and the method returns null.
     */
    public static File saveStreamToFile(String path, InputStream inputStream) {
        File file = null;
        OutputStream output = null;
        try {
            int sepIndex = path.lastIndexOf("/");
            String parent = path.substring(0, sepIndex);
            String child = path.substring(sepIndex + 1);
            File folder = new File(StoragePaths.CN_FILES_DIR + parent);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file = new File(folder + "/" + child);
            if (!file.exists()) {
                file.createNewFile();
            }
            // In append mode, an existing file keeps its old bytes and the stream is added after
            // them. The input stream is read to its end but not closed here, so the caller must
            // close it.
            output = new FileOutputStream(file, true);//如果存在就保存在这个文件后面
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            file = null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return file;
    }


    /**
     * Writes the stream to a temporary file in the target folder, named by Md5Util.md5 of the file
     * name, then renames it onto the final name. The folder rule is the same as in
     * saveStreamToFile.
     */
    public static File saveStreamWithRename(String path, InputStream inputStream) {
        File file = null;
        OutputStream output = null;
        try {
            int sepIndex = path.lastIndexOf("/");
            String parent = path.substring(0, sepIndex);
            String child = path.substring(sepIndex + 1);
            File folder = new File(StoragePaths.CN_FILES_DIR + parent);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File tempFile = new File(folder + "/" + Md5Util.md5(child));

            // Deleting first means the append-mode stream below starts from an empty file.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            tempFile.createNewFile();

            output = new FileOutputStream(tempFile, true);//如果存在就保存在这个文件后面

            int len;
            // Copies one byte per read() call, since there is no buffer here.
            while ((len = inputStream.read()) != -1) {
                output.write(len);
            }
            output.flush();

            file = new File(folder + "/" + child);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The rename happens while the output stream is still open; the stream is only closed
            // in finally.
            tempFile.renameTo(file);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            file = null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return file;
    }

    /**
     * Returns available() on a new stream as the size, which for a regular local file is its
     * length. A missing file is created empty and gives 0. Exceptions from opening or creating the
     * file reach the caller.
     */
    public static long getFileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {

            file.createNewFile();

        }
        return size;
    }

    /**
     * 获取内存的根目录
     */
    public static String getStorageRootPath(Context context) {
        String basePath;
        // Returns the root of external storage when it is mounted, otherwise the app's internal
        // files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory().getPath();
        } else {
            basePath = context.getFilesDir().getPath();
        }
        return basePath;
    }

    /**
     * Returns dir unchanged so the call can be used inline where the path is needed.
     */
    public static String ensureDirExists(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * 保存图片
     */
    public static File saveBitmapToGallery(Context context, Bitmap bmp) {
        // The JPEG at quality 100 goes into the public Pictures directory. The scan broadcast then
        // adds it to the media store so gallery apps show it. An IOException returns null, but a
        // false result from compress does not.
        FileOutputStream out = null;
        final File file = createPicturesFile();
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            //通知多媒体扫描更新
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri);
            context.sendBroadcast(intent);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return file;
    }

    @NonNull
    private static File createPicturesFile() {
        // Unlike the other create methods, this does not check whether external storage is
        // mounted.
        final String rootDirPath = Environment.getExternalStorageDirectory() + File.separator
                +
                Environment.DIRECTORY_PICTURES;

        File root = new File(rootDirPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        return new File(rootDirPath, fileName);
    }


    /**
     * Same as savePngToCache, but in a directory chosen by the caller, with external storage or
     * the cache chosen by createMillisPngFile.
     */
    public static File savePngToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File file = createMillisPngFile(context, name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return file;
    }



    /**
     * Same copy loop and return rules as copyFileToCache, but the destination gets a
     * yyyyMMddHHmmss.png name from createTimestampPngFile. Copies within the same second therefore
     * reuse one name and overwrite each other.
     */
    public static String copyFileToDirectory(Context context, String oldPath, String dir) {
        String picName = null;
        try {
            int bytesum = 0;
            int byteread = 0; // 读取的字节数
            InputStream in = null;
            File oldFile = new File(oldPath);
            File newFile = createTimestampPngFile(context, dir);
            if (newFile.exists()) {
                Logger.debug("clll", "clll");
            }
            if (oldFile.exists()) { // 文件存在时
                in = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream out = new FileOutputStream(newFile);
                byte[] buffer = new byte[1444];

                while ((byteread = in.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    System.out.println(bytesum);
                    out.write(buffer, 0, byteread);
                }
                in.close();
                out.close();
            }
            picName = newFile.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return picName;
    }

    /**
     * The code is the same as createPngFile: a second-resolution .png name, in dir or in the
     * cache.
     */
    public static File createTimestampPngFile(Context context, String dir) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
        String fileName = dateFormat.format(new Date());
        String state = Environment.getExternalStorageState();
        File storageFile = null;
        File todir = new File(dir);

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (!todir.exists()) {
                todir.mkdirs();
            }

            storageFile = new File(todir, fileName + ".png");
        } else {
            File cacheDir = context.getCacheDir();
            storageFile = new File(cacheDir, fileName + ".png");
        }

        return storageFile;
    }

    /**
     * Keeps the base name from filePath up to and including the last '.', then adds suffix. For
     * example, "/a/photo.jpg" with "webp" gives "photo.webp", so suffix should not start with a
     * dot. The file is opened in append mode and any exception returns null.
     */
    public static File saveStreamWithSuffix(String filePath, String fileDir, String suffix, InputStream inputStream) {
        File file = null;
        OutputStream output = null;
        try {
            String filename = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".") + 1);
            String newSuffixName = filename + suffix;
            File dirFile = new File(fileDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            file = new File(dirFile, newSuffixName);
            output = new FileOutputStream(file, true);//如果存在就保存在这个文件后面
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            file = null;
        } finally {
            if (output != null) {
                try {
                    assert output != null;
                    output.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return file;
    }

    /** The picture copied into dir under a new name (its path), as copyFileToDirectory. */
    public static String compressImage(Context context, String path, String dir) {
        // The bytes are copied as they are, with no re-encoding, under a .png name.
        return copyFileToDirectory(context, path, dir);
    }

    /** A new timestamped JPEG file in dir; the camera flow's name for createJpegFile. */
    public static File createImageFile(Context context, String dir) {
        return createJpegFile(context, dir);
    }

    /** Whether a picked picture must be written again as a JPEG before it is sent. */
    public static boolean needsSave(File file) {
        // isJpegFile returns false on any read error, so an unreadable file is also reported as
        // needing a save.
        return !isJpegFile(file);
    }

    /** The bitmap saved as a JPEG in the app's folder, as saveJpegToCache. */
    public static File saveBitmap(Context context, Bitmap bitmap) throws IOException {
        // The JPEG lands in StoragePaths.ADD_EMOTION_DIR with a name that has one-second
        // resolution.
        return saveJpegToCache(context, bitmap);
    }
}
