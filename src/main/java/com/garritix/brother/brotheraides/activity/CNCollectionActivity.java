/*
 * Shows the user's saved collection items in a list and lets each item be opened, forwarded,
 * deleted or copied according to its type string. The list is loaded in one request through
 * RemotePresenter. Server responses arrive through onRequestSuccess into onResultData, which
 * either fills the list and adapter or removes a deleted item. Tapping an item opens a file
 * preview, big picture or player, or plays a voice clip, downloading it through the AliOssUploader
 * first when no local copy exists. Long press or the adapter's menu callback opens a ListDialog
 * whose choice leads to forwardItem, deleteItem or copyText. The voiceIcon field and the
 * pendingDeletes map carry state between a user action and its later asynchronous callback.
 */
package com.garritix.brother.brotheraides.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.CollectionAdapter;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.bean.CollectionListBean;
import com.garritix.brother.brotheraides.bean.CollectionUploadMsgBean;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.common.alioss.callback.PlainMessageCallback;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.CNFilePreviewActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.ListDialog;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏列表界面
 *
 */

public class CNCollectionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle titleBar;
    private PullToRefreshListView listView;
    private RelativeLayout noContentLayout;

    /**
     * Replaced wholesale by the list from each successful load; deletions remove entries from it
     * in place, and the adapter is then given a copy.
     */
    private List<CollectionUploadMsgBean> collectionList =new ArrayList<>();
    /**
     * Its uri is the prefix joined to an item's content to build the full address for image and
     * video items, so it must hold the loaded value before those items are opened or forwarded.
     */
    private CollectionListBean collectionListBean=new CollectionListBean();
    private CollectionAdapter adapter;
    /**
     * One instance is reused for every voice download; each call to downloadVoice overwrites its
     * duration, object name and callback.
     */
    private AliOssUploader ossDownloader = null;
    /**
     * Holds the icon of the last tapped voice item so the download callback, which runs later,
     * knows which view to animate.
     */
    private ImageView voiceIcon;
    /**
     * Maps each delete request id to the item it removes, so the response can find that item even
     * if the list changed or other deletes finished first.
     */
    private final Map<Integer, CollectionUploadMsgBean> pendingDeletes = new HashMap<>();
    /**
     * Incremented before use, so the first delete request gets id 1, the next gets 2, and ids
     * never repeat within this screen.
     */
    private int deleteRequestId = 0;

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newCollectionPresenter();
    }

    /**
     * Errors go to onResponseData, whose body is empty, so a failed request leaves the list and
     * its views as they were.
     */
    @Override
    public void onRequestError(String action, int action_id, Object data) {
        onResponseData(action, action_id, (DataEntity) data);
    }

    /**
     * Every successful response, whether a load or a delete, is handed to onResultData, which
     * branches on the action URL.
     */
    @Override
    public void onRequestSuccess(String action, int action_id, Object data) {
        onResultData(action, action_id, (DataEntity) data);
    }

    public RemotePresenter newCollectionPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_collection_activity);
    }

    @Override
    public void initViews() {
        ossDownloader = new AliOssUploader();
        titleBar= (CommTitle) findViewById(R.id.collectionActivityTitle);
        noContentLayout= (RelativeLayout) findViewById(R.id.collectionActivityNoContentLayout);
        listView= (PullToRefreshListView) findViewById(R.id.collectionActivityListview);
        // Pull-to-refresh is turned off because initData fetches everything in a single page.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        titleBar.setTitle(getString(R.string.jrmf_collection));
    }

    @Override
    public void initListeners() {
        titleBar.getLeftIv().setOnClickListener(this);
        //设置Item长按事件
        listView.getRefreshableView()
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
               // Long press positions are treated as one ahead of collectionList, so position 1
               // opens the menu for index 0; the guard skips the menu while the list is empty.
               if(collectionList!=null && collectionList.size()>0) {
                   showItemMenu(position - 1);
                   Logger.debug("clll","收藏长按long---" + position );
               }
                return true;
            }
        });
        //设置Item点击事件
        listView.getRefreshableView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Activity owner = getHostActivity();
                        if(owner == null) return ;
                        if(collectionList!=null && collectionList.size()>0){
                            // Uses the same one-step offset as the long press handler: click
                            // position 1 reads collectionList index 0.
                            CollectionUploadMsgBean msg =collectionList.get(position-1);
                            if("5".equals(msg.type)){//文件协议
                                // A FileMessage is rebuilt from the saved item and wrapped in a
                                // private-conversation Message with an empty target id, because
                                // the preview screen reads both extras.
                                FileMessage content= buildFileMessage(msg);
                                Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, content);
                                message.setObjectName("CN:FileMsg");
                                Intent intent = new Intent(owner, CNFilePreviewActivity.class);
                                intent.putExtra("FileMessage", content);
                                intent.putExtra("Message", message);
                                startActivity(intent);
                                ActivityAnimUtils.startAnim(owner);

                            }else if("3".equals(msg.type)){
                                // The full image address is collectionListBean.uri followed by the
                                // item's content.
                                ActivityNavigator.startCNShowBigPicActivity(owner, collectionListBean.uri + msg.content);
                            }else if("4".equals(msg.type)){//视频协议
                                ActivityNavigator.startCNPlayerActivity(owner,collectionListBean.uri + msg.content,msg.content);
                            }else if("2".equals(msg.type)){//语音
                                ImageView imageView= (ImageView) view.findViewById(R.id.collectionItemVoiceIcon);
                                // Stored before any download starts, so CollectionDownloadCallback
                                // animates this row's icon when the file arrives.
                                voiceIcon =imageView;
                                // A voice item is looked for in the local files directory under
                                // its content name, and it is fetched only when that file is
                                // absent.
                                File cacheFile = new File(StoragePaths.CN_FILES_DIR + msg.content);
                                if (cacheFile.exists()) {
                                    playVoice(cacheFile,imageView);
                                    Logger.debug("clll","语音本地路径："+cacheFile.getAbsolutePath());
                                }else{
                                    downloadVoice(msg.content);
                                }
                            }
                            Logger.debug("clll","收藏长按---" + position );
                        }
                    }
                });
    }

    private void downloadVoice(String content) {
        // Configures the shared ossDownloader with zero duration and the item content as object
        // name, then starts the transfer; CollectionDownloadCallback then plays the file, or logs
        // on cleanup.
        ossDownloader.withDuration(0L);
        ossDownloader.withObjectName(content);
        // The callback carries no Message because the file is only played here, not sent.
        ossDownloader.setCallback(new CollectionDownloadCallback(null));
        ossDownloader.requestUpload();
    }

    @Override
    public void initData() {
        if (presenter != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // A single page of up to 999 items is requested, and the list never loads further
            // pages.
            params.put("page", "1");
            params.put("length", "999");
            ((RemotePresenter) presenter).loadCollectionList(ServerUrls.collectionSelectUrl, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IMEventManager.getInstance().showUnreadNotification(0, null);
    }

    @Override
    public void onClick(View v) {
        if(v==titleBar.getLeftIv()){
            //退出音频播放
            AudioPlayManager.getInstance().stopPlay();
            finish();
        }
    }

    public void onResponseData(String action, int action_id, DataEntity data) {
    }

    public void onResultData(String action, int action_id, DataEntity data) {
        if (ServerUrls.collectionSelectUrl.equals(action)) {
            if(action_id==0){
                // action_id 0 marks success; the bean replaces the previous one, so its uri and
                // list both come from the latest load.
                collectionListBean= (CollectionListBean) data.data;
                collectionList=collectionListBean.list;
                if(collectionList!=null && collectionList.size()>0){
                    listView.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.GONE);
                    // A new adapter is built on every successful load, and its menu callback
                    // passes positions without the click offset.
                    adapter=new CollectionAdapter(CNCollectionActivity.this,collectionList,collectionListBean.uri,2);
                    listView.setAdapter(adapter);
                    adapter.setCollectionItemListener(new CollectionAdapter.CollectionItemListener() {
                        @Override
                        public void onItemMenu(CollectionUploadMsgBean t, int position) {
                            showItemMenu(position);
                        }
                    });
                }else{
                    // An empty or null list hides the list view and shows the no-content layout
                    // instead.
                    listView.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.VISIBLE);
                }
            }else{
                ToastUtils.show2(CNCollectionActivity.this, data.msg);
            }

        }else if (ServerUrls.collectionCancelUrl.equals(action)) {
            if(action_id==0){
                // The tag carries the request id passed to uploadCollection in deleteItem, as a
                // string, so it is parsed back to look up the item to remove.
                String requestId = data.tag;
               // Removing by the stored bean rather than by position keeps the right item even
               // after earlier deletes shift indices; with ids 1 and 2 pending, either response
               // may arrive first.
               collectionList.remove(pendingDeletes.remove(Integer.parseInt(requestId)));
                if(collectionList.size()>0){
                    listView.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.GONE);
                    // The adapter gets a fresh copy, so later removals from collectionList do not
                    // change the list it holds.
                    List<CollectionUploadMsgBean> copyList=new ArrayList<>();
                    copyList.addAll(collectionList);
                    adapter.setData(copyList);
                }else{
                    listView.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.VISIBLE);
                }
            }else{
                ToastUtils.show2(CNCollectionActivity.this, data.msg);
            }
        }
    }

    /**
     * 收藏项长按的菜单
     */
    private void showItemMenu(final int position) {
        // Starts from transpond, delete and copy, then drops entries by type: type 2 keeps only
        // delete, types 3, 4 and 5 lose copy, and every other type, including 1, keeps all three.
        final CollectionUploadMsgBean msg =collectionList.get(position);
        final ListDialog listDialog=new ListDialog(CNCollectionActivity.this);
        List<String> itemData=new ArrayList<>();
        String[] menus = new String[]{
                getString(R.string.message_transpond),
                getString(R.string.message_delete),
                getString(R.string.message_copy)
        };
        itemData.clear();
        Collections.addAll(itemData, menus);
        //根据类型确定菜单选项
        if("2".equals(msg.type)){
            itemData.remove(menus[0]);
            itemData.remove(menus[2]);
        }else if("3".equals(msg.type)){
            itemData.remove(menus[2]);
        }else if("4".equals(msg.type)){
            itemData.remove(menus[2]);
        }else if("5".equals(msg.type)){
            itemData.remove(menus[2]);
        }
        listDialog.setItems(itemData);
        listDialog.show();
        // The choice is matched by its text, not by index, because removals shift indices; for a
        // type 2 item, delete sits at index 0.
        listDialog.setOnItemSelected((index, s) -> {
            if (menus[0].equals(s)) {
                forwardItem(msg);
            } else if (menus[1].equals(s)) {
                deleteItem(msg.collection_id,position);
            } else if (menus[2].equals(s)) {
                copyText(msg.content);
            }
        });
    }

    //消息转播
    private void forwardItem(CollectionUploadMsgBean msg) {
        // Each branch builds a private Message with an empty target id and a type-specific object
        // name, then opens the single-friend picker with it; type 2 has no branch, matching its
        // menu, which offers no forwarding.
        Activity owner = getHostActivity();
        if(owner == null) return ;
        if("1".equals(msg.type)){//文本
            // Text content is passed through the default decryption before it becomes a
            // TextMessage, the same step copyText applies.
            TextMessage message = TextMessage.obtain(AesCipher.decryptWithDefaults(msg.content));
            Message msgData = Message.obtain("", Conversation.ConversationType.PRIVATE, message);
            msgData.setObjectName("RC:TxtMsg");
            ActivityNavigator.startSelectSingleFriendActivity(owner, msgData);
        }else if("3".equals(msg.type)){//图片
            sendImage(collectionListBean.uri+msg.content);
        }else if("4".equals(msg.type)){//视频
            // The config flag picks VideoNewMessage or VideoMessage, and both are sent under the
            // object name CN:VideoMsg.
            if(ConfigManager.getInstance().isOssMediaOn()){
                sendNewVideo(owner,msg);
            }else{
                sendVideo(owner,msg);
            }
        } else if("5".equals(msg.type)){//文件
            FileMessage content= buildFileMessage(msg);
            // buildFileMessage returns null when parsing fails, in which case a failure toast is
            // shown and nothing is forwarded.
            if (null == content) {
                ToastUtils.show2(this, getString(R.string.message_transpond_fail));
                return;
            }
            Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, content);
            message.setObjectName("CN:FileMsg");
            ActivityNavigator.startSelectSingleFriendActivity(owner, message);
        }
    }

    private void sendVideo(Activity owner,CollectionUploadMsgBean collectionMsg){
        try {
            // Any exception while building the VideoMessage is printed, and the picker is not
            // opened.
            VideoMessage message=new VideoMessage(collectionMsg,collectionListBean.uri);
            final Message msgData = Message.obtain("", Conversation.ConversationType.PRIVATE, message);
            msgData.setObjectName("CN:VideoMsg");
            ActivityNavigator.startSelectSingleFriendActivity(owner, msgData);
        }catch (Exception e){
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    //新格式的消息转播
    private void sendNewVideo(Activity owner,CollectionUploadMsgBean collectionMsg) {
        VideoNewMessage videoNewMessage = new VideoNewMessage(collectionMsg,collectionListBean.uri);
        final Message msgData = Message.obtain("", Conversation.ConversationType.PRIVATE,videoNewMessage);
        msgData.setObjectName("CN:VideoMsg");
        ActivityNavigator.startSelectSingleFriendActivity(owner, msgData);
    }

    //生成FileMessage对象
    private FileMessage buildFileMessage(CollectionUploadMsgBean message){
        // Reads file_size from the item's extra JSON, keeping "0" when the key is absent, and
        // derives the name and type from content.
        String file_size="0";
        FileMessage content=null;
        try {
            JSONObject json = JsonUtils.toJsonObject(message.extra);
            if(json.has("file_size")){
                file_size=json.getString("file_size");
            }
            content=new FileMessage();
            content.fileWebUrl=message.content;
            content.file_size=file_size;
            // The name is content with the length of "collection/" cut from its start, so
            // "collection/report.pdf" gives "report.pdf".
            content.name=message.content.substring("collection/".length(),message.content.length());
            // The type is everything after the first dot in content, so "collection/report.pdf"
            // gives "pdf" and "collection/a.b.pdf" gives "b.pdf".
            int index=message.content.indexOf(".");
            content.type=message.content.substring(index+1,message.content.length());
            content.bucket="";
            // The collection id is carried in etag.
            content.etag=message.collection_id;
         }catch (Exception e){
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            content=null;
        }
        return content;
    }

    //从服务器删除收藏消息
    private void deleteItem(String collection_id,int position){
        // The item is recorded under a new id before the request goes out, so the response handler
        // can remove it by that id; without a presenter nothing is sent or recorded.
        if (presenter != null){
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("collection_id", collection_id);
            int requestId = ++deleteRequestId;
            pendingDeletes.put(requestId, collectionList.get(position));
            ((RemotePresenter)presenter).uploadCollection(ServerUrls.collectionCancelUrl, params,requestId);
        }
    }

    /**
     * 拷贝文本内容
     */
    private void copyText(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        assert cmb != null;
        // If the decrypted text is empty, the raw content is copied instead; empty input copies
        // nothing and shows the empty-text toast.
        if (!TextUtils.isEmpty(text)) {
            String decoded = AesCipher.decryptWithDefaults(text);
            if (!TextUtils.isEmpty(decoded)) {
                cmb.setText(decoded);
            } else {
                cmb.setText(text);
            }
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.copy_text_success));
        } else {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.copy_text_null));
        }
    }

    //发送图片
    private void sendImage(final String localUrl) {
        // The cache lookup and bitmap decode run on the shared background executor, so toasts go
        // through showOnUiThread.
        ApplicationHelper.getThread().execute(new Runnable() {
            @Override
            public void run() {
                final File imageFile;
                String localPath;
                // The image must already be in ImageLoader3's cache for the full URL; otherwise
                // forwarding stops with a failure toast.
                imageFile = ImageLoader3.getCacheFile(ApplicationHelper.sContext, localUrl);
                if (null == imageFile) {
                    ToastUtils.showOnUiThread(CNCollectionActivity.this, getString(R.string.message_transpond_fail));
                    return;
                }
                localPath = imageFile.getAbsolutePath();
                Message msgData;
                if(ConfigManager.getInstance().isOssMediaOn()){
                    // With OSS media on, the file is decoded to read its width and height for
                    // ImageNewMessage, and a file that fails to decode stops the forward.
                    Bitmap b = BitmapFactory.decodeFile(localPath);
                    if (null == b) {
                        ToastUtils.showOnUiThread(CNCollectionActivity.this, getString(R.string.message_transpond_fail));
                        return;
                    }
                    ImageNewMessage imageMessage = ImageNewMessage.obtain(Uri.fromFile(new File(localPath)), String.valueOf(b.getWidth()),
                            String.valueOf(b.getHeight()), true);
                    msgData = Message.obtain("", Conversation.ConversationType.PRIVATE, imageMessage);
                    msgData.setObjectName("CN:CnImageMsg");
                }else{
                    // Otherwise the same local file URI is given as both URIs of the library
                    // ImageMessage.
                    ImageMessage message = ImageMessage.obtain(Uri.fromFile(new File(localPath)), Uri.fromFile(new File(localPath)), true);
                    msgData = Message.obtain("", Conversation.ConversationType.PRIVATE, message);
                    msgData.setObjectName("RC:ImgMsg");
                }
                ActivityNavigator.startSelectSingleFriendActivity(CNCollectionActivity.this, msgData);
            }
        });

    }

    /**
     * 播放语音
     */
    private void playVoice(final File file, ImageView imageView) {
        // In normal mode playback starts at once; in communication or call mode a busy-channel
        // toast is shown and nothing plays; any other mode is switched to MODE_IN_CALL before
        // playing.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
            if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION || mAudioManager.getMode() == AudioManager.MODE_IN_CALL) {
                ToastUtils.show2(CNCollectionActivity.this, "声音通道正被占用，请稍后再试");
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                togglePlay(file, imageView);
            }
        } else {
            togglePlay(file, imageView);
        }
    }

    //正在播放同一文件则停止，否则开始播放
    private void togglePlay(File file, ImageView imageView) {
        // Tapping the item whose file is already playing stops it; any other file starts playing
        // with a VoicePlayListener bound to the tapped icon.
        Uri uri = Uri.fromFile(file);
        Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
        if (playingUri != null && playingUri.equals(uri)) {
            AudioPlayManager.getInstance().stopPlay();
        } else {
            AudioPlayManager.getInstance().startPlay(this, uri, new VoicePlayListener(imageView));
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the base teardown so the shared AudioPlayManager does not
        // keep playing for a closed screen.
        AudioPlayManager.getInstance().stopPlay();
        super.onDestroy();
    }

    /**
     * 下载协议录音文件
     * */
    private class CollectionDownloadCallback extends PlainMessageCallback {
        public CollectionDownloadCallback(Message message) {
            super(message);
        }

        @Override
        protected void applyUploadResult(MessageContent messageContent, File file, CNOSSFileBean ali_result, long duration) {
            // After the base handling, playback is posted to the UI thread with the received file
            // and the icon saved in voiceIcon, so a tap on another voice item before the download
            // ends changes which icon animates.
            super.applyUploadResult(messageContent, file, ali_result, duration);
            //播放协议录音
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playVoice(file,voiceIcon);
                }
            });

        }

        @Override
        public void onCleanup() {
            // After the base cleanup it only logs a download failure message, and no playback
            // starts on this path.
            super.onCleanup();
            Log.d("cnvideo","下载失败");
        }
    }

    /**
     * Swaps the row icon between the playing resource and the static voice icon as playback starts
     * and ends.
     */
    private class VoicePlayListener implements IAudioPlayListener {

        private ImageView imageView;

        private VoicePlayListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onComplete(Uri uri) {
            // Completion and stop both restore the static voice icon.
            if (this.imageView != null) {
                this.imageView.setImageResource(R.mipmap.cn_icon_voice);
            }
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public void onStart(Uri uri) {
            // Loads the cn_voice_playing resource into the row icon through ImageLoader3 when
            // playback begins.
            ImageLoader3.loadDirect(CNCollectionActivity.this, R.mipmap.cn_voice_playing, imageView);
        }

        @Override
        public void onStop(Uri uri) {
            if (this.imageView != null) {
                this.imageView.setImageResource(R.mipmap.cn_icon_voice);
            }
        }
    }

}
