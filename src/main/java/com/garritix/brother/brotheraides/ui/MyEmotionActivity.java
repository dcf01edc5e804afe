/*
 * Shows the user's stickers in a grid and reloads them from the server through the presenter after
 * a sticker is added or deleted. The right title button works in two steps: the first tap turns on
 * selection, and the second either turns it off when nothing is checked or posts the checked ids
 * for deletion. A picked image is copied into the cache, measured without decoding its pixels, and
 * uploaded with its width and height. Server replies arrive in onSuccess and are routed by URL,
 * and a successful change broadcasts UPDATE_EMOTION.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.EmotionAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.MyEmotionBean;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.net.request.RequestCallback;
import com.garritix.brother.brotheraides.net.request.RequestParam;
import com.garritix.brother.brotheraides.service.http.HttpClient;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * My stickers, with a tile to add one: a picture picked from the gallery is uploaded with its size
 * and the list reloads. "整理" shows the check boxes; "删除" then deletes the checked stickers. After
 * a change the chat's sticker tab, which shows the same list, is told to reload ("update_emotion").
 */
public class MyEmotionActivity extends BaseActivity implements ResponseCallback {

    /**
     * Request code that onActivityResult matches to tell the gallery pick apart.
     */
    private static final int REQUEST_PICK = 1;

    private UserPresenter presenter;
    private EmotionAdapter adapter;
    private final List<MyEmotionBean> emotions = new ArrayList<>();
    /**
     * True while selection is on; it decides what a tap on the right title does, and only
     * stopEditing resets it.
     */
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_emotion);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("我的表情");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("整理");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base click handling runs first for every click; only the right title is handled
        // after it.
        if (v.getId() != R.id.tv_top_righttitle) {
            return;
        }
        if (!editing) {
            editing = true;
            // Old checks are cleared on entry, so a selection from an earlier round is never
            // deleted; mode 0 is set while selecting and mode 1 when not.
            adapter.clearSelection();
            adapter.setMode(0);
            rightTitleView.setText("删除");
        } else if (adapter.selected.isEmpty()) {
            stopEditing();
        } else {
            StringBuilder ids = new StringBuilder();
            for (MyEmotionBean emotion : adapter.selected) {
                // The ids are joined with commas and no trailing separator, e.g. ids 3, 7 and 9
                // give "3,7,9".
                ids.append(ids.length() == 0 ? "" : ",").append(emotion.getId());
            }
            // The delete request goes to the HTTP client directly. Its callbacks forward to
            // onSuccess and onError, so the reply is routed like the presenter's, and onComplete
            // hides the loading shown here.
            showLoading();
            ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).post(ServerUrls.expressionDeleteUrl,
                    this, new RequestCallback() {
                        @Override
                        public void onResponse(Object t) {
                            onSuccess((BaseResp) t);
                        }

                        @Override
                        public void onFailure(Object t) {
                            onError((BaseResp) t);
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                        }
                    }, BaseResp.class, new RequestParam("id", ids.toString()));
        }
    }

    /**
     * Leaves selection; called when the second tap finds nothing checked and after a successful
     * delete.
     */
    private void stopEditing() {
        editing = false;
        adapter.setMode(1);
        rightTitleView.setText("整理");
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        // The adapter wraps the same list object that onSuccess refills, so notifyDataSetChanged
        // is enough to show a reload.
        adapter = new EmotionAdapter(this, emotions, 1);
        adapter.setAddListener(() ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
        ((GridView) findViewById(R.id.gv_my_emotion)).setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter.loadEmotions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a content URI.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The timestamp gives each pick its own cache file name, and that name is also sent as the
        // upload's file name.
        File file = new File(getCacheDir(), "emotion_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // If openInputStream returns null the loop does not run and the file stays empty,
            // which then fails the size check below.
            while (in != null && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            ToastUtils.show2(this, "图片读取失败");
            return;
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds only the dimensions are read and no pixels are allocated; a file
        // that can't be decoded leaves outWidth non-positive and is rejected.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        if (size.outWidth <= 0) {
            ToastUtils.show2(this, "请选择图片");
            return;
        }
        presenter.uploadEmotion(file, "expression", file.getName(), size.outWidth, size.outHeight);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (ServerUrls.expressionGetUrl.equals(resp.getUrl())) {
            // clear followed by addAll keeps the list object the adapter holds and only replaces
            // its content.
            emotions.clear();
            emotions.addAll(ResponseParser.parseEmotionList(resp.getData()));
            adapter.notifyDataSetChanged();
        } else if (ServerUrls.expressionUploadUrl.equals(resp.getUrl())) {
            ToastUtils.show2(this, "添加成功");
            presenter.loadEmotions();
            BroadcastHub.getInstance(this).sendAction(IMEventManager.UPDATE_EMOTION);
        } else if (ServerUrls.expressionDeleteUrl.equals(resp.getUrl())) {
            ToastUtils.show2(this, "删除成功");
            // Selection is turned off before the reload, so the refreshed grid shows the normal
            // mode.
            stopEditing();
            presenter.loadEmotions();
            BroadcastHub.getInstance(this).sendAction(IMEventManager.UPDATE_EMOTION);
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }
}
