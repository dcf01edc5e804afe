/*
 * Entry screen for an incoming share request: it copies share parameters from the launching intent
 * into a ShareBean and then lists recent private and group conversations from the Rong IM client.
 * Tapping a conversation hands it to ShareManager, which shares the bean there. If no uid is
 * stored the user is sent to the SDK activity with code 1002 instead. For non-URL shares it also
 * requests app information from connectAppInfoUrl and asks the user what to do if the uid returned
 * differs from the stored one. Leaving through Back or the title's back icon posts
 * "sdk_finish_acticity" so other screens of the share flow close, and broadcasts a cancel result
 * to the calling package. Type 2 non-URL shares also download the image at url in the background
 * and save it as a JPEG file on the bean.
 */
package com.garritix.brother.brotheraides.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.adapter.ConversationAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ImageFileUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.garritix.brother.brotheraides.view.CommTitle;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 最近联系人列表
 */

public class RecentlyContactsListActivity extends BaseFragmentActivity implements View.OnClickListener, MessageListener {

    /**
     * Sent as the "fromType" extra of the result broadcast.
     */
    public static final int REQUEST_CODE = 1001;
    /**
     * Status values for the "status" and "cnmessage" extras of the result broadcast.
     */
    public static final String ON_SUCCESS = "onSuccess";
    public static final String ON_FAILURE = "onFailure";
    public static final String ON_CANCEL = "onCancel";
    private EditText searchEdit;
    private ListView recentList;
    private TextView searchCancel;
    /**
     * Conversations are appended here by each successful loadConversations, and the adapter
     * displays this list.
     */
    private List<Conversation> conversations = new ArrayList<>();
    /**
     * Resolved from ServiceLocator when the field is initialised; its "uid" preference decides
     * whether the user counts as signed in.
     */
    private PreferenceStore sharedPrefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");

    /**
     * Filled in initData; the thumbnail download later writes imgFile into it from an OkHttp
     * callback thread.
     */
    private ShareBean shareParams;
    private CommTitle title;
    private TextView emptyView;
    private ShareManager conversationOpener;

    protected PresenterContract.Presenter providePresenter() {
        return createPresenter();
    }

    protected DataRequester createPresenter() {
        return new DataRequester();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_recently_contacts);
    }

    @Override
    protected void initViews() {
        // The Rong IM connection is started here, before initData calls loadConversations.
        AppUtils2.connectRongIm();
        EventBus2.getInstance().register(this);
        conversationOpener = new ShareManager(this);
        title = (CommTitle) findViewById(R.id.recentlyContactsListCommtitle);
        emptyView = (TextView) findViewById(R.id.img);
        searchEdit = (EditText) findViewById(R.id.searchConversationActivityEdit);
        recentList = (ListView) findViewById(R.id.recentlyList);
        searchCancel = (TextView) findViewById(R.id.searchConversationActivityCancel);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        title.getLeftIv().setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the send action and Enter key events; other editor actions fall through
                // to the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
        searchCancel.setOnClickListener(this);
        findViewById(R.id.recentlyContactsListLayout).setOnClickListener(this);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the conversation query.
                loadConversations();
            }
        });
    }

    @Override
    public void initData() {
        //得到传递过来的数据
        shareParams = new ShareBean();

        // Without extras the bean keeps its defaults: type 0 matches no branch below and
        // isUrlShare is false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shareParams.type = extras.getInt("type");
            shareParams.isUrlShare = extras.getBoolean("isUrlShare");
            // Types 1, 5 and 2 read url, cnthumb and extra; type 5 adds backinfo, and type 2
            // downloads url as an image when this is not a URL share and url is not empty.
            if (shareParams.type == 1) {
                shareParams.url = extras.getString("cnurl");
                shareParams.cnthumb = extras.getString("cnthumb");
                shareParams.cnExtra1 = extras.getString("extra");
            } else if (shareParams.type == 5) {
                shareParams.url = extras.getString("cnurl");
                shareParams.cnthumb = extras.getString("cnthumb");
                shareParams.cnExtra1 = extras.getString("extra");
                shareParams.backinfo = extras.getString("backinfo");
            } else if (shareParams.type == 2) {
                shareParams.url = extras.getString("cnurl");
                shareParams.cnExtra1 = extras.getString("extra");
                shareParams.cnthumb = extras.getString("cnthumb");

                if (!shareParams.isUrlShare) {
                    if (!TextUtils.isEmpty(shareParams.url)) {
                        downloadThumbnail(shareParams.url);
                    }
                }
            }
            // These fields are read for every type, including unknown ones.
            shareParams.cnthumbData = extras.getString("cnthumbdata");
            shareParams.packageName = extras.getString("packageName");
            shareParams.cncontent = extras.getString("cncontent");
            shareParams.cntitle = extras.getString("cntitle");

            shareParams.appid = extras.getString("appId");
            shareParams.appsecret = extras.getString("appSecret");
            shareParams.appName = extras.getString("appName");
            shareParams.appLogo = extras.getString("appLogo");

            // With no thumbnail in the extras, the calling app's logo stands in for it.
            if (TextUtils.isEmpty(shareParams.cnthumb)) {
                shareParams.cnthumb = shareParams.appLogo;
            }
        }


        String prefUid = sharedPrefs.getPrefs().getString("uid", "");
        if (TextUtils.isEmpty(prefUid)) {//未登录
            // Code 1002 goes to the SDK activity with the parsed bean; the return skips the
            // conversation load and the app information request.
            ActivityNavigator.startSdkActivity(this, 1002, shareParams);
            finish();
            return;
        }

        loadConversations();
        // The app information request is only made for non-URL shares and sends appid, appsecret
        // and the extra string.
        if (!shareParams.isUrlShare) {
            HashMap map = new HashMap();
            map.put("appid", shareParams.appid);
            map.put("appsecret", shareParams.appsecret);
            map.put("cnextra", shareParams.cnExtra1);
            ((DataRequester) presenter).requestAuthInfo(ServerUrls.connectAppInfoUrl, map);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comm_left_iv:
                // The event closes the other screens of the flow that listen for it, then the
                // calling app is told the share was cancelled.
                EventBus2.getInstance().post("sdk_finish_acticity", null);
                sendResultBroadcast(this, shareParams, REQUEST_CODE, ON_CANCEL, ON_CANCEL);
                finish();
                break;
            case R.id.recentlyContactsListLayout:
                // Opens contact selection with the same parameters; this screen stays open
                // underneath.
                ActivityNavigator.startSelectContactsSDKActivity(this, shareParams);
                break;
            case R.id.searchConversationActivityCancel:
                AppUtils2.hideKeyboard(this, searchEdit);
                finish();
                break;
        }
    }

    @Override
    public void onRequestError(String requestId, int requestFrom, Object reply) {
        DataEntity entity = (DataEntity) reply;
        super.onRequestError(requestId, requestFrom, entity);
        // Failures of shareRunUrl are left to other code; any other failure with a reply shows its
        // msg and closes the screen.
        if (!ServerUrls.shareRunUrl.equals(requestId) && entity != null) {
            ToastUtils.show2(this, entity.msg);
            finish();
        }
    }

    @Override
    public void onRequestSuccess(String requestId, int requestFrom, Object reply) {
        DataEntity entity = (DataEntity) reply;
        super.onRequestSuccess(requestId, requestFrom, entity);
        // Only the app information reply with requestFrom 0 is handled.
        if (ServerUrls.connectAppInfoUrl.equals(requestId) && requestFrom == 0) {
            AuthInfo xieyiInfo = (AuthInfo) entity.data;
            String uid = xieyiInfo.uid;

            // Only user_type "1" is checked: an empty uid shows an error and closes, a uid
            // different from the stored one opens the account dialog, and a matching uid changes
            // nothing.
            if ("1".equals(xieyiInfo.user_type)) {
                if (TextUtils.isEmpty(uid)) {
                    ToastUtils.show2(this, "参数错误！！！");
                    finish();
                } else {
                    String prefUid = sharedPrefs.getPrefs().getString("uid", "");
                    if (!prefUid.equals(uid)) {//uid 不相等
                        // onInput logs out and exits the app, while onConfirm only closes this
                        // screen.
                        AppDialogs.DialogCallback2 callback = new AppDialogs.DialogCallback2() {
                            @Override
                            public void onInput(String newName) {
                                AppUtils2.logoutAndExit(RecentlyContactsListActivity.this);
                            }

                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onResult(String requestId, String content) {

                            }
                        };

                        AppDialogs.createThirdAccountDialog(this, callback).show();
                    }
                }
            }
        }
    }


    public void loadConversations() {
        // Only private and group conversations are requested from the Rong IM client.
        io.rong.imlib.model.Conversation.ConversationType[] conversationTypes = {
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                io.rong.imlib.model.Conversation.ConversationType.GROUP
        };
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleConversations((List) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                recentList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            public void handleConversations(List<io.rong.imlib.model.Conversation> conversationsList) {
                // A titled conversation is kept as is; an untitled one is filled from
                // FriendManager's friend or group with the same target id, and dropped when no
                // local match exists, e.g. an untitled PRIVATE chat whose target id is unknown.
                if (null != conversationsList && conversationsList.size() > 0) {
                    recentList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    for (int i = 0; i < conversationsList.size(); i++) {
                        if (!TextUtils.isEmpty(conversationsList.get(i).getConversationTitle())) {
                            conversations.add(conversationsList.get(i));
                        } else if (conversationsList.get(i).getConversationType() == io.rong.imlib.model.Conversation.ConversationType.PRIVATE) {
                            Friend friend = FriendManager.getInstance().getFriend(conversationsList.get(i).getTargetId());
                            if (null != friend) {
                                conversationsList.get(i).setConversationTitle(friend.getName());
                                conversationsList.get(i).setPortraitUrl(friend.getPortraitUri().toString());
                                conversations.add(conversationsList.get(i));
                            }
                        } else if (conversationsList.get(i).getConversationType() == io.rong.imlib.model.Conversation.ConversationType.GROUP) {
                            Groups groups = FriendManager.getInstance().getGroup(conversationsList.get(i).getTargetId());
                            if (null != groups) {
                                conversationsList.get(i).setConversationTitle(groups.getName());
                                conversationsList.get(i).setPortraitUrl(groups.getPortraitUri());
                                conversations.add(conversationsList.get(i));
                            }
                        }
                    }
                    // A new adapter is built over the shared list on each successful load,
                    // carrying shareParams for its rows.
                    ConversationAdapter adapter = new ConversationAdapter(RecentlyContactsListActivity.this, conversations, shareParams);
                    recentList.setAdapter(adapter);
                    adapter.setOnConversationClickListener(new ConversationAdapter.OnConversationClickListener() {
                        @Override
                        public void onConversationClick(io.rong.imlib.model.Conversation conversation, io.rong.imlib.model.Conversation.ConversationType type) {
                            conversationOpener.shareToConversation(RecentlyContactsListActivity.this, conversation, type, shareParams);
                        }
                    });
                } else {
                    // A null or empty result shows the empty view instead of the list.
                    recentList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // Because the flag is set after this check, the toast appears only from the
                    // second empty result on, such as a retry from the empty view.
                    if (hasShownEmptyToast) {
                        ToastUtils.show2(RecentlyContactsListActivity.this, "暂无数据，请创建新聊天");
                    }
                    hasShownEmptyToast = true;
                }
            }
        }, conversationTypes);
    }

    private boolean hasShownEmptyToast = false;


    /**
     * Runs the download on OkHttp's background threads; a success decodes the bytes into a Bitmap
     * and saves it as a new JPEG file on shareParams.imgFile, and a network failure shows a toast
     * through the UI thread.
     */
    private void downloadThumbnail(String url) {

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showOnUiThread(getApplicationContext(), "连接网络失败！请检查网络！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole response body is read into memory before decoding.
                byte[] bytes = response.body().bytes();
                Bitmap thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                shareParams.imgFile = ImageFileUtils.saveJpegToNewFile(RecentlyContactsListActivity.this, thumb);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Unlike MyGroupsSDKActivity, any Back event is handled here whatever its action, with the
        // same close-and-cancel steps as the title icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus2.getInstance().post("sdk_finish_acticity", null);
            sendResultBroadcast(this, shareParams, REQUEST_CODE, ON_CANCEL, ON_CANCEL);
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void sendResultBroadcast(Activity activity, ShareBean outerBean, int requestCode, String status, String message) {
        // A null bean sends nothing, and an empty packageName only shows a toast, since the
        // broadcast needs a target package.
        if (outerBean == null)
            return;
        if (TextUtils.isEmpty(outerBean.packageName)) {
            ToastUtils.show2(ApplicationHelper.sContext, "跳转异常");
            return;
        }
        Intent intent = new Intent("com.android.cnsdklibrary");
        // An explicit component sends the broadcast only to that receiver class inside the calling
        // app's package.
        intent.setComponent(
                new ComponentName(outerBean.packageName,
                        "com.android.sdklibrary.utils.ReceiveCNBrocastReceiver"));
        // accessToken and openId are always the fixed value "cn"; only status, message and
        // fromType vary.
        intent.putExtra("accessToken", "cn");
        intent.putExtra("openId", "cn");

        intent.putExtra("status", status);
        intent.putExtra("cnmessage", message);
        intent.putExtra("fromType", requestCode);
        activity.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
        // Cancels ShareManager's pending upload so it does not run on after the screen is gone.
        if (null != conversationOpener) {
            conversationOpener.cancelUpload();
        }
    }

    @Override
    public void onMessage(String message, Object data) {
        if ("sdk_finish_acticity".equals(message)) {
            // With no data the screen closes; an Integer other than 1002 closes it too, while 1002
            // leaves it open, and data of any other type would fail the cast.
            if (data != null) {
                int code = (Integer) data;
                if (code != 1002) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }
}
