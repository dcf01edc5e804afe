/*
 * Wallet and profile data are fetched by POSTing a caller-supplied parameter map through
 * RequestHelper.postObject, with one public method per endpoint and payload type. Each method
 * shows the loading indicator, then registers an anonymous ObjectCallback typed to the expected
 * DataEntity payload. That callback forwards the result to deliverSuccess or deliverFailure with
 * the tag and id it received, so a single view can tell which request answered. It hides the
 * indicator in onFinish. The methods share only the presenter's loading state and keep no fields,
 * so overlapping calls each show and hide the indicator on their own.
 */
package com.garritix.brother.brotheraides.mine.wallet;

import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.mine.bean.CoinBean;
import com.garritix.brother.brotheraides.mine.bean.ExchangeBean;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.mine.bean.ProfitDetailBean;
import com.garritix.brother.brotheraides.mine.bean.ReadingTimeBean;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.task.bean.TaskAwardEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WalletPresenter extends BasePresenter {

    /**
     * Fetches the user's profile as DataSelf. Unlike the Map-based methods below, each callback
     * here calls the ObjectCallback base hook before delivering, so any handling the base class
     * does runs first. The callback's own tag parameter shadows this method's tag, so
     * deliverSuccess gets the value that came back with the response.
     */
    public void loadSelfInfo(final String tag, LinkedHashMap<String, String> map) {
        // Shown before the request is handed to RequestHelper so the indicator is up however fast
        // the reply comes; it is paired with the single hideLoading in onFinish.
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<DataSelf>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<DataSelf> response) {
                super.onSuccess(call, tag, id, response);
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<DataSelf> response, Exception exception) {
                super.onFailed(call, tag, id, response, exception);
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hiding here instead of in both onSuccess and onFailed keeps the loading
                // show/hide pairing in one place per request.
                hideLoading();
            }
        });
    }

    /**
     * Same request, payload type and callback sequence as loadSelfInfo, so the view can only tell
     * the two results apart by the tag the caller passes.
     */
    public void refreshSelfInfo(String tag, LinkedHashMap<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<DataSelf>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<DataSelf> response) {
                super.onSuccess(call, tag, id, response);
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<DataSelf> response, Exception exception) {
                super.onFailed(call, tag, id, response, exception);
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Declared with the raw DataEntity type, so the callback gets no typed payload. Its callbacks
     * also skip the ObjectCallback base hooks that loadSelfInfo invokes.
     */
    public void loadSettings(String tag, Map<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Requests exchange data parsed into ExchangeBean; it follows the same no-super callback
     * pattern as loadSettings.
     */
    public void loadExchange(String tag, Map<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<ExchangeBean>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<ExchangeBean> response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<ExchangeBean> response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * The result of an exchange comes back as a single HistoryBean, which is the record type that
     * loadHistoryList returns as a list.
     */
    public void submitExchange(String tag, Map<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<HistoryBean>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<HistoryBean> response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<HistoryBean> response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Coin balance as CoinBean. Like the other Map-based loaders, it accepts any Map
     * implementation, while the DataSelf and task-award methods require a LinkedHashMap.
     */
    public void loadCoins(String tag, Map<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<CoinBean>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<CoinBean> response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<CoinBean> response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Reading-time figures as ReadingTimeBean, delivered unchanged under the caller's tag.
     */
    public void loadReadingTime(String tag, Map<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<ReadingTimeBean>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<ReadingTimeBean> response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<ReadingTimeBean> response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Profit breakdown as ProfitDetailBean, delivered unchanged under the caller's tag.
     */
    public void loadProfitDetail(String tag, Map<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<ProfitDetailBean>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<ProfitDetailBean> response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<ProfitDetailBean> response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Same request shape as submitExchange, but the payload is a list of HistoryBean rather than a
     * single one.
     */
    public void loadHistoryList(String tag, Map<String, String> map) {
        showLoading();
        // The nested generic List<HistoryBean> is kept in the anonymous subclass's type argument.
        // This is the only callback in the class whose payload is a collection.
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<List<HistoryBean>>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<List<HistoryBean>> response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<List<HistoryBean>> response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * map is final because the anonymous callback reads it in onSuccess. It is read when the
     * response arrives, not when the request is sent, so changing the map after this call changes
     * the tag written onto the response.
     */
    public void loadTaskAward(final String tag, final LinkedHashMap<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<TaskAwardEntity>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<TaskAwardEntity> response) {
                super.onSuccess(call, tag, id, response);
                // Mark the response with the task type and reward rule it belongs to
                String typeId = map.get("typeid");
                String ruleId = map.get("give_ruleid");
                // With typeid "3" and give_ruleid "7" the tag is "3|7", letting the receiver match
                // an award to its task when several award requests are in flight under the same
                // request tag. This dereferences response, so the success path needs a non-null
                // payload.
                response.tag = typeId + "|" + ruleId;
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<TaskAwardEntity> response, Exception exception) {
                super.onFailed(call, tag, id, response, exception);
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Another DataSelf fetch with the same base-hook-calling callbacks as loadSelfInfo. Results
     * are distinguished from the other profile fetches only by tag.
     */
    public void loadSelfDetail(String tag, LinkedHashMap<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity<DataSelf>>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity<DataSelf> response) {
                super.onSuccess(call, tag, id, response);
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity<DataSelf> response, Exception exception) {
                super.onFailed(call, tag, id, response, exception);
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Uses the raw DataEntity type like loadSettings, so whatever record payload arrives is passed
     * on untyped for the receiver to interpret.
     */
    public void loadRecords(String tag, Map<String, String> map) {
        showLoading();
        RequestHelper.postObject(tag, map, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String tag, int id, DataEntity response) {
                deliverSuccess(tag, id, response);
            }

            @Override
            public void onFailed(Call call, String tag, int id, DataEntity response, Exception exception) {
                deliverFailure(tag, id, response);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
}
