/*
 * Lets the user view and replace their profile picture: the title bar's right icon opens a pick
 * dialog offering camera capture or gallery selection, and each choice first requests its runtime
 * permissions. Both paths lead to cropImage, which asks the system crop action for a 300x300
 * square PNG written into photoFile, and the crop result then uploads that file through
 * FileUploadPresenter. A successful upload stores the returned picture URL under the "headpic"
 * preference, reloads the view, posts a friend-info change event, refreshes the RongIM user cache
 * and runs RedPacketAuthenticator.retry. Request codes 1 (camera), 2 (gallery) and 3 (crop) link
 * each startActivityForResult call to its branch in onActivityResult.
 */
package com.garritix.brother.brotheraides.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.callback.StateCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.redpacket.RedPacketAuthenticator;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.photoview.PhotoView;
import com.garritix.brother.brotheraides.presenter.FileUploadPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.config.strings.AppStrings;
import com.garritix.brother.brotheraides.widget.FileSaver;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.LinkedHashMap;

public class CNHeadPortraitActivity extends BaseFragmentActivity implements View.OnClickListener{

    public static final String HEAD_PORTRAIT = "head_portrait";

    /**
     * Permission sets passed to AppUtils2.requestPermissions; onRequestPermissionsResult tells the
     * two apart by checking whether the first returned permission is CAMERA.
     */
    private String[] cameraPermissions={Manifest.permission.CAMERA};
    private String[] storagePermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    private CommTitle titleBar = null;
    private PhotoView photoView = null;

    /**
     * Editor over the preference store, set in initData; it holds the cached picture URL under
     * headPicKey and the user id under "uid", and it is read again when an upload result arrives.
     */
    private PrefsEditor preferences = null;
    /**
     * Single working file in the camera directory: the camera writes into it, the crop writes its
     * output into it, and the crop result uploads it, so each new pick overwrites the previous
     * image.
     */
    private File photoFile = null;
    private Dialog pickDialog = null;
    private Dialog permissionDialog = null;
    /**
     * Consecutive failures of userInfoCallback; any onSuccess resets it to 0.
     */
    private int retryCount = 0;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return createUploadPresenter();
    }

    /**
     * Both request callbacks cast the entity to DataEntity, so a result of any other type would
     * throw ClassCastException here.
     */
    @Override
    public void onRequestError(String tag, int identity, Object entity) {
        handleUploadError(tag, identity, (DataEntity) entity);
    }

    @Override
    public void onRequestSuccess(String tag, int identity, Object entity) {
        handleUploadResult(tag, identity, (DataEntity) entity);
    }

    /**
     * 创建图片上传 Presenter 实例
     */
    protected FileUploadPresenter createUploadPresenter() {
        return new FileUploadPresenter();
    }

    /**
     * Run through RedPacketAuthenticator.retry after each successful upload; its outcome is
     * recorded in the user profile through setJrmfUpdateUserinfoState.
     */
    private OkHttpModelCallBack<BaseModel> userInfoCallback = new OkHttpModelCallBack<BaseModel>() {

        @Override
        public void onSuccess(BaseModel model) {
            retryCount = 0;
            // A null or unsuccessful model still resets retryCount but leaves the stored state
            // unchanged.
            if (model == null || !model.isSuccess()) {
                return;
            }
            //存储用户状态
            ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(true);
        }

        @Override
        public void onFail(String msg) {
            retryCount++;
            ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(false);
            // Worked count: failures 1, 2 and 3 each trigger a retry, so the request runs at most
            // four times before the fourth failure shows the toast instead.
            if (retryCount <= 3) {
                RedPacketAuthenticator.retry(userInfoCallback);
            } else {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext,"获取用户信息失败");
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_head_portrait_activity);
    }

    @Override
    protected void initViews() {
        titleBar = (CommTitle) findViewById(R.id.head_portrait_commtitle);
        titleBar.setTitle(getResources().getString(R.string.personal_head));
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setRightImageResource(R.mipmap.icon_sandian);
        photoView = (PhotoView) findViewById(R.id.head_portrait_photoview);

    }

    @Override
    protected void initListeners() {
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.getRightIv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        photoFile = FileSaver.createFile(this,StoragePaths.CAMERA_DIR);
        // The store is looked up in ServiceLocator by a string key and cast to PreferenceStore, so
        // a missing service or another type fails here, before any picture is loaded.
        preferences = ((PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE")).edit();
        // Shows the cached picture URL, with icon_head used as both the placeholder and the error
        // image.
        ImageLoader3.loadWithPlaceholder(this,preferences.getString(headPicKey,""),photoView, R.mipmap.icon_head, R.mipmap.icon_head);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == titleBar.getRightIvId()) {
            showPickDialog();
        } else if (id == titleBar.getLeftIvId()) {
            finish();
        }
    }

    private void showPickDialog() {
        // The dialog is built once and reused; the isShowing check keeps a second show from
        // running while it is already visible.
        if (pickDialog == null) {
            pickDialog = DialogUtils2.createHeadpicDialogWithCallback(this, photoPickListener);
        }
        if (!pickDialog.isShowing()) {
            pickDialog.show();
        }
    }
    /**
     * Used both as the preference key for the cached URL and as the file field name passed to
     * uploadFile.
     */
    public final String headPicKey = "headpic";
    /**
     * onStop is also called directly from onRequestPermissionsResult once storage access is
     * granted, so it checks the permissions again before opening the gallery; onComplete is left
     * empty.
     */
    private StateCallback photoPickListener = new StateCallback() {
        // 拍照
        @Override
        public void onStart() {
            // takePhoto runs here only on a true result; otherwise onRequestPermissionsResult
            // calls it when CAMERA is the first granted permission.
            if(AppUtils2.requestPermissions(CNHeadPortraitActivity.this,cameraPermissions)){
                takePhoto();
            }
        }

        // 从相册选择
        @Override
        public void onStop() {
            Activity activity = getHostActivity();
            if (activity == null) {
                return;
            }
            // A false result here shows a toast. The gallery opens from onRequestPermissionsResult
            // once every permission is granted.
            if(!AppUtils2.requestPermissions(CNHeadPortraitActivity.this,storagePermissions)){
                ToastUtils.showOnUiThread(ApplicationHelper.sContext,"请打开相关权限");
                return;
            }
            try {
                // ACTION_PICK over the external image collection; request code 2 sends the chosen
                // Uri to cropImage in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
                ActivityAnimUtils.startAnim(activity);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                ToastUtils.showOnUiThread(ApplicationHelper.sContext,"打开图片库错误");
            }
        }

        @Override
        public void onComplete() {

        }
    };


    /**
     * The crop output Uri always points at photoFile, and request code 3 makes onActivityResult
     * upload photoFile when the crop returns RESULT_OK.
     */
    private void cropImage(Uri imgUri,Uri outUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");

            // From Android N on, the source may be a FileProvider content Uri, so the crop app
            // needs explicit read and write grants to open it and to write the output.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(imgUri, "image/*");
            intent.putExtra("output", outUri);
            intent.putExtra("crop", true);
            // Aspect 1:1 with outputX and outputY of 300 asks for a 300x300 square; return-data
            // false makes the crop write to the output Uri instead of returning a bitmap in the
            // result Intent.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded",true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            // When the crop cannot be started, the uncropped image is uploaded instead: photoFile
            // if it is the source and exists, otherwise the file that FileSaver resolves from the picked Uri.
            ThrowableExtension.printStackTrace(e);
            // The authority test matches camera captures on N and later, whose Uri comes from the
            // FileProvider and not from Uri.fromFile.
            if(photoFile!=null&&photoFile.exists()&&(imgUri.equals(Uri.fromFile(photoFile))
                    ||"com.garritix.brother.brotheraides.myprovider".equals(imgUri.getAuthority()))){
                uploadHeadPortrait(photoFile);
          }else{
                // A gallery Uri is resolved to a filesystem path through FileSaver and uploaded
                // uncropped; the debug log records whether that file exists.
                String realPath = FileSaver.getPathFromUri(this,imgUri);
                File realFile = new File(realPath);
                Logger.debug2("fz","realFile : "+realFile.getAbsolutePath() +" , exists : "+realFile.exists());
                uploadHeadPortrait(realFile);
            }
        }
    }

    /**
     * When the device is offline it shows a network-error toast and returns, so no request is
     * sent. handleUploadResult reacts only to results whose tag equals setUserInfoUrl.
     */
    private void uploadHeadPortrait(File realFile) {
        boolean isNetwork = AppUtils2.isNetworkAvailable(ApplicationHelper.sContext);
        if (!isNetwork) {
            ToastUtils.show2(ApplicationHelper.sContext, AppStrings.NETWORK_ERROR);
            return;
        }
        LinkedHashMap<String, String> textParams = new LinkedHashMap<String, String>();
        // The request carries an empty nickname text field next to the file sent under headPicKey.
        textParams.put("nickname", "");

        ((FileUploadPresenter) presenter).uploadFile(ServerUrls.setUserInfoUrl, textParams, realFile, headPicKey);
    }

    /**
     * 使用系统照相机程序获取图片
     */
    private void takePhoto() {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        // On N and later the camera app gets a FileProvider content Uri with a read grant, because
        // sharing a plain file Uri with another app throws FileUriExposedException there; earlier
        // versions pass the file Uri.
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.garritix.brother.brotheraides.myprovider", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1 makes onActivityResult rebuild the same Uri and send the capture to
        // cropImage.
        startActivityForResult(intent, 1);
        ActivityAnimUtils.startAnim(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled. Any denied permission brings up a dialog that offers the
        // app settings; with all granted, CAMERA as the first permission resumes takePhoto and any
        // other set resumes the gallery path through photoPickListener.onStop.
        if (requestCode == 0) { 
            if (!AppUtils2.allGranted(grantResults)) {
                // A new dialog is built on every denial and stored in permissionDialog so that the
                // two button listeners can dismiss it.
                permissionDialog = DialogUtils2.createMsgDialog(
                        this, null, getString(R.string.add_authority), getString(R.string.cancel),
                        getString(R.string.set_set), wrapCancelClickListener(), wrapOkClickListener());
                permissionDialog.show();
            } else if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
                takePhoto();
            } else {
                photoPickListener.onStop();
            }
        }
    }
    /**
     * The listeners read permissionDialog when clicked, not when created, so they dismiss
     * whichever dialog was assigned last.
     */
    private View.OnClickListener wrapCancelClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        };
    }

    private View.OnClickListener wrapOkClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                ActivityNavigator.openAppSettings(CNHeadPortraitActivity.this);
            }
        };
    }

    /**
     * On success entity.data is cast to UserEntity; its headpic URL is stored, loaded into the
     * view and pushed into the RongIM cache together with the stored uid and the returned
     * nickname, and userInfoCallback is then run again. A failed result shows entity.msg.
     */
    public void handleUploadResult(String tag, int identity, DataEntity entity){
        if (null == entity) {
            return;
        }
        if (ServerUrls.setUserInfoUrl.equals(tag)) {
            if (entity.isSuccess()) {
                UserEntity user = (UserEntity) entity.data;
                preferences.putString(headPicKey, user.headpic);
                // Posts the friend-info change event with the value true to EventBus2 subscribers
                // of that name.
                EventBus2.getInstance().post("mt_contact_change_friend_info",true);
                ImageLoader3.loadWithPlaceholder(this, user.headpic, photoView, R.mipmap.icon_head,R.mipmap.icon_head);
                UserInfo userInfo = new UserInfo(preferences.getString("uid", ""), user.nickname, Uri.parse(user.headpic));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                RedPacketAuthenticator.retry(userInfoCallback);
            } else {
                ToastUtils.show2(this, entity.msg);
                }
        }
    }
    /**
     * Non-null error entities go to AppUtils2.handleIdentityEntity together with this activity;
     * tag and identity are not used.
     */
    public void handleUploadError(String tag, int identity, DataEntity entity){
        if (null == entity) {
            return;
        }
        AppUtils2.handleIdentityEntity(entity, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves photoFile and
        // the shown picture unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                // Gallery result: the picked Uri becomes the crop source and photoFile the crop
                // output.
                if (data.getData() != null) {
                    cropImage(data.getData(), Uri.fromFile(photoFile));
                }
            } else if (requestCode == 1) {
                // Camera result: the capture is already in photoFile, so that file is both the
                // crop source and the output, with the source rebuilt as a FileProvider Uri on N
                // and later.
                Uri imgUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgUri = FileProvider.getUriForFile(this, "com.garritix.brother.brotheraides.myprovider", photoFile);
                } else {
                    imgUri = Uri.fromFile(photoFile);
                }
                cropImage(imgUri,Uri.fromFile(photoFile));
            } else if (requestCode == 3) {
                // Crop result: photoFile now holds the cropped square PNG and is uploaded.
                uploadHeadPortrait(photoFile);
            }
        }
    }

}
