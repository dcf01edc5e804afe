/*
 * Shows a single, unpaged list of reading-time records, which initData requests once through a
 * WalletPresenter. The response callbacks cast the entity to DataEntity and branch on the URL. A
 * success replaces every adapter row with bean.list, and any error shows a generic toast. The back
 * icon closes the screen.
 */
package com.garritix.brother.brotheraides.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.adapter.ReadingTimeAdapter;
import com.garritix.brother.brotheraides.mine.bean.ReadingTimeBean;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;

public class ReadingTimeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle commTitle = null;

    private RecyclerView recyclerView = null;
    private ReadingTimeAdapter adapter = null;

    /**
     * The cast of presenter to WalletPresenter in initData assumes the type this method returns.
     */
    protected PresenterContract.Presenter initPresenter() {
        return createPresenter();
    }

    /**
     * The entity arrives as Object and is cast to DataEntity. Any other type would throw
     * ClassCastException here.
     */
    @Override
    public void onRequestError(String url, int type, Object entity) {
        handleError(url, type, (DataEntity) entity);
    }

    @Override
    public void onRequestSuccess(String url, int type, Object entity) {
        handleSuccess(url, type, (DataEntity) entity);
    }

    protected WalletPresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.readingtime_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.readdingtime_commtitle);
        initList();
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // When offline, only a toast appears. The list stays empty and no retry is scheduled.
        if (!AppUtils2.isNetworkAvailable(this)) {
            ToastUtils.showOnUiThread(this, getResources().getString(R.string.comm_no_network));
        } else {
            // Without a presenter the method returns without sending a request. The request itself
            // carries null params.
            if (presenter == null) {
                return;
            }
            ((WalletPresenter) presenter).loadReadingTime("https://api.example/userCenter/readTime", null);
        }
    }

    private void initList() {
        // The RecyclerView is found here rather than in initViews, and the adapter starts empty
        // until the response arrives.
        recyclerView = (RecyclerView) findViewById(R.id.readingtime_recycleview);
        adapter = new ReadingTimeAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void showReadingTime(ReadingTimeBean bean) {
        // All rows are replaced each time. A null bean throws a NullPointerException here.
        adapter.replaceData(bean.list);
    }

    @Override
    public void onClick(View v) {
        // Only the title's left icon has this listener, so this is the only id that can arrive
        // here.
        if (v.getId() == commTitle.getLeftIvId()) {
            finish();
        }
    }

    public void handleSuccess(String url, int type, DataEntity entity) {
        super.onRequestSuccess(url, type, entity);
        // Successes from any other URL get only the base handling.
        if ("https://api.example/userCenter/readTime".equals(url)) {
            ReadingTimeBean bean = (ReadingTimeBean) entity.data;
            showReadingTime(bean);
        }
    }

    public void handleError(String url, int type, DataEntity entity) {
        super.onRequestError(url, type, entity);
        // Every failure shows the same generic toast, whatever the URL or code.
        ToastUtils.showOnUiThread(this, getResources().getString(R.string.comm_error));
    }

}
