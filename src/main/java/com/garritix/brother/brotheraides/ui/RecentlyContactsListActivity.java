/*
 * Lets a signed-in user pick a recent private or group chat and send it content shared in by
 * another app, then reports the outcome back to that app. initData copies the launching intent's
 * extras into a ShareBean and sends the user to login when no uid is stored. Otherwise it loads
 * conversations from RongIM and, for non-URL shares, asks UserPresenter for app info, whose reply
 * arrives in onSuccess. Picking a row calls shareTo, which confirms through a dialog and sends a
 * custom, image or text message chosen by shareBean.type. For non-URL image shares, the image is
 * downloaded on a background thread into shareBean.imgFile, which shareTo reads later. Failures
 * and the return dialog's submit path answer the caller with an explicit broadcast.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garritix.brother.brotheraides.EBApplication;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.ConversationAdapter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.ShareBean;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.view.LoadingView;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.im.immessage.CNShareMessage;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityRouter;
import com.garritix.brother.brotheraides.util.ActivityUtil;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ImageFileUtil;
import com.garritix.brother.brotheraides.util.ShareStateManager;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.util.widget.ShareDialog;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements ResponseCallback so UserPresenter replies land in onSuccess and onError, and
 * LoadingView so the presenter can be attached to this screen.
 */
public class RecentlyContactsListActivity extends BaseActivity implements ResponseCallback, LoadingView {
    /**
     * Sent back to the calling app as the "fromType" extra of every result broadcast.
     */
    public static final int REQUEST_CODE = 1001;
    /**
     * The status values put in the broadcast's "status" extra; success is reported from the return
     * dialog and failure from the image and custom-message send callbacks.
     */
    public static final String STATUS_SUCCESS = "onSuccess";
    public static final String STATUS_FAILURE = "onFailure";
    private TextView emptyView;
    private TextView cancelView;
    private EditText searchEdit;
    private String url;
    private String extra;
    private String thumb;
    private String title;
    private ListView recentlyList;
    /**
     * Filled by handleConversations with every conversation that has or can be given a title, and
     * handed to ConversationAdapter as its rows.
     */
    private List<Conversation> conversations = new ArrayList<>();
    /**
     * Fetched once from ServiceLocator when the activity object is built; its "uid" string is
     * treated as the signed-in user, and an empty value forces the login route in initData.
     */
    private PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
    private UserPresenter friendPresenter;
    /**
     * Built in initData from the intent extras, written again by the download callback (imgFile),
     * and read by shareTo, the send callbacks and sendResultBroadcast.
     */
    private ShareBean shareBean;
    /**
     * Starts false, so the first empty load shows no toast and only sets it; a later empty load,
     * for example after tapping the empty view, shows the "no data" toast.
     */
    private boolean emptyToastShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recently_contacts);
        super.onCreate(savedInstanceState);
        EBApplication.activityList.add(this);
        ActivityUtil.prepare();
    }

    @Override
    public void initView() {
        emptyView = (TextView) findViewById(R.id.img);
        friendPresenter = new UserPresenter();
        // Attaching the activity lets the presenter call back into its ResponseCallback and
        // LoadingView methods.
        friendPresenter.attachView(this);
        searchEdit = (EditText) findViewById(R.id.searchConversationActivityEdit);
        recentlyList = (ListView) findViewById(R.id.recentlyList);
        cancelView = (TextView) findViewById(R.id.searchConversationActivityCancel);
        searchEdit.addTextChangedListener(searchWatcher);
        // Returning true marks a send action or an Enter key as handled, so these keys trigger
        // nothing further in the search field.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("最近联系人");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        shareBean = new ShareBean();
        Bundle bundle = intent.getExtras();
        // The type decides which extras are read: 1 and 5 carry custom-message fields (5 also
        // backinfo), 2 is an image, and any other value, such as 3 for text, reads only the common
        // fields below.
        shareBean.type = bundle.getInt("type");
        shareBean.isUrlShare = bundle.getBoolean("isUrlShare");
        if (shareBean.type == 1) {
            shareBean.url = bundle.getString("cnurl");
            shareBean.cnthumb = bundle.getString("cnthumb");
            shareBean.cnExtra1 = bundle.getString("extra");
        } else if (shareBean.type == 5) {
            shareBean.url = bundle.getString("cnurl");
            shareBean.cnthumb = bundle.getString("cnthumb");
            shareBean.cnExtra1 = bundle.getString("extra");
            shareBean.backinfo = bundle.getString("backinfo");
        } else if (shareBean.type == 2) {  //图片分享
            shareBean.url = bundle.getString("cnurl");
            shareBean.cnExtra1 = bundle.getString("extra");
            shareBean.cnthumb = bundle.getString("cnthumb");
            // For an image that is not a URL share, the "cnurl" value is fetched over HTTP; an
            // empty value returns here, before the common fields are read, the login check runs or
            // conversations load.
            if (!shareBean.isUrlShare) {
                if (TextUtils.isEmpty(shareBean.url)) {
                    return;
                } else {
                    downloadImageForShare(shareBean.url);
                }
            }
        }
        // Fields shared by every type; cntitle is required later by shareTo, and packageName names
        // the app that receives result broadcasts.
        shareBean.cnthumbData = bundle.getString("cnthumbdata");
        shareBean.packageName = bundle.getString("packageName");
        shareBean.cncontent = bundle.getString("cncontent");
        shareBean.cntitle = bundle.getString("cntitle");
        shareBean.appid = bundle.getString("appId");
        shareBean.appsecret = bundle.getString("appSecret");
        shareBean.appName = bundle.getString("appName");
        shareBean.appLogo = bundle.getString("appLogo");
        // With no stored uid, the login screen is opened with request code 1002 and this
        // shareBean, and this screen closes without loading any chats.
        if (TextUtils.isEmpty(preferenceStore.getPreferences().getString("uid", ""))) {
            ActivityRouter.toLogin(RecentlyContactsListActivity.this, 1002, shareBean);
            finish();
            return;
        }

        loadConversations();
        // App info is requested only for non-URL shares, so the uid check in onSuccess never runs
        // for URL shares.
        if (!shareBean.isUrlShare)
            friendPresenter.connectAppInfo(this, shareBean.appid, shareBean.appsecret);
    }

    @Override
    public void initListener() {
        cancelView.setOnClickListener(this);
        // A tap on this layout goes to onClick, which opens the create-chat screen with the
        // current shareBean.
        findViewById(R.id.recentlyContactsListLayout).setOnClickListener(this);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the load; a second empty result then shows the
                // toast (see emptyToastShown).
                loadConversations();
            }
        });
    }

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            searchEdit.getText().toString();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchConversationActivityCancel:
                // The keyboard is hidden before finishing so it does not stay up over the previous
                // screen.
                AppUtils2.hideKeyboard(RecentlyContactsListActivity.this, searchEdit);
                finish();
                break;
            case R.id.recentlyContactsListLayout:
                ActivityRouter.toCreateChat(RecentlyContactsListActivity.this, shareBean, false);
                break;
        }
    }

    /**
     * Shows the server message for any failed presenter request.
     */
    @Override
    public void onError(BaseResp response) {
        ToastUtils.show(RecentlyContactsListActivity.this, response.getMessage());
    }

    /**
     * Acts only on the app-info reply with code 0. When user_type is "1", a missing uid shows an
     * error and closes the screen. A uid that differs from the stored one opens a dialog where
     * confirm closes the screen and submit logs out and exits. Other user types pass with no
     * action.
     */
    @Override
    public void onSuccess(BaseResp response) {
        if (("https://open.service.example/connect/appinfo").equals(response.getUrl())) {  //获取应用信息
            if (response.getCode() == 0) {
                JSONObject obj = JsonUtils.toJsonObject(response.getData());
                String userId = JsonUtils.getString(obj, "uid");
                String user_type = JsonUtils.getString(obj, "user_type");
                if ("1".equals(user_type)) {
                    if (TextUtils.isEmpty(userId)) {
                        ToastUtils.show(this, "参数错误！！！");
                        finish();
                    } else {
                        //判断 当前用户 是否是分享用户
                        if (!preferenceStore.getPreferences().getString("uid", "").equals(userId)) {
                            /* 弹出提示框，提示当前分享用户非登录用户 */
                            ShareDialog.createUserCheckDialog(this, new ShareDialog.ShareDialogListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }

                                @Override
                                public void onSubmit(String content) {
                                    AppUtils2.logoutAndExit(RecentlyContactsListActivity.this);
                                }

                                @Override
                                public void onEvent(String moduleName, String eventName) {

                                }
                            }).show();
                        }
                    }
                }
            }
        }
    }


    /**
     * Asks RongIM asynchronously for PRIVATE and GROUP conversations; the list is rebuilt in the
     * callback rather than returned.
     */
    public void loadConversations() {
        Conversation.ConversationType[] mConversationsTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversationList) {
                handleConversations(conversationList);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // A load error shows the same empty view as an empty list, but never the toast.
                recentlyList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            // Keeps a conversation as-is when it already has a title. Otherwise a private chat
            // takes the name and portrait of the FriendManager friend with its target id, and a
            // group takes those of the matching group; unmatched ones are dropped. Example: [A
            // titled, B untitled private with a known friend, C untitled unknown group] adds A and
            // B, with B renamed to the friend's name.
            public void handleConversations(List<Conversation> conversationList) {
                if (conversationList != null && conversationList.size() > 0) {
                    recentlyList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    for (int i = 0; i < conversationList.size(); i++) {
                        if (!TextUtils.isEmpty(conversationList.get(i).getConversationTitle())) { //会话冲存在标题的话 直接添加
                            conversations.add(conversationList.get(i));
                        } else {
                            if (conversationList.get(i).getConversationType() == Conversation.ConversationType.PRIVATE) { //单聊 标题是空
                                //根据uuid 查找 标题
                                Friend friend = FriendManager.getInstance().getFriend(conversationList.get(i).getTargetId());
                                if (friend != null) {
                                    conversationList.get(i).setConversationTitle(friend.getName());
                                    conversationList.get(i).setPortraitUrl(friend.getPortraitUri().toString());
                                    conversations.add(conversationList.get(i));
                                }
                            } else if (conversationList.get(i).getConversationType() == Conversation.ConversationType.GROUP) { //群组 标题是空
                                Groups groupInfo = FriendManager.getInstance().getGroup(conversationList.get(i).getTargetId());
                                if (groupInfo != null) {
                                    conversationList.get(i).setConversationTitle(groupInfo.getName());
                                    conversationList.get(i).setPortraitUrl(groupInfo.getPortraitUri());
                                    conversations.add(conversationList.get(i));
                                }
                            }
                        }
                    }

                    // A new adapter is set on each load, and its row selection is routed to
                    // shareTo with the picked conversation and its type.
                    ConversationAdapter adapter = new ConversationAdapter(RecentlyContactsListActivity.this, conversations, shareBean);
                    recentlyList.setAdapter(adapter);
                    adapter.setOnSelectListener(new ConversationAdapter.ConversationSelectListener() {
                        @Override
                        public void onSelect(Conversation cvs, Conversation.ConversationType type) {
                            shareTo(cvs, type);
                        }
                    });
                } else {
                    recentlyList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (emptyToastShown) {
                        ToastUtils.show(RecentlyContactsListActivity.this, "暂无数据，请创建新聊天");
                    }
                    emptyToastShown = true;
                }
            }

        }, mConversationsTypes);
    }

    private List<Conversation> filterConversations(String input) {
        List<Conversation> c = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            Conversation cv = conversations.get(i);
            if (("group".equals(cv.getConversationType().getName()) ||
                    "private".equals(cv.getConversationType().getName())) && cv.getConversationTitle().contains(input)) {
                c.add(cv);
            }
        }
        return c;
    }

    /*
    * 发送分享消息
    * */
    private void shareTo(final Conversation cvs, final Conversation.ConversationType type) {
        // Every share type needs a non-empty cntitle; otherwise only a toast is shown. With a
        // title, a dialog shows the target chat's portrait and title with the share title, and
        // nothing is sent until it is confirmed.
        if (TextUtils.isEmpty(shareBean.cntitle)) {
            ToastUtils.show(RecentlyContactsListActivity.this, "标题不能为空");
        } else {
            //分享到应用中
            ShareDialog.getInstance().showShareDialog(this, getResources().getString(R.string.share), cvs.getPortraitUrl(), cvs.getConversationTitle(), shareBean.cntitle, new ShareDialog.ShareDialogListener() {
                @Override
                public void onConfirm() {
                    // Packs all share fields into one custom message, with the numeric type turned
                    // into text, e.g. 5 becomes "5".
                    CNShareMessage mess = CNShareMessage.obtain(shareBean.type + "",shareBean.cntitle, shareBean.cncontent,
                            shareBean.cnthumb, shareBean.cnthumbData, shareBean.url, shareBean.appid, shareBean.appsecret, shareBean.appName, shareBean.appLogo,
                            shareBean.backinfo, shareBean.packageName,shareBean.cnExtra1);
                    // The loading dialog stays up until a send callback or an early return below
                    // dismisses it.
                    LoadingDialog2.show(RecentlyContactsListActivity.this);

                    // Types 1 and 5 send the custom message with the push_txt resource as push
                    // content.
                    if (shareBean.type == 1 || shareBean.type == 5) {//发送自定义消息
                        RongIM.getInstance().sendMessage(Message.obtain(cvs.getTargetId(), type, mess), getResources().getString(R.string.push_txt), null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                Logger.log("clll", "onSuccess");
                                LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                                // A non-URL share offers the return dialog, which reports success
                                // to the calling app; a URL share just toasts and closes.
                                if (!shareBean.isUrlShare) {
                                    showReturnDialog(RecentlyContactsListActivity.this, shareBean.cntitle, STATUS_SUCCESS, "0");
                                } else {
                                    ToastUtils.show(RecentlyContactsListActivity.this, "分享成功");
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Logger.log("clll", "onError");
                                LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                                // On failure the share state is reset, and non-URL shares report
                                // STATUS_FAILURE with the RongIM error code name as the message.
                                ShareStateManager.getInstance(RecentlyContactsListActivity.this).reset();
                                ToastUtils.show(RecentlyContactsListActivity.this, "分享失败");
                                if (!shareBean.isUrlShare) {
                                    sendResultBroadcast(REQUEST_CODE, STATUS_FAILURE, errorCode.name());
                                }
                            }
                        });
                    } else if (shareBean.type == 2) { //图片分享
                        // For URL image shares, cnthumb is taken as a local file path and refused
                        // when it resolves inside this app's data directory. Non-URL shares use
                        // the file saved by downloadImageForShare; if that download has not
                        // finished or did not save a file, imgFile is null and the send stops
                        // quietly.
                        if (shareBean.isUrlShare) {
                            File thumbFile = new File(shareBean.cnthumb);
                            if (isInsideAppData(thumbFile)) {
                                LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                                ToastUtils.show(RecentlyContactsListActivity.this, "分享失败");
                                return;
                            }
                            shareBean.imgFile = thumbFile;
                        } else if (shareBean.imgFile == null) {
                            LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                            return;
                        }
                        // The same local file is given as both image URIs of the message.
                        ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(shareBean.imgFile), Uri.fromFile(shareBean.imgFile), true);
                        RongIM.getInstance().sendImageMessage(Message.obtain(cvs.getTargetId(), type, imageMessage), getResources().getString(R.string.push_txt), "", new RongIMClient.SendImageMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                Logger.log("clll", "onSuccess");
                                LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                                // Unlike the custom-message path, a successful URL image share
                                // toasts but leaves this screen open.
                                if (!shareBean.isUrlShare) {
                                    showReturnDialog(RecentlyContactsListActivity.this, shareBean.cntitle, STATUS_SUCCESS, "0");
                                } else {
                                    ToastUtils.show(RecentlyContactsListActivity.this, "分享成功");

                                }
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Logger.log("clll", "onError");
                                ToastUtils.show(RecentlyContactsListActivity.this, "分享失败");
                                LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                                ShareStateManager.getInstance(RecentlyContactsListActivity.this).reset();
                                if (!shareBean.isUrlShare) {
                                    sendResultBroadcast(REQUEST_CODE, STATUS_FAILURE, errorCode.name());
                                }
                            }

                            @Override
                            public void onProgress(Message message, int i) {

                            }
                        });


                    } else if (shareBean.type == 3) { // 文字分享
                        // Text shares send cntitle as a plain TextMessage; success toasts and
                        // closes, while failure only toasts and sends no result broadcast.
                        TextMessage textMessage = TextMessage.obtain(shareBean.cntitle);
                        RongIM.getInstance().sendMessage(Message.obtain(cvs.getTargetId(), type, textMessage), getResources().getString(R.string.push_txt), "", new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                                ToastUtils.show(RecentlyContactsListActivity.this, "分享成功");
                                finish();

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                LoadingDialog2.dismiss(RecentlyContactsListActivity.this);
                                ToastUtils.show(RecentlyContactsListActivity.this, "分享失败");
                            }
                        });
                    }
                }

                @Override
                public void onSubmit(String content) {

                }

                @Override
                public void onEvent(String moduleName, String eventName) {

                }
            });
        }
    }

    /**
     * Confirm goes to the main screen and closes this one. Submit broadcasts the given status and
     * message (for example STATUS_SUCCESS and "0") to the calling app, posts an event through
     * BroadcastHub, then closes.
     */
    private void showReturnDialog(Context context, String title, final String status, final String message) {
        ShareDialog.getInstance().showConfirmDialog(context, "返回" + title, new ShareDialog.ShareDialogListener() {
            @Override
            public void onConfirm() {
                ActivityRouter.toMain(context);
                finish();
            }

            @Override
            public void onSubmit(String content) {
                sendResultBroadcast(REQUEST_CODE, status, message);
                BroadcastHub.getInstance(RecentlyContactsListActivity.this).send("x0000003");
                finish();
            }

            @Override
            public void onEvent(String moduleName, String eventName) {

            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, so a path like
     * dataDir/../dataDir/files/a.png still counts as inside. The trailing separator keeps a
     * sibling such as "/data/data/app2/x" from matching base "/data/data/app/". If a path cannot
     * be resolved, the IOException counts as inside, so the share is refused.
     */
    private boolean isInsideAppData(File file) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return true;
        }
    }

    //下载分享图片
    private void downloadImageForShare(String path) {
        // Uses a new OkHttpClient per call and enqueues the request, so initData returns before
        // the image exists. The response callback decodes the body bytes into a Bitmap, saves it
        // through ImageFileUtil and stores the File in shareBean.imgFile for shareTo to pick up.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(path).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data = response.body().bytes();
                //将byte[] 转为bitmap
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                shareBean.imgFile = ImageFileUtil.saveBitmap(RecentlyContactsListActivity.this, bitmap);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // the callback runs on a background thread, so the toast is posted to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "连接网络失败！请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //发送广播,通知第三方应用
    private void sendResultBroadcast(int requestCode, String status, String message) {
        // The explicit ComponentName sends the intent only to that receiver class inside the
        // package that started the share. The status and message arguments go into the "status"
        // and "cnmessage" extras, and requestCode into "fromType"; the two token extras are fixed
        // at "cn".
        Intent messageIntent = new Intent("com.android.cnsdklibrary");
        messageIntent.setComponent(new ComponentName(shareBean.packageName, "com.android.sdklibrary.utils.ReceiveCNBrocastReceiver"));
        messageIntent.putExtra("accessToken", "cn");
        messageIntent.putExtra("openId", "cn");
        messageIntent.putExtra("status", status);
        messageIntent.putExtra("cnmessage", message);
        messageIntent.putExtra("fromType", requestCode);
        sendBroadcast(messageIntent);
    }
}
