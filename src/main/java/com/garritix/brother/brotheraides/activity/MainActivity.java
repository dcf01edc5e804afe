/*
 * Runs the home screen: initViews builds the four tab buttons, the contacts list and the "+"
 * popup; initListeners wires the clicks and subscribes to three event sources; initData picks the
 * starting tab, loads the friends and requests the server config and the blocked-word list.
 * selectTab swaps the fragment pages in one transaction and creates each page on its first
 * selection, while the contacts tab instead reveals a layout held by the activity itself. Server
 * replies come back through onRequestSuccess, told apart by URL. Unread events, bus messages and
 * the red-dot broadcast update the tab labels and bars until onDestroy unsubscribes.
 */
package com.garritix.brother.brotheraides.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.adapter.FriendListAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;
import com.garritix.brother.brotheraides.news.feed.MainNewsFragment;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.FriendListUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.view.AddPopupWindow;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The home screen: the tabs chats (the conversation list), contacts (new friends, groups and the
 * friends by letter), headlines and me, and the "+" menu of the title bar. The extra "main_task"
 * opens the headlines tab (where the tasks are), "systemconversation" the chats tab. The chats
 * tab shows the total of unread messages, kept in unreadCount; the contacts tab a dot for a new
 * friend request; a bar tells while the account is logged in on the web.
 */
public class MainActivity extends BaseFragmentActivity implements MessageListener, AddPopupWindow.PopupActionListener {

    /** The total of unread chat messages, updated whenever this screen shows and as messages come or are read. */
    public static int unreadCount = 0;

    /**
     * Indices into tabs, tabTitles and fragments, so those three arrays must keep this order.
     */
    private static final int TAB_CHATS = 0;
    private static final int TAB_CONTACTS = 1;
    private static final int TAB_NEWS = 2;
    private static final int TAB_MINE = 3;

    /**
     * One page per tab index, created on first selection; the TAB_CONTACTS slot is never filled,
     * because that tab shows contactsLayout instead of a fragment.
     */
    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    private int[] tabTitles = {R.string.main_tab_chats, R.string.main_tab_contacts, R.string.main_tab_news, R.string.main_tab_mine};
    /**
     * Starts at -1 so the first selectTab call never matches the current tab and always builds the
     * initial page.
     */
    private int currentTab = -1;
    private View contactsLayout;
    private View newFriendDot;
    private View webLoginBar;
    private FriendListAdapter friendAdapter;
    private AddPopupWindow addPopupWindow;

    /**
     * Shows the contacts tab's dot when the hub sends UPDATE_RED_DOT; in this class only a tap on
     * the new-friends row hides it again.
     */
    private final BroadcastReceiver redDotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            newFriendDot.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        initCommTitle();
        commTitle.setLeftVisible(View.GONE);
        commTitle.setRightVisible(View.VISIBLE);
        commTitle.setRightImageResource(R.mipmap.main_add);
        // The order of these views must match the TAB_ constants, since selectTab and
        // updateUnreadCount index tabs by them.
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_chats), (TextView) findViewById(R.id.main_tab_contacts),
                (TextView) findViewById(R.id.main_tab_news), (TextView) findViewById(R.id.main_tab_mine)};
        contactsLayout = findViewById(R.id.main_contacts_layout);
        newFriendDot = findViewById(R.id.main_new_friend_dot);
        webLoginBar = findViewById(R.id.main_web_login_bar);
        ListView friendList = (ListView) findViewById(R.id.main_friend_list);
        friendAdapter = new FriendListAdapter(this);
        friendList.setAdapter(friendAdapter);
        // A tap reads the friend at that position from the adapter, reports it, and opens that
        // friend's page with the private conversation type.
        friendList.setOnItemClickListener((parent, view, position, id) -> {
            AnalyticsReporter.reportContactsEvent(friendAdapter.getItem(position).getUserId(), friendAdapter.getItem(position).getName());
            ActivityNavigator.startAddUserDataActivity(this,
                friendAdapter.getItem(position), Conversation.ConversationType.PRIVATE.getValue());
        });
        addPopupWindow = new AddPopupWindow(this, this);
    }

    @Override
    protected void initListeners() {
        for (int i = 0; i < tabs.length; i++) {
            // Each pass copies the index into a final local, so each lambda keeps the value of its
            // own pass and not the loop counter.
            final int tab = i;
            tabs[i].setOnClickListener(v -> {
                // The reporter's indices: 1 contacts, 3 headlines, 4 me (2 is a games tab; 0 reports nothing).
                AnalyticsReporter.reportTabClick(tab < TAB_NEWS ? tab : tab + 1);
                selectTab(tab);
            });
        }
        commTitle.getRightIv().setOnClickListener(v -> addPopupWindow.toggle(v));
        findViewById(R.id.main_new_friend).setOnClickListener(v -> {
            newFriendDot.setVisibility(View.GONE);
            ActivityNavigator.startNewFriendListActivity(this);
        });
        findViewById(R.id.main_my_groups).setOnClickListener(v -> ActivityNavigator.startMyGroupsActivity(this, null, false));
        webLoginBar.setOnClickListener(v -> ActivityNavigator.startWebLoginOrExitActivity(this, "", "2"));
        // These three registrations let onMessage, both onEvent methods and redDotReceiver fire;
        // onDestroy undoes all three, otherwise the singletons would keep holding this activity.
        EventBus2.getInstance().register(this);
        RongContext.getInstance().getEventBus().register(this);
        BroadcastHub.getInstance(this).register(IMEventManager.UPDATE_RED_DOT, redDotReceiver);
    }

    @Override
    protected void initData() {
        // The intent picks the first tab; loadFriends fills the contacts list at once, even though
        // that tab is not shown yet.
        selectTab(tabOf(getIntent()));
        loadFriends();
        // The server's switches (red packets, poke, payments ...) and the me tab's ad wait for it.
        ConfigManager.getInstance().fetchConfig();
        ((RemotePresenter) presenter).fetchData(ServerUrls.sensitiveWordLibraryUrl, new LinkedHashMap<String, String>());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent stores the new intent so later getIntent calls see it; a main_task launch
        // while the headlines tab is already showing changes nothing, because selectTab returns
        // early.
        setIntent(intent);
        selectTab(tabOf(intent));
    }

    /**
     * Only main_task is read: true gives the headlines tab, and any other intent, including one
     * with systemconversation, falls back to chats.
     */
    private static int tabOf(Intent intent) {
        if (intent.getBooleanExtra("main_task", false)) return TAB_NEWS;
        return TAB_CHATS;
    }

    private void selectTab(int tab) {
        // The early return keeps a repeated click or intent from hiding and re-showing the same
        // page.
        if (tab == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every created page except the target and clears its visible hint, so at most one
        // page at a time is told it is seen.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && i != tab) {
                transaction.hide(fragments[i]);
                fragments[i].setUserVisibleHint(false);
            }
        }
        // The contacts tab has no fragment: the loop above has already hidden every page, and
        // contactsLayout is shown below instead.
        if (tab != TAB_CONTACTS) {
            if (fragments[tab] == null) {
                fragments[tab] = newTabFragment(tab);
                transaction.add(R.id.main_fragment_container, fragments[tab]);
            } else {
                transaction.show(fragments[tab]);
            }
            // A tab page starts its work when it is the one the user sees (the headlines wait for it).
            fragments[tab].setUserVisibleHint(true);
        }
        // commitAllowingStateLoss lets a switch from onNewIntent or a late click go through even
        // after the state was saved, at the cost of losing the change if the activity is then
        // recreated.
        transaction.commitAllowingStateLoss();
        contactsLayout.setVisibility(tab == TAB_CONTACTS ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        commTitle.setTitle(getString(tabTitles[tab]));
        currentTab = tab;
    }

    /**
     * Maps an index to its page; TAB_CHATS falls to the default and gets the chat library's
     * conversation list, and TAB_CONTACTS never reaches this method.
     */
    private static Fragment newTabFragment(int tab) {
        switch (tab) {
            case TAB_NEWS:
                return new MainNewsFragment();
            case TAB_MINE:
                return new MineFragment();
            default:
                return new SubConversationListFragment();
        }
    }

    /**
     * Requests page 1 with length 3000 and the whether_helper and show_self flags at 0, all as
     * strings; this runs at start and again on every mt_contact_update_friend message.
     */
    private void loadFriends() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "1");
        params.put("length", "3000");
        params.put("whether_helper", "0");
        params.put("show_self", "0");
        ((RemotePresenter) presenter).loadFriends(ServerUrls.friendListUrl, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(String url, int code, Object data) {
        // A friend-list reply with null data is ignored, and the list shown before stays.
        if (ServerUrls.friendListUrl.equals(url) && data != null) {
            List<Friend> friends = ResponseParser.normalizeFriends((List<Friend>) ((DataEntity) data).data, true);
            if (friends != null) {
                // The letters as the other friend lists set them; the rows keep their remarks' display.
                List<Friend> lettered = FriendListUtils.buildFriendList(friends);
                // Copies the letters back by index, so buildFriendList must return one entry per
                // friend in the same order; sorting by PinyinComparator then orders the rows by
                // those letters.
                for (int i = 0; i < friends.size(); i++) friends.get(i).setLetters(lettered.get(i).getLetters());
                Collections.sort(friends, PinyinComparator.getInstance());
                friendAdapter.setItems(friends);
            }
        } else if (ServerUrls.sensitiveWordLibraryUrl.equals(url)) {
            // The blocked words, as the chat's send gate and IMEventManager's filter read them.
            ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getCache().putString("list", ((DataEntity) data).getJson());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up messages read in other screens while this one was
        // hidden.
        updateUnreadCount();
    }

    /** The chats list's events: a message received (or sent) and a conversation read change the count. */
    public void onEvent(Message message) {
        updateUnreadCount();
    }

    public void onEvent(Event.ConversationUnreadEvent event) {
        updateUnreadCount();
    }

    /**
     * Asks the chat library for the total asynchronously; the callback stores it in unreadCount
     * and relabels the chats tab, e.g. 5 gives "title(5)", 150 gives "title(99+)", and 0 gives the
     * bare title. On an error the old count and label stay.
     */
    private void updateUnreadCount() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // A null total counts as 0, so the label shows no number.
                unreadCount = count == null ? 0 : count;
                String title = getString(R.string.main_tab_chats);
                tabs[TAB_CHATS].setText(unreadCount > 0 ? title + "(" + (unreadCount > 99 ? "99+" : unreadCount) + ")" : title);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onMessage(String key, Object value) {
        // A web-login value of "2" hides the bar and any other value, null included, shows it; a
        // contact update reloads the whole friend list.
        if ("mt_app_web_login".equals(key)) {
            webLoginBar.setVisibility("2".equals(value) ? View.GONE : View.VISIBLE);
        } else if ("mt_contact_update_friend".equals(key)) {
            loadFriends();
        }
    }

    /** The "+" menu's entries the home screen opens itself: scan, and my receipt code. */
    @Override
    public void onSelected(int actionId) {
        // Any action id other than these two does nothing here.
        if (actionId == R.id.re_scanner) {
            AnalyticsReporter.reportPlusEvent("scan", getString(R.string.scan));
            ActivityNavigator.startScanCodeActivity(this);
        } else if (actionId == R.id.receipt_qrcode_rl) {
            AnalyticsReporter.reportPlusEvent("receipt_qrcode", getString(R.string.receipt_qrcode));
            ActivityNavigator.startReceiptQrActivity(this, ComponentRegistry.getUserProfile().getNickname());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the three registrations made in
        // initListeners.
        EventBus2.getInstance().unregister(this);
        RongContext.getInstance().getEventBus().unregister(this);
        BroadcastHub.getInstance(this).unregister(IMEventManager.UPDATE_RED_DOT);
        super.onDestroy();
    }
}
