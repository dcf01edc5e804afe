/*
 * Extends the IM library's conversation screen with a dismissible group banner, a group-assistant
 * bar, a chat background, blocked-word filtering on send, a recent-photo suggestion, OSS-backed
 * voice upload and input locking for group states. initFragment reads the conversation type and
 * target id from the URI, onViewCreated inflates the banner and assistant views hidden, and
 * onActivityCreated loads the state preferences and registers the click listeners and the
 * EventBus2 subscription that onDestroy removes. Most runtime changes arrive as string-keyed
 * events in onMessage; these toggle the assistant bar, lock or unlock the input when the event's
 * value matches this target id, or forward recorded voice. Banner dismissal is remembered per
 * target and banner id in a preference.
 */
package com.garritix.brother.brotheraides.ui.conversation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.bean.ChatBg;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.chat.recommendpic.RecommendPhotoPicker;
import com.garritix.brother.brotheraides.chat.recommendpic.RecommendPhotoPopup;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.FileMessageCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.AudioNewMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.garritix.brother.brotheraides.widget.FileSaver;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.CnUserInfoBean;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class CnConversationFragment extends ConversationFragment implements View.OnClickListener, MessageListener {

  /**
   * Stays null until initFragment receives a URI; showBanner compares it with GROUP, and messages
   * are built with it.
   */
  private Conversation.ConversationType conversationType;

  /**
   * Replaced by the URI's targetId query value; used in banner preference keys, in outgoing
   * messages and to match the values of group-state events.
   */
  private String targetId = "";
  private View bannerView;
  private ImageView bannerCloseIv;
  private TextView bannerTitleTv;
  private TextView bannerDetailTv;
  private PrefsEditor bannerStateStore;

  private FrameLayout assistLayout;
  private Button assistBtn;
  /**
   * Resolved through ServiceLocator when the fragment is constructed, so that service must already
   * be registered; applyBackground reads the background setting from it.
   */
  private PreferenceStore sharedPrefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
  /**
   * Path of the last photo offered in the suggestion popup, so the same photo is not suggested
   * twice in a row.
   */
  private String lastPicPath = "";
  private RecommendPhotoPopup recommendPicDialog = null;

  /**
   * Holds the most recent voice uploader so onDestroy can release it; each OSS voice send replaces
   * it.
   */
  private AliOssUploader ossUploader;
  private boolean groupFlag;

  private TextView assistTxt;
  /**
   * bannerId and bannerUrl are set by showBanner and read by hideBanner and the detail-link click.
   */
  private int bannerId;
  private String bannerUrl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initFragment(Uri uri) {
    super.initFragment(uri);

    if (uri != null) {
      // The last path segment is upper-cased with Locale.US to match the enum name, so a segment
      // like "group" maps to GROUP; valueOf throws IllegalArgumentException for a segment with no
      // matching constant.
      conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
      targetId = uri.getQueryParameter("targetId");
      Logger.debug2("fz", "mTargetId : " + targetId);
    }
    // Set on the RongMentionManager singleton, so it is cleared back to null in onDestroy.
    RongMentionManager.getInstance().setMentionedInputListener(mentionInputListener);
  }

  private LocalMedia pendingMedia;

  /**
   * Opens the @-member picker for the fragment's own targetId field (the parameter of the same
   * name is not used) and returns true whether or not an activity was available.
   */
  private IMentionedInputListener mentionInputListener = new IMentionedInputListener() {
    @Override
    public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
      WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(getActivity());
      Activity activity = activityWeakReference.get();
      if (activity != null) {
        ActivityNavigator.startCnAtActivity(activity, CnConversationFragment.this.targetId);
      }
      return true;
    }
  };

  private RelativeLayout replaceLayout;

  private EditText replaceEditText;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.conversation_banner);
    replaceLayout = (RelativeLayout) view.findViewById(R.id.rc_extension_replace);
    replaceEditText = (EditText) view.findViewById(R.id.rc_edit_text_replace);

    // Made visible again on every view creation; updateGroupState may later hide it.
    mRongExtension.setVisibility(View.VISIBLE);

    replaceLayout.setVisibility(View.GONE);
    // Inflated without attaching, then added by hand, and kept GONE until showBanner decides to
    // show it.
    bannerView = getLayoutInflater().inflate(R.layout.conversation_banner, frameLayout, false);
    frameLayout.addView(bannerView);
    bannerView.setVisibility(View.GONE);
    bannerCloseIv = (ImageView) bannerView.findViewById(R.id.conversation_banner_close_iv);
    bannerTitleTv = (TextView) bannerView.findViewById(R.id.conversation_banner_title_tv);
    bannerDetailTv = (TextView) bannerView.findViewById(R.id.conversation_banner_detail_tv);
    assistLayout = (FrameLayout) view.findViewById(R.id.conversationAssistLayout);
    View assistView = getLayoutInflater().inflate(R.layout.conversation_group_assit_layout, assistLayout, false);
    assistLayout.addView(assistView);
    assistLayout.setVisibility(View.GONE);
    // A clickable root consumes taps on the bar's empty area so they do not reach the views
    // beneath it.
    assistView.setClickable(true);
    assistBtn = (Button) assistView.findViewById(R.id.conversationGroupAssistBtn);
    assistTxt = (TextView) assistView.findViewById(R.id.conversationGroupAssistTxt);
    // The background is applied only when the view is created, so a changed preference shows up on
    // the next creation.
    applyBackground(view);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // showBanner and hideBanner read and write this store, so they depend on this step having run
    // first.
    bannerStateStore = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getStateStore();
    bindClickListeners();
  }


  /**
   * Asks the picker for the newest image; the popup is offered only when that file was modified
   * within the last 30 seconds and is not the photo offered last time.
   */
  private void showRecommendPic() {
    RecommendPhotoPicker photoPicker = new RecommendPhotoPicker(getActivity(),
        new RecommendPhotoPicker.PhotoPickCallback() {
          @Override
          public void onPhotoPicked(LocalMedia media) {
            if (media != null && !TextUtils.isEmpty(media.getPath())) {
              pendingMedia = media;
              File imageFile = new File(pendingMedia.getPath());
              long modified = imageFile.lastModified();
              Log.d("cllll", pendingMedia.getPath() + "---" + modified);
              // only recommend pictures taken within the last 30 seconds
              if (System.currentTimeMillis() - modified <= 1000 * 30L) {
                // Both branches show the same popup: an empty lastPicPath means nothing has been
                // offered yet, otherwise the path must differ; for example, a photo taken 12
                // seconds ago is offered once, and a second plugin tap shows nothing.
                if (TextUtils.isEmpty(lastPicPath)) {
                  recommendPicDialog = RecommendPhotoPopup.show(getActivity(), mRongExtension, pendingMedia,
                      getTargetId(),
                      getConversationType());
                  lastPicPath = pendingMedia.getPath();
                } else {
                  if (!pendingMedia.getPath().equals(lastPicPath)) {

                    recommendPicDialog = RecommendPhotoPopup.show(getActivity(), mRongExtension, pendingMedia, getTargetId(), getConversationType());
                    lastPicPath = pendingMedia.getPath();
                  }
                }

              }

            }
          }
        });
    photoPicker.pickLatestImage();
  }

  private void bindClickListeners() {
    assistBtn.setOnClickListener(this);
    bannerCloseIv.setOnClickListener(this);
    bannerDetailTv.setOnClickListener(this);
    // Registration for onMessage events; undone in onDestroy.
    EventBus2.getInstance().register(this);
  }

  /**
   * 加载聊天室背景
   *
   * @param view root view
   */
  void applyBackground(View view) {
    // Three cases: an empty value uses the default colour; a value longer than 5 characters is
    // treated as an image file path and decoded; a value of 1 to 5 characters is looked up as a
    // ChatBg key and applied as a colour or a drawable resource, and an unknown key or another
    // bgType leaves the background unchanged.
    String path = sharedPrefs.getPrefs().getString("filePath", "");
    if (TextUtils.isEmpty(path)) {
      view.setBackgroundColor(getResources().getColor(R.color.color_e7e7e7));
    } else if (path.length() > 5) {
      Bitmap bitmap = BitmapFactory.decodeFile(path);
      view.setBackground(new BitmapDrawable(bitmap));
    } else {
      ChatBg bg = ComponentRegistry.getConfigManager().findChatBgBySpValue(path);
      if (bg != null) {
        switch (bg.bgType) {
          case BG_COLOR: {
            view.setBackgroundColor(getResources().getColor(bg.bgID));
          }
          break;
          case BG_IMG_APP: {
            view.setBackgroundResource(bg.bgID);
          }
          break;
        }
      }
    }
  }

  @Override
  public void onSendToggleClick(View v, String text) {
    // Null or whitespace-only text is rejected before any message is built.
    if (text == null || TextUtils.isEmpty(text.trim())) {
      RLog.e("CNConversationFragment", "text content must not be null");
      return;
    }


    TextMessage messageContent = TextMessage.obtain(text);
    // Mentions collected from the input are kept unless the text contains "@所有人", which turns them
    // into an ALL mention; with no collected mentions, only "@所有人" followed by a newline triggers
    // ALL, so "@所有人 hi" sends no mention.
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      if (text.contains("@所有人")) {
        mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);
        messageContent.setMentionedInfo(mentionedInfo);
      } else {
        messageContent.setMentionedInfo(mentionedInfo);
      }
    } else if (text.contains("@所有人\n")) {
      mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);
      messageContent.setMentionedInfo(mentionedInfo);
    }
    Message message = Message.obtain(targetId, conversationType, messageContent);
    // If the text contains any blocked word, the message is only inserted locally under the
    // current user's id, a warning toast is shown and nothing is sent; the word list is re-read
    // from preferences for each index.
    for (int i = 0; i < getBlockedWords().size(); i++) {
      if (text.contains(getBlockedWords().get(i))) {
        RongIM.getInstance().insertMessage(conversationType, targetId
            , ComponentRegistry.getUserProfile().getUserId(), message.getContent(), null);
        ToastUtils.showResource(getActivity(), R.string.sensitive_word_sign);
        return;
      }
    }
    // The push text comes from resources, and the null callback means the send result is not
    // observed.
    RongIM.getInstance().sendMessage(message, getResources().getString(R.string.push_txt), "", (IRongCallback.ISendMessageCallback) null);
  }

  /**
   * Parses the cached JSON string under "list"; the "[]" default yields an empty list, so nothing
   * is filtered.
   */
  private List<String> getBlockedWords() {
    PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    String json = preferenceStore.getCache().getString("list", "[]");
    return JsonUtils.parseList(json,
        String.class);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.conversationGroupAssistBtn:
        ActivityNavigator.startSearchGroupAidesActivity(getActivity(), targetId, "");
        // The assistant bar is hidden 500 ms after the search screen is launched.
        ApplicationHelper.runInUIThread(new Runnable() {
          @Override
          public void run() {
            assistLayout.setVisibility(View.GONE);
          }
        }, 500);
        break;
      case R.id.conversation_banner_close_iv:
        hideBanner();
        break;
      case R.id.conversation_banner_detail_tv:
        // A detail tap only acts when showBanner supplied a URL; it saves the dismissal before
        // opening the page, so the banner does not come back.
        if (!TextUtils.isEmpty(bannerUrl)) {
          hideBanner();
          ActivityNavigator.startWebViewActivity(getActivity(), bannerUrl, getString(R.string.help));
        }
        break;
    }
  }

  private void hideBanner() {
    // -11 is the "dismissed" marker that showBanner checks; for example, targetId "g1" and
    // bannerId 7 give the key "conversation_bannerg17".
    bannerStateStore.putInt("conversation_banner" + targetId + bannerId, -11);
    bannerView.setVisibility(View.GONE);
  }

  /**
   * Ignored outside GROUP conversations; a missing key reads as 0, which shows the banner, while a
   * stored -11 keeps it hidden even though the id, URL and text are still updated.
   */
  public void showBanner(int id, String content, String url) {
    if (Conversation.ConversationType.GROUP.equals(conversationType)) {
      bannerId = id;
      bannerUrl = url;
      int savedState = bannerStateStore.getInt("conversation_banner" + targetId + id, 0);
      bannerTitleTv.setText(content);
      bannerView.setVisibility(savedState == -11 ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void showDialog() {
    super.showDialog();

    // A warning dialog with only a confirm button; both callbacks just dismiss it.
    EditDialog editDialog = new EditDialog(getActivity());
    editDialog.hideTitle();
    editDialog.setDescText(ApplicationHelper.getStringById(R.string.warning_tips));
    editDialog.hideCancel();
    editDialog.setOkText(ApplicationHelper.getStringById(R.string.confirm));
    editDialog.setOkTextColor(ApplicationHelper.sContext.getResources().getColor(R.color.red));
    editDialog.show();

    editDialog.setListener(new CancelCallback() {
      @Override
      public void onCancel() {
        // 取消
        editDialog.dismiss();

      }

      @Override
      public void onConfirm() {
        editDialog.dismiss();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes everything registered or started in this fragment: the event subscription, the
    // mention listener, an open photo popup and a pending voice upload.
    EventBus2.getInstance().unregister(this);
    RongMentionManager.getInstance().setMentionedInputListener(null);
    if (recommendPicDialog != null && recommendPicDialog.isShowing()) {
      recommendPicDialog.dismiss();
    }
    if (ossUploader != null) {
      ossUploader.release();
    }
  }

  @Override
  public void onMessage(final String key, final Object value) {
    // Each key maps to one action; the group-state keys act only when the event value equals this
    // conversation's targetId and call updateGroupState with type 1 (not a member), 2 (blocked) or
    // 3 (everyone muted).
    if ("mt_audio_record_complete".equals(key)) {
      sendVoiceMessage((VoiceMessage) value);
    }else if ("mt_conversation_group_assist".equals(key)){
      assistLayout.setVisibility(View.VISIBLE);
    }else if ("mt_hide_conversation_group_assist".equals(key)){
      assistLayout.setVisibility(View.GONE);
    }else if ("mt_group_assist_btn".equals(key)){
      assistTxt.setText("还没有群助手哦～");
      assistBtn.setVisibility(View.VISIBLE);
    } else if ("chat_without_group".equals(key)) {
      if (targetId.equals(value)) {
        updateGroupState(1, true);
      }

    } else if ("mt_system_recall_message_name_click".equals(key)) {
      // The value must be a CnUserInfoBean; a non-empty group id opens the profile in the group
      // context, otherwise in the private context.
      CnUserInfoBean cnUserInfoBean = (CnUserInfoBean) value;
      if (cnUserInfoBean != null) {
        Friend friend = new Friend(cnUserInfoBean.getUserId(), null, null);
        if (!TextUtils.isEmpty(cnUserInfoBean.getGroupId())) {
          ActivityNavigator.startAddUserDataActivity(getActivity(), friend, Conversation.ConversationType.GROUP.getValue(), cnUserInfoBean.getGroupId());
        } else {
          ActivityNavigator.startAddUserDataActivity(getActivity(), friend, Conversation.ConversationType.PRIVATE.getValue());
        }
      }
    } else if ("chat_block_group".equals(key)) {
      if (targetId.equals(value)) {
        updateGroupState(2, true);
      }

    } else if ("chat_deblock_group".equals(key)) {
      if (targetId.equals(value)) {
        updateGroupState(2, false);
      }

    } else if ("chat_shutup_group".equals(key)) {
      if (targetId.equals(value)) {
        updateGroupState(3, true);
      }

    } else if ("chat_shutup_group_close".equals(key)) {
      if (targetId.equals(value)) {
        updateGroupState(3, false);
      }

    } else if ("chat_hide_inputKeyBoard".equals(key)) {
      // Collapses the input extension panel, but only when it exists and is expanded.
      if (mRongExtension != null && mRongExtension.isExtensionExpanded()) {
        mRongExtension.collapseExtension();
      }

    }
  }

  private void sendVoiceMessage(VoiceMessage voiceMessage) {
    // With OSS media on, the audio is copied to a local file, inserted as a sent AudioNewMessage
    // pointing at that file, uploaded, and sent once the upload result is applied; with it off,
    // the original VoiceMessage is sent directly.
    if (ConfigManager.getInstance().isOssMediaOn()) {
      // 先把语音存在本地
      final String localPath = FileSaver.saveToLocal(ApplicationHelper.sContext, voiceMessage.getUri());
      AudioNewMessage audioNewMessage = new AudioNewMessage();
      audioNewMessage.duration = String.valueOf(voiceMessage.getDuration());
      audioNewMessage.localPath = localPath;
      // 先插入消息
      Message message = Message.obtain(targetId, conversationType, audioNewMessage);
      message.setUId(ComponentRegistry.getUserProfile().getUserId());
      MessageHelper.insertSentMessage(message, new RongIMClient.ResultCallback() {
        @Override
        public void onSuccess(Object o) {
          uploadAudioMessage((Message) o);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
          ToastUtils.show2(ApplicationHelper.sContext, "语音发送失败");
        }

        // This parameter shadows the outer message; it is the message returned by the insert, and
        // it is what the upload callback later fills in and sends.
        void uploadAudioMessage(Message message) {
          ossUploader = new AliOssUploader();
          ossUploader.withLocalPath(localPath)
              .requestUpload().setCallback(new FileMessageCallback<AudioNewMessage>(message) {

            @Override
            protected void applyUploadResult(AudioNewMessage m, File localFile, CNOSSFileBean remoteFile, long duration) {
              // The superclass call applies the upload result to the message before it is sent
              // with a toast.
              super.applyUploadResult(m, localFile, remoteFile, duration);
              MessageHelper.sendMessageWithToast(message);
            }
          });
        }
      });
    } else {
      Message message = Message.obtain(targetId, conversationType, voiceMessage);
      MessageHelper.sendMessageSilently(message);
    }
  }

  /**
   * inputBlocked swaps the real input for the disabled replacement bar, or restores it; type only
   * chooses the hint and the toast shown on tapping the bar, for example (3, true) shows "全员禁言中"
   * and the mute toast, and (3, false) restores the input.
   */
  private void updateGroupState(final int type, boolean inputBlocked) {
    if (mRongExtension != null) {
      if (inputBlocked) {
        // INVISIBLE rather than GONE keeps the input's space so the replacement bar can sit in its
        // place.
        mRongExtension.setVisibility(View.INVISIBLE);
        mRongExtension.collapseExtension();
        replaceLayout.setVisibility(View.VISIBLE);
      } else {
        mRongExtension.setVisibility(View.VISIBLE);
        replaceLayout.setVisibility(View.GONE);
      }
      if (3 == type) {
        replaceEditText.setHint("全员禁言中");
      }
      replaceEditText.setEnabled(false);
      // Each call replaces the listener, so the toast always reflects the most recent type.
      replaceLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (1 == type) {
            ToastUtils.show2(ApplicationHelper.sContext, "您不是此群成员无法发送消息");
          } else if (2 == type) {
            ToastUtils.show2(ApplicationHelper.sContext, "该群已被封禁");
          } else if (3 == type) {
            ToastUtils.show2(ApplicationHelper.sContext, "该群已开启禁言，无法发送消息");
          }
        }
      });

    }
  }

  @Override
  public void onPluginToggleClick(View v, ViewGroup bar) {
    super.onPluginToggleClick(v, bar);
    // Every input-bar action hides the assistant bar; the plugin toggle also checks for a fresh
    // photo to suggest.
    assistLayout.setVisibility(View.GONE);
    showRecommendPic();
  }

  @Override
  public void onEditTextClick(EditText editTextView) {
    super.onEditTextClick(editTextView);
    assistLayout.setVisibility(View.GONE);
  }

  @Override
  public void onEmoticonToggleClick(View v, ViewGroup bar) {
    super.onEmoticonToggleClick(v, bar);
    assistLayout.setVisibility(View.GONE);
    // Emoticon taps are also reported to analytics with the conversation type.
    AnalyticsReporter.reportChatEvent(conversationType, "emoticon", "表情");
  }

  @Override
  public void onSwitchToggleClick(View v, ViewGroup bar) {
    super.onSwitchToggleClick(v, bar);
    assistLayout.setVisibility(View.GONE);
  }

  @Override
  public void onNewMessageCount(Message msg) {

    // A RedPromptMessage reaches the counter only when the current user is its sender or receiver;
    // prompts between other members are dropped, and every other message, or null, is passed on.
    if (msg != null) {
      if (msg.getContent() instanceof RedPromptMessage) {
        RedPromptMessage redPromptMessage = (RedPromptMessage) msg.getContent();
        // 发送人
        String sendUID = redPromptMessage.getSendId();

        // 本人
        String myUID = ComponentRegistry.getUserProfile().getUserId();
        if (myUID.equals(sendUID)) {
          super.onNewMessageCount(msg);
        } else {
          if (myUID.equals(redPromptMessage.getReceiveUid())) {
            super.onNewMessageCount(msg);
          }
        }
      } else {
        super.onNewMessageCount(msg);
      }
    } else {
      super.onNewMessageCount(null);
    }
  }

  @Override
  public void updatePlugin() {
    super.updatePlugin();
  }
}
