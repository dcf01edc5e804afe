/*
 * Shows one chat picture full screen, using a PictureEntity read from the arguments. The image
 * comes straight from a local file or disk-cache entry when one exists; otherwise it is downloaded
 * with the thumbnail as placeholder and a percentage readout. A long press on a locally stored
 * image opens an options menu and, at the same time, queues a QR scan of that file on a background
 * HandlerThread; a hit adds a scan entry to the open menu on the main thread. Choosing that entry
 * shows a blocking loading dialog and broadcasts the file path, and the dialog is closed when
 * closeReceiver gets its broadcast. Tapping the photo or outside it finishes the activity with its
 * return transition.
 */
package com.garritix.brother.brotheraides.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.entity.PictureEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.photoview.PhotoView;
import com.garritix.brother.brotheraides.photoview.OnOutsidePhotoTapListener;
import com.garritix.brother.brotheraides.photoview.OnPhotoTapListener;
import com.garritix.brother.brotheraides.third.helper.CollectionHelper;
import com.garritix.brother.brotheraides.third.helper.MessageActions;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.camera.QrCodeScanner;
import com.garritix.brother.brotheraides.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.imageaware.ImageAware;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;
import io.rong.imkit.custom.CommonListDialog;
import io.rong.imkit.custom.LoadingDialog;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @className: ImageViewerFragment
 * @classDescription: 在聊天页面点击缩略图，大图显示
 */
public class ImageViewerFragment extends BaseMvpFragment implements View.OnLongClickListener {

    /**
     * Set in onCreate and onCreateView and cleared in onDestroyView; saveImage returns early while
     * it is null.
     */
    private Activity activity = null;
    private PictureEntity entity = null;
    /**
     * Derived by readArguments, possibly with a query suffix; loadImage and onLongClick look up
     * the disk cache by largeUri's full string, suffix included.
     */
    private Uri largeUri;
    private Uri thumbUri;
    private PhotoView photoView = null;
    private TextView progressText = null;
    private ProgressBar progressBar = null;
    /**
     * The last target given to ImageLoader, kept so the next loadImage call can cancel that
     * display task first.
     */
    private ImageAware imageAware;
    /**
     * Menu from the latest long press; the background scan adds its entry only while this is
     * non-null and the fragment is added.
     */
    private CommonListDialog optionsDialog;
    /**
     * Created in initWorker; worker runs on workerThread, and mainHandler carries scan results
     * back to the UI thread.
     */
    private Handler mainHandler;
    private HandlerThread workerThread = null;
    private Handler worker;
    /**
     * The worker handles only this code, and msg.obj must be the image's absolute path as a
     * String.
     */
    public static final int MSG_SCAN_QR = 1;
    /**
     * Built lazily on the first choice of the scan entry and set back to null by closeReceiver, so
     * the next use builds a fresh one.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Runs once per fragment instance, after super.onCreate has created and attached the
        // presenter, so the URIs survive view re-creation.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again because onDestroyView clears activity while the fragment may later get a new
        // view.
        activity = getActivity();
        return LayoutInflater.from(getContext()).inflate(R.layout.rc_fr_image, null);
    }

    public RemotePresenter newPresenter() {
        return new RemotePresenter();
    }

    private void readArguments() {
        // Without arguments, entity and both URIs stay null, and loadImage then only logs and
        // returns.
        Bundle bundle = getArguments();
        if (bundle != null) {
            entity = bundle.getParcelable("key_entity");
            largeUri = entity.largeImageUri;
            // Only remote URIs whose text contains "web_media/" get the processing query appended
            // to both the large and the thumbnail URI. For example ".../web_media/a.jpg" becomes
            // ".../web_media/a.jpg?x-oss-process=image/auto-orient,1"; local URIs and other remote
            // URIs keep the entity's values.
            if (largeUri != null && largeUri.getScheme() != null && (largeUri.getScheme().startsWith("http") || largeUri.getScheme().startsWith("https"))) {
                if (largeUri.toString().contains("web_media/")) {
                    largeUri = Uri.parse(entity.largeImageUri.toString() + "?x-oss-process=image/auto-orient,1");
                    thumbUri = Uri.parse(entity.thumbUri.toString() + "?x-oss-process=image/auto-orient,1");
                } else {
                    largeUri = entity.largeImageUri;
                    thumbUri = entity.thumbUri;
                }
            } else {
                largeUri = entity.largeImageUri;
                thumbUri = entity.thumbUri;
            }
        }
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // Looked up through getView(), which is already set when onViewCreated calls initViews.
        progressBar = (ProgressBar) getView().findViewById(R.id.rc_progress);
        progressText = (TextView) getView().findViewById(R.id.rc_txt);
        photoView = (PhotoView) getView().findViewById(R.id.rc_photoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A messageId of 42 gives "cn_image_42"; the view in the opening screen must carry the
            // same name for the transition to pair them.
            photoView.setTransitionName("cn_image_" + entity.messageId);//重要！转场时需要说明是哪个view
        }
        photoView.setOnLongClickListener(this);
        // A tap on the photo and a tap outside it both close the activity, playing the return
        // transition if one was set up.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (getActivity() != null) {
                    getActivity().supportFinishAfterTransition();
                }
            }
        });

        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {

            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                if (getActivity() != null) {
                    getActivity().supportFinishAfterTransition();
                }
            }
        });

        // The receiver registration and worker start below are undone in onDestroyView, so each
        // view creation registers once and each destruction unregisters once.
        loadImage();

        IntentFilter intentFilter = new IntentFilter();
        // Broadcasts with this action dismiss the scan loading dialog through closeReceiver; the
        // receiver is registered on the application context.
        intentFilter.addAction("io.rong.imkit.activity.PicturePagerActivity");
        ApplicationHelper.sContext.registerReceiver(closeReceiver, intentFilter);
        initWorker();
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {

    }

    private void initWorker() {
        // Created on the main thread, so runnables posted to it run on the UI thread.
        mainHandler = new Handler();
        workerThread = new HandlerThread("rc_option_image");
        workerThread.start();
        // A new thread starts for each view; quitting it in onDestroyView drops any scan still
        // queued.
        worker = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SCAN_QR) {
                    String filePath = (String) msg.obj;
                    try {
                        // Decoding runs on the worker thread to keep the UI responsive. Exceptions
                        // are only logged, and the menu then keeps its three entries.
                        QrCodeScanner.scan(getActivity(), filePath, new QrCodeScanner.ScanCallback() {
                            @Override
                            public void onScanResult(Bitmap bitmap, String text) {
                                // Hops back to the main thread. The scanned text is not used; a
                                // hit only adds the menu entry, and that is skipped once the
                                // fragment is detached or no menu exists.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (optionsDialog != null && isAdded()) {
                                            optionsDialog.setItem(getActivity().getString(R.string.rc_scan_qrcode));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onScanError() {
                            }
                        });
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        };
    }

    /**
     * Resolves the image to a local file: the disk-cache entry for http(s) URIs, or the URI's own
     * path otherwise. An existing file goes straight to ImageLoader3 with no progress display;
     * anything else is downloaded below.
     */
    private void loadImage() {
        // Both URIs are needed, because buildDisplayOptions reads the thumbnail path for the
        // placeholder.
        if (largeUri == null || thumbUri == null) {
            Logger.debug("xxxx", "large uri and thumbnail uri of the image should not be null.");
            return;
        }
        File file;
        if (largeUri.getScheme() != null && (largeUri.getScheme().startsWith("http") || largeUri.getScheme().startsWith("https"))) {
            file = ImageLoader.getInstance().getDiskCache().get(largeUri.toString());
        } else {
            file = new File(largeUri.getPath());
        }
        if (file != null && file.exists()) {
            ImageLoader3.loadTagged(getActivity(), file,photoView);
            return;
        }
        ImageViewAware imageAware = new ImageViewAware(photoView);
        // Cancels the earlier task so a stale download cannot paint over this view or move the
        // progress display.
        if (this.imageAware != null) {
            ImageLoader.getInstance().cancelDisplayTask(this.imageAware);
        }
        ImageLoader.getInstance().displayImage(largeUri.toString(), imageAware, buildDisplayOptions(thumbUri), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setText("0%");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25, shown as "25%", whereas 512 / 2048 * 100 would give 0.
                progressText.setText(current * 100 / total + "%");
                if (current == total) {
                    progressText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Stored after the request is queued, so the next loadImage call can cancel it.
        this.imageAware = imageAware;
    }

    /**
     * The thumbnail is decoded from its local path as the loading placeholder, and createFromPath
     * yields null, so no placeholder, when that path cannot be decoded. Disk caching lets the
     * downloaded file be found later by URL in loadImage and onLongClick. RGB_565 uses two bytes
     * per pixel with no alpha. The Handler made here on the main thread makes listener callbacks
     * run where they may change views.
     */
    private DisplayImageOptions buildDisplayOptions(Uri thumbUri) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        Drawable drawable = Drawable.createFromPath(thumbUri.getPath());
        return builder
                .showImageOnLoading(drawable)
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .build();
    }

    public boolean handleLongPress(View view, Uri imageUri, Uri thumbUri) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the long press unconsumed, unless an entity and a stored image
        // file both exist.
        if (entity == null || largeUri == null) {
            return false;
        }
        // Same resolution as loadImage; a remote image still downloading has no cache entry yet,
        // so a long press does nothing.
        File file;
        if (largeUri.getScheme() != null && (largeUri.getScheme().startsWith("http") || largeUri.getScheme().startsWith("https"))) {
            file = ImageLoader.getInstance().getDiskCache().get(largeUri.toString());
        } else {
            file = new File(largeUri.getPath());
        }
        if (file == null || !file.exists()) {
            return false;
        }
        showImageMenu(file);
        return true;
    }

    /**
     * The menu opens with three entries before the scan is queued, so a fourth can appear while it
     * is open.
     */
    private void showImageMenu(final File file) {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.savePic));
        items.add(getString(R.string.message_transpond));
        items.add(getString(R.string.message_collection));
        optionsDialog = new CommonListDialog(activity);
        optionsDialog.replace(items);
        optionsDialog.show();
        optionsDialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int which, String item) {
                switch (which) {
                    case 0:
                        saveImage(file);
                        break;
                    case 1:
                        MessageActions.saveMessage(entity.message);
                        break;
                    case 2:
                        CollectionHelper.addToCollection(entity.message);
                        break;
                    case 3:
                        // item added by the background QR scan
                        if (loadingDialog == null) {
                            // Not cancelable, with its message hidden, so it stays up until
                            // closeReceiver dismisses it.
                            LoadingDialog.Builder builder = new LoadingDialog.Builder(getActivity())
                                    .setMessage("")
                                    .setCancelable(false);
                            builder.setShowMessage(false);
                            loadingDialog = builder.create();
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        broadcastScanQr(file.getAbsolutePath());
                        break;
                    default:
                        break;
                }
            }
        });
        // Each long press queues one scan of the file behind the menu.
        worker.obtainMessage(MSG_SCAN_QR, file.getAbsolutePath())
                .sendToTarget();
    }

    private void saveImage(File file) {
        // Both storage permissions are requested together, and the image is saved only when
        // requestPermissions returns true.
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        try {
            // Also stops the save after onDestroyView, which clears activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!PermissionCheckUtil.requestPermissions(activity, permissions)) {
                return;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return;
        }
        MessageActions.saveImageToGallery(file);
    }

    private void broadcastScanQr(String filePath) {
        Intent intent = new Intent();
        intent.setAction("com.garritix.brother.brotheraides.SCAN_QRCODE");
        intent.putExtra("filePath", filePath);
        ApplicationHelper.sContext.sendBroadcast(intent);
    }

    /**
     * Dismisses and drops the loading dialog, so the next scan choice builds a new one.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    };

    @Override
    public void onDestroyView() {
        // super runs first, closing the LoadingDialog2 and detaching the presenter. Then the
        // thread quits, discarding queued scans, and the receiver registered in initViews is
        // removed.
        super.onDestroyView();
        if (workerThread != null) {
            workerThread.quit();
        }
        if (closeReceiver != null) {
            ApplicationHelper.sContext.unregisterReceiver(closeReceiver);
        }
        activity = null;
    }

    @Override
    public View getSharedView() {
        // Supplies the PhotoView as the shared element, matched by the transition name set in
        // initViews.
        return photoView;
    }

    @Override
    public void onPrepareTransition() {
        super.onPrepareTransition();
        if (photoView != null) {
            // The listener removes itself on the first pre-draw, so the postponed enter transition
            // resumes once, after the PhotoView has been laid out. Returning true lets that frame
            // draw.
            photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (photoView != null) {
                        photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                        //开始转场
                        if (getActivity() != null) {
                            getActivity().supportStartPostponedEnterTransition();
                        }
                    }
                    return true;
                }
            });
        }
    }
}
