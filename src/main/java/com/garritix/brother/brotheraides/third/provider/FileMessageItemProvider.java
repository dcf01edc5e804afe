/*
 * Draws file messages as a bubble with the file name, formatted size, type icon and, while
 * uploading, a progress bar and cancel control. bindFile derives the upload state from the
 * UIMessage's sent status and progress on every bind. The cancel control asks RongIM to stop
 * sending the media message and marks the row canceled if that succeeds. Tapping the bubble opens
 * CNFilePreviewActivity with the file message, the underlying Message and the current progress.
 * Only the summary that takes a context produces text.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.ui.CNFilePreviewActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 自定义 文件类型
 */
@ProviderTag(messageContent = FileMessage.class, showReadState = true, showProgress = false)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {

    private static final String TAG = "FileMessageItemProvider";

    /**
     * One holder per inflated row, kept as the view tag; bindFile and the cancel callback both
     * update these views.
     */
    private static class FileViewHolder {
        LinearLayout contentLayout;
        TextView fileNameText;
        TextView fileSizeText;
        TextView canceledText;
        ImageView fileTypeImage;
        ProgressBar progressBar;
        RelativeLayout cancelLayout; // 取消上传
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating against the parent without attaching gives the row layout parameters that
        // match the list container.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_file_message, group, false);

        FileViewHolder contentViewHolder = new FileViewHolder();

        contentViewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.rc_message);
        contentViewHolder.fileTypeImage = (ImageView) view.findViewById(R.id.rc_msg_iv_file_type_image);
        contentViewHolder.fileNameText = (TextView) view.findViewById(R.id.rc_msg_tv_file_name);
        contentViewHolder.fileSizeText = (TextView) view.findViewById(R.id.rc_msg_tv_file_size);
        contentViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.rc_msg_pb_file_upload_progress);
        contentViewHolder.cancelLayout = (RelativeLayout) view.findViewById(R.id.rc_btn_cancel); // 取消上传
        contentViewHolder.canceledText = (TextView) view.findViewById(R.id.rc_msg_canceled);
        view.setTag(contentViewHolder);

        return view;
    }

    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage message) {
        bindFile(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(Context context, FileMessage data) {
        // The context-aware summary adds a localized file label before the file name; the
        // one-argument variant below returns null.
        return buildSummaryWithName(context, data);
    }

    @Override
    public Spannable getContentSummary(FileMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        onFileClick(view, position, content, message);
    }

    @Override
    public void updateView(View v, int position, Object data) {
        bindUiMessage(v, position, (UIMessage) data);
    }

    public void bindUiMessage(View v, int position, UIMessage data) {
    }

    public void bindFile(View v, int position, final FileMessage content, final UIMessage message) {
        final FileViewHolder holder = (FileViewHolder) v.getTag();

        // Outgoing messages get the right-side bubble, and all other directions get the left-side
        // bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.contentLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_cn);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }

        holder.fileNameText.setText(content.name);
        try {
            // file_size is a string. A null or non-numeric value is logged and the size text is
            // cleared.
            long fileSize = Long.parseLong(content.file_size);
            // The byte count is turned into readable text by FileTypeUtils.formatFileSize.
            holder.fileSizeText.setText(FileTypeUtils.formatFileSize(fileSize));
        } catch (Exception e) {
            holder.fileSizeText.setText("");
            ThrowableExtension.printStackTrace(e);
        }
        // The type icon is chosen from the file name, for example from its extension.
        holder.fileTypeImage.setImageResource(FileTypeUtils.fileTypeImageId(content.name));

        // Treated as uploading only while the status is SENDING and progress is below 100; a
        // SENDING message at 100 takes the finished branch, which hides the bar.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            // 文件上传中
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.cancelLayout.setVisibility(View.VISIBLE);  // 显示Cancel Layout
            holder.canceledText.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(message.getProgress());
        } else {
            // 文件上传完成
            if (message.getSentStatus().equals(Message.SentStatus.CANCELED)) {// 上传已取消
                // The canceled label appears only for the CANCELED status; every other finished
                // state hides it.
                holder.canceledText.setVisibility(View.VISIBLE);
            } else {
                holder.canceledText.setVisibility(View.INVISIBLE);
            }

            // INVISIBLE keeps the space of the progress bar, while GONE removes the cancel layout
            // from the layout entirely.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.cancelLayout.setVisibility(View.GONE);  // 隐藏Cancel Layout
        }

        // The listener is reset on every bind, even while the cancel layout is hidden, so a
        // recycled row always cancels the message it currently shows.
        holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, the callback updates the holder captured at bind time; onError does
                // nothing, so the row keeps its uploading look.
                RongIM.getInstance().cancelSendMediaMessage(message.getMessage(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() { // 上传取消
                        holder.canceledText.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });

            }
        });
    }

    /**
     * Returns null, so only the context-aware summary gives text for file messages.
     */
    public Spannable buildSummary(FileMessage data) {
        return null;
    }

    /**
     * For a file named report.pdf, the result is the localized file label, a space, then
     * "report.pdf".
     */
    public Spannable buildSummaryWithName(Context context, FileMessage fileMessage) {
        StringBuilder contentMessage = new StringBuilder();

        String name = fileMessage.name;
        contentMessage
                .append(context.getString(R.string.rc_message_content_file))
                .append(" ")
                .append(name);

        return new SpannableString(contentMessage);
    }

    public void onFileClick(View view, int position, FileMessage content, UIMessage message) {
        // 预览文件
        Intent intent = new Intent(view.getContext(), CNFilePreviewActivity.class);
        // Setting the package keeps the intent inside this app.
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("FileMessage", content);
        intent.putExtra("Message", message.getMessage());
        // The current progress goes along so the preview screen can show a send that is still in
        // progress.
        intent.putExtra("Progress", message.getProgress());
        view.getContext().startActivity(intent);
    }


}
