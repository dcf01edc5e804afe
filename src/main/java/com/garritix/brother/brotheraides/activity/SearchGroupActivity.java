/*
 * Filters a group list, passed in through the intent, by name as the user types, and opens a group
 * chat when a result is tapped. initViews loads the "group_list" extra once through readGroupList.
 * Each text change runs filterGroups, swaps the adapter data and toggles the hint and no-results
 * views. A group tap from the adapter goes to itemClickListener, which reads the group at that
 * position, starts the chat and closes the page.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.ContactGroupAdapter;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群组页面
 */

public class SearchGroupActivity extends BaseFragmentActivity {

	/*** 所有的群组 */
	private ArrayList<ContactSelectListResp> groupList = null;
	/*** 结果页面 */
	private ListView listView = null;
	/*** 群组列表适配器 */
	private ContactGroupAdapter adapter = null;
	/**搜索框 */
	private CommSearchEditText searchView;
	/** 搜索输入框 */
	private EditText searchEditText;
	/** 无结果页面 */
	private View noDataView;
	/** 提示布局 */
	private View hintView;

	/**
	 * 列表项点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        // The group is read back from the adapter by position, so it always comes from the current
        // filtered list.
        final ContactSelectListResp group = (ContactSelectListResp) adapter.getItem(position);
        if (group != null) {
            RongIM.getInstance().startGroupChat(SearchGroupActivity.this, group.getGroup_id(), group.getGroup_name());
            finish();
        }
    };

	/** 搜索框变化监听 */
	private TextCallback searchTextListener = new TextCallback() {
		@Override
		public void onClear() {

		}

		@Override
		public void onTextChanged(String text) {
			// Only views change here; the full list in groupList is never changed.
			final List<ContactSelectListResp> filteredData = filterGroups(text);
			noDataView.setVisibility(filteredData.size()>0?View.GONE:View.VISIBLE);
			// Empty text brings back the hint and hides "no results", even though the filtered
			// list is empty.
			if (TextUtils.isEmpty(text)) {
				hintView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				hintView.setVisibility(View.GONE);
			}
			adapter.setGroups(filteredData);
		}
	};

    @Override
    public PresenterContract.Presenter createPresenter() {
        return createSearchPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_search_group_activity);
    }

    public RemotePresenter createSearchPresenter(){
        // No presenter is created; the page only filters data it already has.
        return null;
    }

    @Override
    public void initViews() {
        //读取群组列表
        readGroupList();
        listView = (ListView) findViewById(R.id.search_group_lsv);
        searchView = (CommSearchEditText) findViewById(R.id.search_layout);
        searchEditText = searchView.getEditText();
        noDataView = findViewById(R.id.no_data_tv);
        hintView = findViewById(R.id.search_hint_tv);

        // The adapter starts with an empty list, so nothing is shown until the user types.
        adapter = new ContactGroupAdapter(this, new ArrayList<ContactSelectListResp>());
        listView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {
        searchView.setChangedListener(searchTextListener);
        // The adapter's group click reuses the list item handler, passing only the position; the
        // view is null and the id is the position.
        adapter.setOnGroupClickListener((group, position) -> itemClickListener.onItemClick(listView, null, position, position));
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
			// The Done key only hides the keyboard and consumes the event. Filtering already
			// happens on every text change.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		});
    }

    @Override
    public void initData() {

    }

	/**
	 * 读取群组列表
	 */
	@SuppressWarnings("unchecked")
	private void readGroupList() {
        final Intent intent = getIntent();
        // The extra is cast without checks. If it is missing, groupList is null and every search
        // returns an empty list.
        groupList = (ArrayList<ContactSelectListResp>) intent.getSerializableExtra("group_list");
	}

	/**
	 * 通过关键字搜索群组
	 * @param keyword 搜索关键字
	 * @return 符合搜索关键字的群组列表
	 */
    private List<ContactSelectListResp> filterGroups(String keyword) {
        final List<ContactSelectListResp> data = new ArrayList<>();
        // An empty keyword, or a null or empty group list, gives an empty result instead of every
        // group.
        if (!TextUtils.isEmpty(keyword) && groupList != null && groupList.size() > 0) {
            for (ContactSelectListResp group : groupList) {
                if (group != null) {
                    String groupName = group.getGroup_name();
                    // The match is a case-sensitive substring: "Family" matches "Fam" but not
                    // "fam". Groups without a name are skipped.
                    if (!TextUtils.isEmpty(groupName) && groupName.contains(keyword)) {
                        data.add(group);
                    }
                }
            }
        }
        return data;
    }

}
