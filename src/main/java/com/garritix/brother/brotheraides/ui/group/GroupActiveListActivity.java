/*
 * Shows a group's member list, fetched from the server for the group passed in the intent. Each
 * member is tagged with the uppercase first letter of the pinyin of their displayed name, and the
 * list is sorted so rows group under letter headers. A title-bar toggle switches the adapter into
 * multi-select mode and reveals a bottom bar with select-all and delete buttons; the activity
 * reads the button labels themselves as the toggle state. Deletion asks for confirmation in a
 * dialog, posts the selected uids to the quit endpoint, and on success removes those members
 * locally, re-sorts and updates the count in the title. Both requests come back through
 * handleSuccess and handleError, which branch on the request URL.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.velnetor.tools.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 群聊-查看群成员列表界面
 */
public class GroupActiveListActivity extends BaseFragmentActivity {

    private CommTitle titleBar;
    private TextView titleTxt;
    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GroupActiveListAdapter adapter;
    /**
     * Group passed in the intent; it supplies the id, type, title and member count for requests
     * and the title, and stays null if the extra is missing.
     */
    private GroupActiveContent group;
    private RelativeLayout deleteLayout;
    private TextView deleteAllBtn;//全选/取消全选
    private TextView deleteBtn;//删除
    private boolean multiSelect = false;
    /**
     * Current sorted member list shown by the adapter; it is replaced on each successful load and
     * trimmed in place after a delete.
     */
    private List<GroupActiveContent> memberList = new ArrayList<>();

    @Override
    public void onRequestError(String url, int code, Object data) {
        handleError(url, code, (DataEntity)data);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        handleSuccess(url, code, (DataEntity)data);
    }

    @Override
    protected GroupPresenter createPresenter() {
        return new GroupPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_active_list_activity);
    }

    @Override
    protected void initViews() {
        titleBar = (CommTitle)findViewById(R.id.groupActiveListTitle);
        titleTxt = (TextView)findViewById(R.id.groupActiveListTitleTxt);
        recyclerView = (CustomRecyclerView)findViewById(R.id.groupActiveListRecyclerView);
        refreshLayout = recyclerView.getRefreshLayout();
        // Pull-to-refresh and load-more are both switched off on the wrapped refresh layout, so
        // the list is filled by the request made in initData rather than by user pulls.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        deleteLayout = (RelativeLayout)findViewById(R.id.groupActiveDeleteLayout);
        deleteAllBtn = (TextView)findViewById(R.id.groupActiveDeleteAllBtn);
        deleteBtn = (TextView)findViewById(R.id.groupActiveDeleteBtn);
        RecyclerView refreshRecyclerView = recyclerView.getRefreshRecyclerView();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(llm);
        recyclerView.initView();
        adapter = new GroupActiveListAdapter();
        refreshRecyclerView.setAdapter(adapter);
        // The right-hand title text doubles as the multi-select toggle; its label "多选" is read
        // back in onClick to decide which way to switch.
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText("多选");
    }

    @Override
    protected void initListeners() {
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.getRightTv().setOnClickListener(this);
        deleteAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                requestMemberList();
            }
        });
        adapter.setSelectCountListener(new GroupActiveListAdapter.SelectCountListener() {
            @Override
            public void onSelectCountChanged(int selectCount) {
                // The adapter passes the total item count; when the selection size equals it,
                // every row is selected and the button offers to deselect all, e.g. 5 of 5
                // selected shows "取消全选" while 4 of 5 shows "全选".
                if (adapter.getSelectedMembers().size() == selectCount){
                    deleteAllBtn.setText("取消全选");
                }else {
                    deleteAllBtn.setText("全选");
                }
            }
        });
    }

    @Override
    protected void initData() {
        group = (GroupActiveContent)getIntent().getSerializableExtra("content");
        // Without the extra nothing is requested and the title stays unset, since
        // requestMemberList and the delete request both dereference group.
        if (group != null){
            titleTxt.setText(group.title + "用户(" + group.number + "人)");
            adapter.setGroupId(group.groupId);
            requestMemberList();
        }
    }

    private void requestMemberList(){
        // The insertion-ordered map sends group_id before type; the response arrives in
        // handleSuccess matched by groupInactiveUrl.
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("group_id", group.groupId);
        maps.put("type", group.type);
        ((GroupPresenter) presenter).loadGroupCheckedUi(ServerUrls.groupInactiveUrl, maps);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comm_left_iv://返回
                this.finish();
                break;
            case R.id.comm_right_tv://选择
                // Entering select mode resets the adapter's selection with mode -1, which means
                // manual picking, and shows the checkboxes; leaving hides them, and the adapter
                // then discards any selection as rows rebind.
                if ("多选".equals(titleBar.getRightTv().getText().toString())){
                    titleBar.getRightTv().setText("取消");
                    deleteLayout.setVisibility(View.VISIBLE);
                    adapter.setSelectMode(-1, View.VISIBLE);
                }else {
                    titleBar.getRightTv().setText("多选");
                    deleteLayout.setVisibility(View.GONE);
                    adapter.setSelectMode(-1, View.GONE);
                }
                break;
            case R.id.groupActiveDeleteAllBtn://全选
                // Mode 1 makes the adapter select every loaded member on the next bind, and mode 2
                // clears the selection; the label flips first so that it matches the new state.
                if ("全选".equals(deleteAllBtn.getText().toString())){
                    deleteAllBtn.setText("取消全选");
                    adapter.setSelectMode(1, View.VISIBLE);
                }else {
                    deleteAllBtn.setText("全选");
                    adapter.setSelectMode(2, View.VISIBLE);
                }
                break;
            case R.id.groupActiveDeleteBtn://删除
                // An empty selection only shows a hint, so the confirmation dialog opens only when
                // at least one member is selected.
                if (adapter.getSelectedMembers().size() == 0){
                    ToastUtil.showToast(GroupActiveListActivity.this, "请先选择要删除的群成员");
                }else {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除成员对话框
     */
    private void showDeleteDialog(){
        EditDialog dialog = new EditDialog(this);
        dialog.hideTitle();
        dialog.setDescText(getString(R.string.delete_group_member));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setOkText(getString(R.string.confirm));
        dialog.setOkTextColor(getResources().getColor(R.color.red));
        dialog.fitWidth();
        dialog.show();
        // Only confirming starts the delete; cancelling leaves the selection untouched.
        dialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                deleteMembers();
            }
        });
    }

    /**
     * 踢出群成员
     */
    private void deleteMembers(){
        List<GroupActiveContent> members = adapter.getSelectedMembers();
        if (members != null && members.size() > 0){
            // Builds a comma-separated uid list and then drops the trailing comma, e.g. uids 12
            // and 34 give "12,34," and then "12,34"; the size check above guarantees there is a
            // comma to strip.
            StringBuffer strBuf = new StringBuffer();
            for (int index = 0; index < members.size(); index++) {
                strBuf.append(members.get(index).uid + ",");
            }
            String uids = strBuf.toString().substring(0, strBuf.toString().length() - 1);
            LinkedHashMap<String, String> maps = new LinkedHashMap<>();
            maps.put("group_uid", uids);
            maps.put("group_id", group.groupId);
            ((GroupPresenter) presenter).loadGroupData(ServerUrls.groupQuitUrl, maps);
        }
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onRequestSuccess(url, code, entity);
        // Responses are told apart by URL; the member list is replaced only when the response
        // carries at least one member, so an empty or missing list keeps what is already shown.
        if (ServerUrls.groupInactiveUrl.equals(url)){
            refreshLayout.finishRefresh();
            GroupMemberListData data = (GroupMemberListData)entity.data;
            if (data != null && data.memberList != null && data.memberList.size() > 0){
                memberList = assignLetters(data.memberList);
                sortByLetter(memberList);
                adapter.replaceData(memberList);
            }
        }else if (ServerUrls.groupQuitUrl.equals(url)){
            // Removal uses the adapter's current selection, the same members whose uids were sent;
            // the selection is cleared only after the local list and the title count have been
            // updated.
            memberList.removeAll(adapter.getSelectedMembers());
            sortByLetter(memberList);
            adapter.replaceData(memberList);
            titleTxt.setText(group.title + "用户(" + memberList.size() + "人)");
            adapter.clearSelectedMembers();
            ToastUtils.show2(GroupActiveListActivity.this, "移除成功");
        }
    }

    public void handleError(String url, int code, DataEntity entity) {
        super.onRequestError(url, code, entity);
        // Ends any running refresh animation whichever request failed, then hands the error entity
        // to the shared handler.
        refreshLayout.finishRefresh();
        AppUtils2.handleEntityError(entity, this);
    }

    /**
     * 根据字母排序
     */
    private void sortByLetter(List<GroupActiveContent> members){
        // Collections.sort is stable, so members with equal letters keep their relative order; "@"
        // sorts before every other letter and "#" after every other letter, and the rest sort
        // alphabetically, so members without a Latin initial end up in a trailing # section.
        Collections.sort(members, (o1, o2) -> {
            if (o1.letter.equals(o2.letter)) {
                return 0;
            } else if (o1.letter.equals("@") || o2.letter.equals("#")) {
                return -1;
            } else if (o1.letter.equals("#") || o2.letter.equals("@")) {
                return 1;
            } else {
                return o1.letter.compareTo(o2.letter);
            }
        });
    }

    /**
     * 设置首字母
     */
    public List<GroupActiveContent> assignLetters(@NonNull List<GroupActiveContent> listData) {
        List<GroupActiveContent> listDataChange = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            String pinyin = null;
            // 获取汉字的拼音的首字母
            PinyinHelper helper = new PinyinHelper();
            // The name source follows the same priority as the adapter's displayed name: local
            // friend remark first, then the member's group remark, then the nickname; if all three
            // are empty, pinyin stays null.
            FriendRemarks friendRemarks = FriendManager.getInstance().getFriendRemarks(listData.get(i).uid);
            if (friendRemarks != null && !TextUtils.isEmpty(friendRemarks.getRemarks())) {
                pinyin = helper.getPinyin(friendRemarks.getRemarks());
            } else if (!TextUtils.isEmpty(listData.get(i).remarks)) {
                pinyin = helper.getPinyin(listData.get(i).remarks);
            } else if (!TextUtils.isEmpty(listData.get(i).nickname)) {
                pinyin = helper.getPinyin(listData.get(i).nickname);
            }
            // If the converter flagged an invalid character, the pinyin is replaced by "00000",
            // whose leading digit fails the A–Z check below and puts the member under "#".
            if (helper.hasInvalidChar) {
                pinyin = "00000";
            }
            //获取拼音的第一个字，并转为大写
            String letter = TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
            //必须为英文字符
            if (!letter.matches("[A-Z]")) {
                // Any initial other than a single uppercase Latin letter becomes "#", e.g. pinyin
                // "zhang" gives "Z", while null or empty pinyin gives "" and then "#".
                letter = "#";
            }
            // Letters are written onto the original items, so the returned list holds the same
            // objects as the input, in the same order.
            listData.get(i).letter = letter;
            listDataChange.add(listData.get(i));//主要是将目标字段赋值给源数据
        }
        return listDataChange;
    }
}
