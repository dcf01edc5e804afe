/*
 * Collects a nickname and an optional profile picture and sends them with
 * UserPresenter.updateInfo. The picture comes from the camera (request 1) or the gallery (request
 * 2). Both results go to the system crop activity (request 3), whose output is loaded into the
 * ImageView and becomes headFile, the file that is uploaded. photoFile, photoUri, cropOutputFile
 * and sdkVersionTag are shared across these steps and decide which file the crop reads and writes.
 * A successful reply stores the new nickname and picture URL, refreshes the IM user cache and
 * opens the main screen.
 */
package com.garritix.brother.brotheraides.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.glide.loader.ImageLoadListener;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ImageFileUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.TempFileHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.bumptech.glide.load.engine.GlideException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;

public class UpdatePersonalDataActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ResponseCallback {

    private TextView updateButton;
    private EditText nicknameEdit;
    private ImageView headImageView;
    /**
     * Set only by takePhotoWithProvider. cropImage uses it as the crop input when sdkVersionTag is
     * non-empty on API 24 and up.
     */
    Uri photoUri;


    Dialog permissionDialog;
    private UserPresenter presenter;
    /**
     * Fetched when the activity object is constructed, before onCreate runs.
     */
    private PreferenceStore preferences= (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    //相机权限
    protected String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    
    /**
     * Created in initData. It is the camera target on the legacy path, and the crop output
     * whenever cropOutputFile is not used.
     */
    File photoFile;
    /**
     * Null until a picture has loaded, and passed to updateInfo as it is, so a nickname can be
     * submitted without a picture.
     */
    File headFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_updatepersonaldata);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        headImageView = (ImageView) findViewById(R.id.iv_head_img);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        AppUtils2.showKeyboard(nicknameEdit);
        updateButton = (TextView) findViewById(R.id.tv_updata);
    }

    @Override
    public void initListener() {
        headImageView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed without calling super, so it does not leave this screen; other
        // keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        nicknameEdit.setText("");
        photoFile = ImageFileUtils.createImageFile(this, StoragePaths.IMAGES_DIR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_img:
                DialogUtils2.createHeadpicDialog(UpdatePersonalDataActivity.this, 1, id -> {
                    switch (id) {
                        case R.id.tv_message:
                            // takePhoto runs at once only when AppUtils2.requestPermissions
                            // returns true; otherwise it can start later from
                            // onRequestPermissionsResult.
                            if (AppUtils2.requestPermissions(UpdatePersonalDataActivity.this, cameraPermissions)) {
                                takePhoto();
                            }
                            break;
                        case R.id.tv_confirm:
                            // Clearing the tag marks a gallery pick, so cropImage and the
                            // request-3 result use photoFile instead of cropOutputFile.
                            sdkVersionTag = "";
                            pickPhoto();
                            break;
                    }
                }).show();
                break;
            case R.id.tv_updata:
                String nickName = nicknameEdit.getText().toString();
                if (!AppUtils.isEmpty(nickName)) {
                    // The current headFile and the field key "headpic" are sent with the nickname;
                    // the reply is handled in onSuccess under setUserInfoUrl.
                    presenter.updateInfo(headFile, "headpic", nickName);
                } else {
                    ToastUtils.showToast(this, "昵称不能为空");
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * 拍照
     */
    void takePhoto() {
        // API 23 and below tag "6.0" and write straight to photoFile, while newer versions tag
        // "7.0" and use a FileProvider file. A non-empty tag is what later makes cropImage on API
        // 24+ read photoUri.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            sdkVersionTag = "6.0";
            takePhotoLegacy();
        } else {
            sdkVersionTag = "7.0";
            takePhotoWithProvider();
        }
    }

    String sdkVersionTag;
    File cropOutputFile;

    /**
     *  Takes photo using FileProvider, since 7.0
     */
    private void takePhotoWithProvider() {
        TempFileHelper factory = new TempFileHelper();
        // This local file shadows the field photoFile; the camera writes here, and the crop later
        // reads it through photoUri.
        File photoFile = factory.createPhotoFile();
        //兼容Android 7.0以上 使用file:// URI 标签创建文件会触发FileUriExposedException
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, "com.garritix.brother.brotheraides.myprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        Intent takePictureIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        //在MediaStore中登记该图片，并把得到的Uri作为拍照的输出位置
        ContentValues value = new ContentValues(1);
        value.put(MediaStore.MediaColumns.DATA, photoFile.getAbsolutePath());
        // The camera writes to the MediaStore entry registered for this file path, not directly to
        // photoUri.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value));
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, 1);
    }

    /**
     * Takes photo using Intent, before 7.0
     */
    private void takePhotoLegacy() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(takePictureIntent, 1);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only a successful capture continues. On API 24+ with a tag set, cropImage ignores
            // these two URIs and uses photoUri and cropOutputFile instead.
            cropImage(Uri.fromFile(photoFile), Uri.fromFile(photoFile));
        } else if (requestCode == 2 && data != null) {
            Uri selectedUri = data.getData();
            cropImage(selectedUri, Uri.fromFile(photoFile));
        } else if (requestCode == 3) {
            // The crop result needs non-null data even though the image is read back from a file.
            // The tag picks cropOutputFile for camera photos on API 24+, and photoFile otherwise.
            if (data != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!TextUtils.isEmpty(sdkVersionTag)) {
                        loadHeadImage(cropOutputFile);
                    } else {
                        loadHeadImage(photoFile);
                    }
                } else {
                    loadHeadImage(photoFile);
                }
            }
        }
    }

    void loadHeadImage(final File file) {
        ImageLoader2.loadImageWithListener(this, headImageView, file, new ImageLoadListener() {
            @Override
            public void onResourceReady(@Nullable Drawable resource) {
                // The cast expects the loader to deliver a BitmapDrawable.
                headBitmap = ((BitmapDrawable) resource).getBitmap();
                headImageView.setImageBitmap(headBitmap);
                // Files that need saving are rewritten from the shown bitmap, and any other file
                // is sent as it is. If saving throws, headFile and the shown picture are cleared.
                if (ImageFileUtils.needsSave(file)) {
                    try {
                        headFile = ImageFileUtils.saveBitmap(UpdatePersonalDataActivity.this, headBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        headFile = null;
                        headImageView.setImageDrawable(null);
                        ToastUtils.showToast(UpdatePersonalDataActivity.this, "头像保存失败");
                    }
                } else {
                    headFile = file;
                }

            }

            @Override
            public void onLoadFailed(@Nullable GlideException e) {
                Logger.debug("fz", "加载失败 ： " + e.getMessage());
            }
        });
    }

    Bitmap headBitmap;


    private void cropImage(Uri sourceUri, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Camera photos on API 24+ are cropped from the content URI into a fresh crop file,
            // with read and write grants. Gallery picks and older versions crop sourceUri straight
            // into outputUri.
            if (!TextUtils.isEmpty(sdkVersionTag)) {
                TempFileHelper factory = new TempFileHelper();
                cropOutputFile = factory.createCropFile();
                Uri cropOutputUri = Uri.fromFile(cropOutputFile);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
            } else {
                intent.setDataAndType(sourceUri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
        } else {
            intent.setDataAndType(sourceUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }
        // Asks for a square 1:1 crop scaled to 300 by 300 pixels in PNG; "return-data" also asks
        // for the bitmap in the result Intent.
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);    //黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


    @Override
    public void initTitle() {
        super.initTitle();
        //隐藏返回按钮
        this.backView.setVisibility(View.GONE);
        this.titleText.setText("个人信息");
    }

    @Override
    public void onError(BaseResp baseResp) {
        AppUtils2.handleResponseError(baseResp, this);

    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        String url = baseResp.getUrl();
        // Only the setUserInfoUrl reply is handled; replies for any other URL are ignored.
        if (url.equals(ServerUrls.setUserInfoUrl)) {
            if (baseResp.getState().equals("ok")) {
                LoginResp loginResp = JsonUtils.fromJson(baseResp.getData(), LoginResp.class);
                preferences.getPrefs().putString("headpic", loginResp.getHeadpic());
                preferences.getPrefs().putString("nickname", loginResp.getNickname());
                ToastUtils.showToast(this, "信息提交成功");
                // The IM user entry pairs the uid stored in preferences with the nickname and
                // picture URL returned by the server.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(preferences.getPrefs().getString("uid", ""), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                ActivityNavigator.startMainActivity(this);
                UpdatePersonalDataActivity.this.finish();
            } else {
                ToastUtils.showToast(this, baseResp.getMessage());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // If any permission was refused, a dialog offers to cancel or to open the app
                // settings, and no photo is taken. When all are granted, takePhoto runs.
                if (!AppUtils2.allGranted(grantResults)) {
                    permissionDialog = DialogUtils2.createMsgDialog(this, null, "请添加必要权限", "取消", "设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionDialog.dismiss();
                            //跳转到权限设置界面
                            ActivityNavigator.openAppSettings(UpdatePersonalDataActivity.this);
                        }
                    });
                    permissionDialog.show();
                } else {
                    takePhoto();
                }

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
