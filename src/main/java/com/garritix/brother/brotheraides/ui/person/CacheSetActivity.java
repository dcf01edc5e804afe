/*
 * Shows the private and group conversations that have a latest message as a cache list, tracks
 * which ones the user checks and how many bytes that would free, and deletes the checked ones
 * after a confirmation dialog. initData fills conversations asynchronously and hands the list to
 * CacheAdapter. The adapter calls onItemCheckChanged on each check or uncheck, which keeps
 * selectedConversations and totalSize in step and refreshes the delete colour and the release
 * text. The select-all button either selects everything or cancels the selection. Confirming the
 * dialog calls deleteSelectedConversations, which removes the selection from the IM store and from
 * the list.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.adapter.CacheAdapter;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.EditDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CacheSetActivity extends BaseFragmentActivity implements CacheAdapter.OnItemCheckListener{
    /**
     * Filled only by initData, and only with conversations whose latest message is non-null;
     * deletion takes entries out of it.
     */
    private List<Conversation> conversations = new ArrayList<>();// 所有缓存集合
    /**
     * Running byte count of the checked conversations; it is shown divided by 1024 and set back to
     * 0 by resetSelection.
     */
    private double totalSize  = 0; //总缓存大小
    private CacheAdapter cacheAdapter;
    private CommTitle titleBar;
    //缓存列表
    private ListView cacheListView;
    private TextView deleteView;      //清除
    private TextView selectAllView;      //全选
    private TextView releaseSpaceView;      //释放空间
    /**
     * Each conversation is added at most once on check; selectAll replaces the whole list and
     * deletion empties it.
     */
    private List<Conversation> selectedConversations = new ArrayList<>();//已选中集合

    /**
     * Only private and group conversations are requested from the IM client.
     */
    Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP};

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cache_set);
    }

    @Override
    protected void initViews() {
        titleBar = (CommTitle) findViewById(R.id.iclie);
        deleteView     = (TextView) findViewById(R.id.tv_allDe);
        selectAllView      = (TextView) findViewById(R.id.tv_allChoice);
        releaseSpaceView       = (TextView) findViewById(R.id.tv_KongJia);
        cacheListView = (ListView) findViewById(R.id.listcache);

        // The activity is both the context and the OnItemCheckListener, so row check changes reach
        // onItemCheckChanged.
        cacheAdapter = new CacheAdapter(this,this);
        cacheListView.setAdapter(cacheAdapter);
    }

    @Override
    protected PresenterContract.Presenter createPresenter() { return null;}

    @Override
    protected void initListeners() {
        // All three views share onClick, which dispatches on the view id.
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        titleBar.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        super.onRequestSuccess(url, code, data);
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        super.onRequestError(url, code, data);
    }

    @Override
    public void initData() {
        // The list arrives asynchronously, so the adapter has no rows until onSuccess runs;
        // onError leaves the list empty.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                handleConversations(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }

            // 只保留有最新消息的会话
            public void handleConversations(List<Conversation> conversationResults) {
                // A null result is ignored; otherwise matches are appended to the existing list,
                // skipping conversations without a latest message, because selectAll sizes each
                // row from that message.
                if (conversationResults != null) {
                    for (int i = 0; i < conversationResults.size(); i++) {
                        if (conversationResults.get(i).getLatestMessage() != null) {
                            conversations.add(conversationResults.get(i));
                        }
                    }
                    cacheAdapter.setConversations(conversations);
                    cacheAdapter.notifyDataSetChanged();
                }
            }
        }, conversationTypes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_allChoice:
                // The label is compared with the literal "全选": a match selects everything, and any
                // other label clears the selection, restores the allChoice label and puts the
                // adapter into the cancel mode.
                if("全选".equals(selectAllView.getText().toString().trim())){
                    selectAll();
                }else {
                    selectAllView.setText(getString(R.string.allChoice));
                    cacheAdapter.setSelectMode(getString(R.string.cancel));
                    if (selectedConversations.size() != 0) {
                        selectedConversations.clear();
                    }
                    cacheAdapter.notifyDataSetChanged();
                    resetSelection();
                }
                break;
            case R.id.tv_allDe:
                // The dialog opens only when at least one conversation is checked.
                if (selectedConversations.size() > 0) {
                    showDeleteDialog();
                }
                break;
            // The title bar's left icon closes the screen.
            case R.id.comm_left_iv:
                finish();
                break;
        }

    }

    /**
     * The adapter passes "visible" for a check and "gone" for an uncheck, and any other value is
     * ignored. size must be numeric, or Double.parseDouble throws. Example: checking rows of 300
     * and 500 gives 800. Unchecking the 300 row while two are selected leaves 500 and one entry.
     * Unchecking the last row takes the else branch, which clears the list and zeroes the total.
     */
    @Override
    public void onItemCheckChanged(String size, String inline, String visible, Conversation conversation) {
        switch (visible){
            case "visible":
                totalSize += Double.parseDouble(size);
                deleteView.setTextColor(getResources().getColor(R.color.color_d84e43));
                // The size is added even if the conversation is already listed; only the list
                // itself is guarded against duplicates.
                if (!selectedConversations.contains(conversation)) {
                    selectedConversations.add(conversation);
                }
                updateReleaseSpaceText();
                break;
            case "gone":
                // Any uncheck means not everything is selected, so the button returns to the
                // allChoice label.
                selectAllView.setText(getString(R.string.allChoice));
                if (selectedConversations.size() > 1) {
                    totalSize -= Double.parseDouble(size);
                    selectedConversations.remove(conversation);
                    // When the remaining total reaches exactly 0, the delete button and text are
                    // reset instead of showing a zero amount.
                    if (totalSize == 0) {
                        resetSelection();
                    }else {
                        updateReleaseSpaceText();
                    }
                }else {
                    selectedConversations.clear();
                    resetSelection();
                }
                break;
        }
    }
    // 全选
    private void selectAll() {
        // With no conversations, nothing changes, including the label.
        if (conversations.size() != 0) {
            deleteView.setTextColor(getResources().getColor(R.color.color_d84e43));
            selectAllView.setText(getString(R.string.cancel_allchoice));
            if (selectedConversations.size() != 0) {
                selectedConversations.clear();
            }
            selectedConversations.addAll(conversations);
            // The adapter is given the selection list, which now holds the same conversations as
            // the full list.
            cacheAdapter.setConversations(selectedConversations);
            cacheAdapter.setSelectMode("all");
            cacheAdapter.notifyDataSetChanged();
            // The total is rebuilt from scratch as the sum of each latest message's encoded
            // length, replacing whatever the row callbacks had added; for example, two messages of
            // 1024 bytes give 2048, shown as 2.00.
            double newTotalSize = 0;
            for (int i = 0; i < conversations.size(); i++) {
                if (conversations.get(i).getLatestMessage() != null) {
                    newTotalSize += conversations.get(i).getLatestMessage().encode().length;
                }
            }
            totalSize = newTotalSize;
            updateReleaseSpaceText();
        }
    }

    // 重置删除状态
    private void resetSelection() {
        // Resets only the visuals and the total; each caller decides whether selectedConversations
        // is also cleared.
        deleteView.setTextColor(getResources().getColor(R.color.color_f4acac));
        totalSize = 0;
        releaseSpaceView.setText("");
    }


    // 更新空间释放文本
    private void updateReleaseSpaceText() {
        // totalSize counts bytes and is shown in kilobytes with two decimals, e.g. 2048 gives "2.00".
        String spaceTextInfo = getString(R.string.release_space) + String.format(Locale.getDefault(), "%.2f", totalSize / 1024) + getString(R.string.kb);
        releaseSpaceView.setText(spaceTextInfo);
    }

    // 显示删除对话框
    private void showDeleteDialog() {
        EditDialog editDialog = new EditDialog(this);
        editDialog.hideTitle();
        editDialog.setDescText(getString(R.string.delete_conversation_dialog_desc));
        editDialog.setCancelText(getString(R.string.cancel));
        editDialog.setOkText(getString(R.string.confirm));
        editDialog.setOkTextColor(getResources().getColor(R.color.red));
        editDialog.fitWidth();
        editDialog.show();
        // The listener is attached after show(), and onCancel leaves the selection as it is.
        editDialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                deleteSelectedConversations();
            }
        });
    }
    private void deleteSelectedConversations() {
        // The total and the button are reset first; the selection list stays intact for the loop
        // below to read.
        resetSelection();
        selectAllView.setText(getString(R.string.allChoice));
        for (int i = 0; i < selectedConversations.size(); i++) {
            // Conversations with an empty title are skipped by the removal calls, yet they are
            // still taken out of the on-screen list below.
            if (!TextUtils.isEmpty(selectedConversations.get(i).getConversationTitle())){
                // Copied into a final local so that the anonymous callback can read it after the
                // loop has moved on.
                final Conversation conversation = selectedConversations.get(i);
                RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                // History is cleared through MessageUtils; if that reports an error,
                // deleteMessages is called for the same conversation as a fallback.
                MessageUtils.cleanHistory(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RongIM.getInstance().deleteMessages(conversation.getConversationType(), conversation.getTargetId(), null);
                    }
                });

            }
        }
        // The list is trimmed before the selection is cleared, because removeAll needs the
        // selected entries.
        conversations.removeAll(selectedConversations);
        selectedConversations.clear();
        cacheAdapter.setConversations(conversations);
        // Puts the adapter back into the same cancel mode that onClick uses when a selection is
        // cancelled.
        cacheAdapter.setSelectMode(getString(R.string.cancel));
        cacheAdapter.notifyDataSetChanged();
    }

}
