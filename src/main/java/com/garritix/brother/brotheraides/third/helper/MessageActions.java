/*
 * Handles user actions on chat messages: copying text to the clipboard, deleting a message and
 * recording the deletion, opening a friend picker with a message, recalling it, and saving files
 * or images into the app's picture folder. Every method is static and reports its outcome through
 * toasts shown with the application-wide context from ApplicationHelper. Saving always follows one
 * path. It starts with a storage permission check, then takes either a local file or a background
 * download that hands its result back to the main thread. It ends in saveImageToGallery, which
 * copies the file and asks the media scanner to index the copy.
 */
package com.garritix.brother.brotheraides.third.helper;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.FileUtils;
import io.rong.imkit.RongIM;
import io.rong.imkit.tools.SharePreferenceUtils;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.File;

public class MessageActions {

  /**
   * Two minutes in milliseconds. isRecallable compares elapsed time against it with <=, so a
   * message exactly 120000 ms old can still be recalled.
   */
  public static final int RECALL_LIMIT_MILLIS = 120 * 1000;

  /**
   * Only TextMessage content is handled. Any other content, or a null message, returns without a
   * toast.
   */
  public static void copyText(Message message) {
    if (message == null) {
      return;
    }

    MessageContent content = message.getContent();
    if (content instanceof TextMessage) {
      String text = ((TextMessage) content).getContent();
      if (TextUtils.isEmpty(text)) {
        ToastUtils.showOnUiThread(ApplicationHelper.sContext,
          ApplicationHelper.getStringById(R.string.copy_text_null));
      } else {
        ClipboardManager clipboard = (ClipboardManager) ApplicationHelper.sContext.getSystemService(
          Context.CLIPBOARD_SERVICE);
        // Decryption is tried first. When it yields an empty result, the raw text is copied
        // instead, so text that does not decrypt is still copied as written.
        String decryptedText = AesCipher.decryptWithDefaults(text);
        if (!TextUtils.isEmpty(decryptedText)){
          clipboard.setText(decryptedText);
        }else{
          clipboard.setText(text);
        }
        ToastUtils.showOnUiThread(ApplicationHelper.sContext,
          ApplicationHelper.getStringById(R.string.copy_text_success));
      }
    }
  }

  /**
   * Deletes the message on the server through MessageUtils.deleteRemoteMessage, then stores a
   * composite id for the message in shared preferences.
   */
  public static void recordDeletedMessage(Message message) {

    if (message == null) {
      return;
    }

    MessageUtils.deleteRemoteMessage(message.getConversationType(), message.getTargetId(), message);

    // The id joins target id, object name, UId and sender id with underscores, skipping empty
    // parts, and always ends with the sent time. For example, target "g1", object name "obj",
    // empty UId, sender "u2" and sent time 1000 give "g1_obj_u2_1000".
    StringBuilder localId = new StringBuilder();
    if (!TextUtils.isEmpty(message.getTargetId())) {
      localId.append(message.getTargetId());
    }

    if (!TextUtils.isEmpty(message.getObjectName())) {
      localId.append("_").append(message.getObjectName());
    }

    if (!TextUtils.isEmpty(message.getUId())) {
      localId.append("_").append(message.getUId());
    }

    if (!TextUtils.isEmpty(message.getSenderUserId())) {
      localId.append("_").append(message.getSenderUserId());
    }
    localId.append("_").append(message.getSentTime());

    // Each record is keyed by the current time in milliseconds. Two deletions in the same
    // millisecond therefore share a key, and the later one replaces the earlier.
    SharePreferenceUtils.saveString(ApplicationHelper.sContext, "delete_message_file",
      "delete_message" + System.currentTimeMillis(), localId.toString());
  }

  /**
   * Both branches open the single friend picker with the message. When an object name is present,
   * an extra of "1" is first reset to "0" on the same Message object, so the caller's instance
   * changes too.
   */
  public static void saveMessage(final Message message) {
    if (message == null) {
      return;
    }

    if (TextUtils.isEmpty(message.getObjectName())) {
      ActivityNavigator.startSelectSingleFriendActivity(ApplicationHelper.sContext, message);
    } else {
      if ("1".equals(message.getExtra())) {
        message.setExtra("0");
      }
      ActivityNavigator.startSelectSingleFriendActivity(ApplicationHelper.sContext, message);
    }
  }



  /**
   * A message outside the two-minute window gets a toast and is never passed to RongIM for recall.
   */
  public static void recallMessage(Message curMessage) {
    if (curMessage == null) {
      return;
    }

    if (!isRecallable(curMessage)) {
      ToastUtils.showOnUiThread(ApplicationHelper.sContext,
        ApplicationHelper.getStringById(R.string.send_message_more_than_2_minutes_not_repeal));
    } else {
      RongIM.getInstance().recallMessage(curMessage);
    }
  }

  /***
   * 是否可撤回
   */
  public static boolean isRecallable(Message mCurMessage) {
    long msgTime = mCurMessage.getSentTime();
    return (System.currentTimeMillis() - msgTime) <= RECALL_LIMIT_MILLIS;
  }

  /**
   * Copies the file only when the storage permission check passes; otherwise nothing happens here.
   */
  public static void saveFile(FragmentActivity activity, File file) {
    if(checkStoragePermission(activity)) {
      saveImageToGallery(file);
    }
  }

  /**
   * The permission is checked before the path, so an empty path is reported only once permission
   * has been granted.
   */
  public static void saveFileFromPath(final FragmentActivity activity, final String path) {
    if(checkStoragePermission(activity)) {
      if(TextUtils.isEmpty(path)) {
        ToastUtils.show("保存文件不能为空！");
        return;
      }
      // Paths not starting with "http" are treated as local files. Remote ones are downloaded on a
      // background thread, and the result is handled back on the main thread, where a null file
      // means the download failed.
      if(!path.startsWith("http") && !path.startsWith("https")) {
        saveImageToGallery(new File(path));
      } else {
        EventBus2.getInstance().runInBackground(new Runnable() {
          @Override public void run() {
            final File file = ImageLoader2.downloadFile(activity, path);
            EventBus2.getInstance().runOnMainThread(new Runnable() {
              @Override public void run() {
                if(file == null) {
                  ToastUtils.show("保存失败，请重试！");
                  return;
                }
                saveImageToGallery(file);
              }
            });
          }
        });

      }
    }
  }

  /**
   * Returns true only for a non-null, non-finishing activity whose permission request reports
   * success. A null activity or any exception thrown by the request yields false.
   */
  private static boolean checkStoragePermission(FragmentActivity activity){
    boolean result = false;
    String[] permissions = new String[] {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    try {
      if(activity != null && !activity.isFinishing() && PermissionCheckUtil.requestPermissions(activity, permissions)) {
        result = true;
      }
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
    return result;
  }

  /**
   * A null or missing source shows a toast and stops before any folder is created.
   */
  public static void saveImageToGallery(File srcFile) {
    if(srcFile == null || !srcFile.exists()) {
      ToastUtils.showOnUiThread(ApplicationHelper.sContext,
          ApplicationHelper.getStringById(R.string.src_file_not_found));
      return;
    }
    File destFolder = new File(StoragePaths.IMAGES_DIR);
    if(!destFolder.exists()) {
      destFolder.mkdirs();
    }
    // The copy is always named after the current time with a .jpg suffix, whatever extension the
    // source has.
    String newFileName = System.currentTimeMillis()+".jpg";
    FileUtils.copyFile(srcFile, destFolder.getPath() + File.separator, newFileName);
    // Scanning the new path lets the gallery list the copy without waiting for a system rescan.
    MediaScannerConnection.scanFile(ApplicationHelper.sContext, new String[] { destFolder.getPath() + File.separator + newFileName }, null, null);

    ToastUtils.showOnUiThread(ApplicationHelper.sContext,
        ApplicationHelper.getStringById(R.string.save_picture_suc));
  }
}
