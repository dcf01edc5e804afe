/*
 * Lists every image path in the device's external media store, groups those paths by the name of
 * their parent directory, and decodes downscaled bitmaps from content URIs. groupImagesByFolder
 * builds on queryImagePaths and getParentFolderName. loadThumbnail runs decodeSampledBitmap with a
 * 200 by 200 target on a background AsyncTask, then hands the bitmap to an ImageView and a
 * callback on the UI thread. The only shared state is the Context, which supplies the
 * ContentResolver for both the query and the decode.
 */
package com.garritix.brother.brotheraides.ui.picture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.glide.callback.BitmapCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ImageFinder {
    Context context;

    public ImageFinder(Context context) {
        this.context = context;
    }

    /** 遍历系统数据库，查询图片 ,照片是多媒体文件，自然要从多媒体数据库中查找 */
    public ArrayList<String> queryImagePaths() {
        Uri uImage = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI; //图片uri
        ContentResolver contentResolver = context.getContentResolver(); //查询数据库

        //列投影，即在查询结果中返回的列。_data列表示图片的存放路径
        String[] projection = new String[] { MediaStore.Images.Media.DATA };
        ArrayList<String> imgPaths = new ArrayList<String>();
        //查询数据库，获得Cursor
        Cursor cursor = contentResolver.query(uImage, projection, null, null, null);

        assert cursor != null;
        // The projection has a single column, so index 0 is the DATA path; each path is normalised
        // with File.getAbsolutePath and kept in the order the cursor returns it.
        while (cursor.moveToNext()) {
            //遍历Cursor，将照片的路径添加至链表
            String path = cursor.getString(0);
            imgPaths.add(new File(path).getAbsolutePath());
        }
        cursor.close();
        return imgPaths;
    }

    /** 将图片按照所在的目录进行分组 */
    public List<FileTraversal> groupImagesByFolder() {
        List<FileTraversal> imgGroupList = new ArrayList<FileTraversal>();

        List<String> imgUrllist = queryImagePaths();// 存放图片路径的集合
        List<String> folderNames = new ArrayList<String>();// 存放图片所在的文件夹名称

        if (imgUrllist != null) {
            //用TreeSet对文件夹名称去重并排序
            Set<String> treeSet = new TreeSet<String>();
            // Only the last directory segment is kept, so /a/Camera/x.jpg and /b/Camera/y.jpg end
            // up in one group; the TreeSet drops duplicate names and sorts them, which fixes the
            // group order.
            for (int i = 0; i < imgUrllist.size(); i++) {
                folderNames.add(getParentFolderName(imgUrllist.get(i)));
            }
            for (int i = 0; i < folderNames.size(); i++) {
                treeSet.add(folderNames.get(i));
            }
            String[] dirStr = treeSet.toArray(new String[0]);

            for (int n = 0; n < dirStr.length; n++) {
                FileTraversal fileTraversal = new FileTraversal();
                String name = dirStr[n];// 组名，为文件夹的名称
                fileTraversal.folderName = name;
                imgGroupList.add(fileTraversal);// 创建FileTraversal类保存接收组名和每张图片的保存路径
            }

            // Each image's parent name is recomputed for every group, so the cost is groups times
            // images; since names are unique after the TreeSet, each image matches exactly one
            // group.
            for (int n = 0; n < imgGroupList.size(); n++) {
                for (int m = 0; m < imgUrllist.size(); m++) {
                    if (imgGroupList.get(n).folderName.equals(getParentFolderName(imgUrllist.get(m)))) {
                        imgGroupList.get(n).imagePaths.add(imgUrllist.get(m));// 将该文件夹下的图片的保存路径存入list中
                    }
                }
            }
        }

        return imgGroupList;
    }

    public Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass only fills outWidth and outHeight and consumes the stream, which is why a
        // second stream is opened for the real decode.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        //计算inSampleSize值
        int widthRatio = (int) Math.ceil((float) options.outWidth / reqWidth);
        int heightRatio = (int) Math.ceil((float) options.outHeight / reqHeight);
        if (widthRatio > 1 && heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }
        //使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }

        return bmp;
    }

    /**
     * Closes a stream, tolerating null and ignoring IOException, so a close in a finally block
     * never replaces the decode outcome.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public String getParentFolderName(String path) {
        // Takes the element just before the file name: "/sdcard/DCIM/Camera/a.jpg" splits into "",
        // "sdcard", "DCIM", "Camera" and "a.jpg", giving "Camera". The path needs at least one
        // slash, because "a.jpg" yields one element and index -1 throws.
        String[] str = path.split("/");
        return str != null && str.length > 0 ? str[str.length - 2] : null;
    }

    public void loadThumbnail(ImageView iv, BitmapCallback callback, String... paths) {
        // A new task is created on each call because an AsyncTask instance can execute only once.
        new ThumbnailTask(iv, callback).execute(paths);
    }

    public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        BitmapCallback callback;

        ThumbnailTask(ImageView imageView, BitmapCallback callback) {
            this.imageView = imageView;
            this.callback = callback;
        }

        //execute()执行后，首先进入doInBackground。
        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeInBackground(params);
        }

        //当doInBackground方法完成后，系统将自动调用onPostExecute方法
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Decodes each path in turn but keeps only the last bitmap. The try wraps the whole loop,
         * so a missing file stops the remaining paths, and the result is the last bitmap decoded
         * before that file, or null.
         */
        protected Bitmap decodeInBackground(String... params) {
            Bitmap bitmap = null;
            if (params != null) {
                try {
                    for (int i = 0; i < params.length; i++) {
                        bitmap = decodeSampledBitmap(Uri.fromFile(new File(params[i])), 200, 200);
                    }
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }

            return bitmap;

        }

        /**
         * Runs from onPostExecute on the UI thread; a null bitmap leaves the view unchanged and
         * skips the callback.
         */
        protected void showBitmap(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                callback.onBitmapLoaded(imageView, bitmap);
            }
        }
    }

}
