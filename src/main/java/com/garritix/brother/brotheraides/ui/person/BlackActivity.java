/*
 * Loads the blacklist from blacklistUrl through RemotePresenter and parses the JSON array into
 * BlackList entries. It shows their names in a plain ArrayAdapter. blackList and names are
 * parallel lists that showList rebuilds together, so a tapped row's position picks the matching
 * user. Removing a user goes through a confirm dialog and is remembered in removing. On the
 * removeBlacklistUrl reply, the screen updates FriendManager, posts mt_contact_update_blacklist on
 * EventBus2 and redraws the list without that user.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.BlackList;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 黑名单: the users the server has on the user's blacklist. A tap asks whether to take that user
 * off the list; once the server agrees, the local blacklist drops the user and the contact
 * screens are told.
 */
public class BlackActivity extends BaseFragmentActivity {

    private ListView listView;
    private TextView emptyView;
    /**
     * Indexed the same way as names; only showList rebuilds it.
     */
    private final List<BlackList> blackList = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Backed by names, so showList only has to refill names and call notifyDataSetChanged.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The user whose removal is in flight. It is set when the dialog is confirmed and cleared
     * after the success reply; a removal reply that arrives while it is null is ignored.
     */
    private BlackList removing;
    private Dialog confirmDialog;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_black);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.black_list);
        emptyView = (TextView) findViewById(R.id.black_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void setupTitleBar() {
        setHeaderTitle(getString(R.string.black_title));
    }

    @Override
    protected void initListeners() {
        // The row position indexes blackList directly, which works because showList keeps it
        // parallel to names.
        listView.setOnItemClickListener((parent, view, position, id) -> confirmRemove(blackList.get(position)));
    }

    @Override
    protected void initData() {
        ((RemotePresenter) presenter).fetchData(ServerUrls.blacklistUrl, new LinkedHashMap<String, String>());
    }

    private void confirmRemove(final BlackList user) {
        // The message uses user.name even when it is empty, while the row falls back to the
        // userId.
        confirmDialog = DialogUtils2.createMsgDialog(this, null, getString(R.string.black_remove_confirm, user.name),
                getString(R.string.confirm), getString(R.string.cancel), v -> {
                    confirmDialog.dismiss();
                    // Set only on confirm; a second confirm before the reply arrives overwrites
                    // it.
                    removing = user;
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("to_uid", user.userId);
                    ((RemotePresenter) presenter).fetchData(ServerUrls.removeBlacklistUrl, params);
                }, null);
        confirmDialog.show();
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        if (ServerUrls.blacklistUrl.equals(url)) {
            // The reply's JSON text is parsed and replaces the whole list.
            showList(parse(entity.getJson()));
        } else if (ServerUrls.removeBlacklistUrl.equals(url) && removing != null) {
            FriendManager.getInstance().removeBlackList(removing.userId);
            EventBus2.getInstance().post("mt_contact_update_blacklist", true);
            // removing is the same object taken from blackList, so remove finds it.
            blackList.remove(removing);
            removing = null;
            // A copy is passed because showList clears blackList before adding; passing blackList
            // itself would leave the list empty.
            showList(new ArrayList<>(blackList));
            ToastUtils.show2(this, getString(R.string.black_removed));
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // data is cast to DataEntity and handed to AppUtils2.handleEntityError.
        AppUtils2.handleEntityError((DataEntity) data, this);
    }

    /**
     * The reply's list of users (uid, nickname, headpic); entries without a uid are skipped.
     */
    private List<BlackList> parse(String json) {
        List<BlackList> users = new ArrayList<>();
        // Empty text gives an empty list, which shows the empty view.
        if (TextUtils.isEmpty(json)) return users;
        try {
            // A top-level array is expected. A reply that is not an array throws at once, leaving
            // no entries. A bad element in the middle keeps the entries read before it.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                String uid = user.optString("uid");
                // optString returns "" for a missing uid, so such entries are skipped.
                if (!TextUtils.isEmpty(uid)) {
                    users.add(new BlackList(uid, user.optString("nickname"), user.optString("headpic")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    private void showList(List<BlackList> users) {
        blackList.clear();
        blackList.addAll(users);
        names.clear();
        for (BlackList user : users) {
            // A user with an empty name is listed by userId instead.
            names.add(TextUtils.isEmpty(user.name) ? user.userId : user.name);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Closes the confirm dialog so it is not left open once the screen is gone.
        if (confirmDialog != null) confirmDialog.dismiss();
        super.onDestroy();
    }
}
