/*
 * Lets the user replace their head picture. The screen shows the stored picture, and a dialog
 * offers either an album pick or a camera shot. The chosen image goes through the system crop
 * activity and is then uploaded through UserPresenter. Request code 1 is the camera, 2 the album
 * and 3 the crop; onActivityResult chains 1 and 2 into cropImage and 3 into the upload. osVersion
 * tells the later steps which path is in use: it is empty after an album pick and holds "6.0" or
 * "7.0" after a camera start.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.f.AppConstants;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.photoview.PhotoView;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ImageFileUtils;
import com.garritix.brother.brotheraides.util.TempFileHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;

public class HeadPicActivity extends BaseActivity implements ResponseCallback {

    UserPresenter presenter;
    PhotoView photoView;
    File photoFile;
    PreferenceStore userPrefs;
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Dialog permissionDialog;
    private Dialog pickDialog = null;
    Bitmap bitmap;
    File cropFile;
    Uri cameraUri;
    String osVersion;
    /**
     * tv_confirm clears osVersion so the crop and upload steps treat the image as an album pick.
     * tv_message starts the camera only when requestPermissions returns true; otherwise a grant
     * arriving with request code 0 retries takePhoto in onRequestPermissionsResult.
     */
    private DialogUtils2.ButtonCallback pickListener = new DialogUtils2.ButtonCallback() {
        @Override
        public void onAction(int id) {
            switch (id) {
                case R.id.tv_confirm:
                    osVersion = "";
                    pickImage();
                    break;
                case R.id.tv_message:
                    if (AppUtils2.requestPermissions(HeadPicActivity.this, cameraPermissions))
                        takePhoto();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that it already exists while the base class
        // runs its setup.
        setContentView(R.layout.activity_head_pic);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        photoView=findViewById(R.id.ivPicHead);
    }

    @Override
    public void initData() {
        // photoFile is the fixed target for the legacy camera and for every non-camera crop. The
        // later steps read it back, so it must exist before any activity result arrives.
        photoFile= ImageFileUtils.createImageFile(this,AppConstants.HEAD_PIC_FILE);
        userPrefs= (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // The saved head picture URL is read with an empty default; it is only replaced in
        // onSuccess.
        String headPicUrl= userPrefs.getPreferences().getString("headpic","");
        ImageLoader2.loadImage(photoView, headPicUrl, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 0);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.personal_head));
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_add: {// 打开相机和相册
                // The pick dialog is built once and reused, and show is skipped if it is already
                // visible.
                if (null == pickDialog)
                    pickDialog = DialogUtils2.createHeadpicDialog(this, 1, pickListener);
                if (!pickDialog.isShowing())
                    pickDialog.show();
                break;
            }
        }
        super.onClick(v);
    }
    /**
     * 拍照
     */
    void takePhoto(){
        //android 7.0 必须使用FileProvider
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            osVersion = "6.0";
            startCameraLegacy();
        } else {
            osVersion = "7.0";
            startCameraWithProvider();
        }
    }
    /**
     * android 7.0
     * */
    private void startCameraWithProvider(){
        File tmpFile=new TempFileHelper().createPhotoFile();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // cameraUri is kept in a field because cropImage later reads the captured image from
            // it rather than from its own arguments.
            cameraUri = FileProvider.getUriForFile(HeadPicActivity.this, "com.garritix.brother.brotheraides.myprovider", tmpFile);
        } else {
            cameraUri = Uri.fromFile(tmpFile);
        }
        Intent openCameraIntent = new Intent();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA,tmpFile.getAbsolutePath());
        // The camera is given a MediaStore Uri created with tmpFile's path in its DATA column, not
        // cameraUri itself.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, 1);
    }
    /**
     * android 7.0以下
     * */
    private void startCameraLegacy(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written straight into photoFile, which onActivityResult then crops in
        // place.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent,1);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera case: on API 23 and below, photoFile is cropped into itself. The album case only
        // checks that data is present, not the result code. Trace on a newer device: the camera
        // sets osVersion to "7.0", code 1 crops cameraUri into a new cropFile, and code 3 uploads
        // cropFile. For an album pick, osVersion is "", so code 2 crops the picked Uri into
        // photoFile, and code 3 falls through to uploadCapturedPhoto.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            cropImage(Uri.fromFile(photoFile),Uri.fromFile(photoFile));
        }else if(requestCode == 2 && data != null){
            cropImage(data.getData(),Uri.fromFile(photoFile));
        }else if(requestCode == 3 && data != null && resultCode == Activity.RESULT_OK){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(!TextUtils.isEmpty(osVersion)) {
                    // needsSave decides whether a re-saved copy of the decoded bitmap is uploaded
                    // instead of the file. If saving throws IOException, the error is only printed
                    // and nothing is uploaded.
                    bitmap = BitmapFactory.decodeFile(cropFile.getPath());
                    if(ImageFileUtils.needsSave(cropFile)){
                        try {
                            uploadFile(ImageFileUtils.saveBitmap(this, bitmap), AppConstants.HEAD_PIC_FILE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        uploadFile(cropFile, AppConstants.HEAD_PIC_FILE);
                    }
                } else {
                    uploadCapturedPhoto();
                }
            } else {
                uploadCapturedPhoto();
            }
        }
    }
    /**
     * 上传拍照时的头像
     * */

    void uploadCapturedPhoto(){
        // On the album path, and on devices below API 24, photoFile holds the crop output at this
        // point.
        bitmap = BitmapFactory.decodeFile(photoFile.getPath());
        if(ImageFileUtils.needsSave(photoFile)){
            try {
                uploadFile(ImageFileUtils.saveBitmap(this, bitmap), AppConstants.HEAD_PIC_FILE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            uploadFile(photoFile, AppConstants.HEAD_PIC_FILE);
        }
    }

    /**
     * 上传头像图片文件
     * */

    void uploadFile(File fileObj,String fName){
        // The size floor equals the 300×300 crop output at 4 bytes per pixel: 300 × 300 × 4 =
        // 360000, so a full crop passes and anything smaller only shows a toast. If decoding
        // returned null, the upload proceeds without the check.
        if (null != bitmap) {
            if (bitmap.getByteCount() >= 360000) {
                presenter.updateInfo(fileObj,"headpic","");
            }else {
                ToastUtils.show(this, getString(R.string.pic_cannot_small));
            }
        } else {
            presenter.updateInfo(fileObj,"headpic","");
        }
    }


    /**
     * On API 24 and above after a camera start, both arguments are ignored. The crop reads
     * cameraUri with read and write grants and writes to a fresh cropFile. Otherwise the crop
     * reads uri and writes to out.
     */
    private void cropImage(Uri uri, Uri out) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!TextUtils.isEmpty(osVersion)) {
                cropFile = new TempFileHelper().createCropFile();
                Uri outCorpUri = Uri.fromFile(cropFile);
                //7.0以上，需要添加这句话
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(cameraUri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outCorpUri);
            } else {
                intent.setDataAndType(uri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
            }
        } else {
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        }
        // The crop asks for a 1:1 area scaled to 300×300 PNG. return-data false keeps the image
        // out of the result Intent, so the result is read back from the output file.
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onError(BaseResp baseResp) {
        AppUtils2.handleResponseError(baseResp, this);
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // On "ok" the response data is parsed as a LoginResp. The new URL is stored under headpic,
        // a CHANGEINFO broadcast is sent, and the image view reloads. The RongIM user cache is
        // refreshed using the uid from preferences plus the returned nickname and picture.
        if(baseResp.getState().equals("ok")){
            LoginResp loginResp= JsonUtils.fromJson(baseResp.getData(), LoginResp.class);
            //头像地址存储本地
            userPrefs.getPreferences().putString("headpic",loginResp.getHeadpic());
            BroadcastHub.getInstance(this).send("CHANGEINFO");
            ImageLoader2.loadImage(photoView, loginResp.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 0);
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userPrefs.getPreferences().getString("uid",""),loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
        }else {
            ToastUtils.show(this,baseResp.getMessage());
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the camera permission request. Any denial opens a dialog offering
        // cancel or the app settings; a full grant retries the camera.
        if (requestCode == 0) {
            if (!AppUtils2.allGranted(grantResults)) {
                permissionDialog = DialogUtils2.createMsgDialog(this, null,
                        getString(R.string.add_authority),
                        getString(R.string.cancel),
                        getString(R.string.set_set),
                        this::onPermissionCancel,
                        this::onPermissionSettings);
                permissionDialog.show();
            } else {
                takePhoto();
            }
        }
    }

    void onPermissionCancel(View view) {
        permissionDialog.dismiss();
    }

    void onPermissionSettings(View view) {
        // The dialog is closed before leaving for the settings screen.
        permissionDialog.dismiss();
        ActivityNavigator.openAppSettings(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and cleared so that neither stays attached to the destroyed
        // activity.
        if(null != permissionDialog){
            permissionDialog.dismiss();
            permissionDialog=null;
        }
        if(null != pickDialog){
            pickDialog.dismiss();
            pickDialog=null;
        }
    }
}
