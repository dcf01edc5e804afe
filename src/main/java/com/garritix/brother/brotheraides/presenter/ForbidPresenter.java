/*
 * Posts a form body and passes the server's DataEntity<ForbidEntity> reply to the view bound
 * through PresenterContract.View2. loadForbidInfo shows loading, and each callback overload
 * converges on handleSuccess or handleFailure, which forward to deliverSuccess or deliverFailure;
 * onFinish then hides loading.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.util.Map;

import okhttp3.Call;

public class ForbidPresenter extends BasePresenter<PresenterContract.View2<DataEntity>> {
    public ForbidPresenter() {
    }


    public void loadForbidInfo(String url, Map<String, String> body) {
        this.showLoading();
        RequestHelper.postObject(url, body, new ObjectCallback<DataEntity<ForbidEntity>>() {
            public void onFailed(Call call, String url, int responseCode, DataEntity<ForbidEntity> response, Exception e) {
                this.handleFailure(call, url, responseCode, response, e);
            }

            public void onFailed(Call call, String url, int responseCode, ResponseEntity entity, Exception e) {
                // Raw cast of the base ResponseEntity to DataEntity; any other subtype fails here
                // with ClassCastException.
                this.handleFailure(call, url, responseCode, (DataEntity)entity, e);
            }

            public void onSuccess(Call call, String url, int code, ResponseEntity entity) {
                this.handleSuccess(call, url, code, (DataEntity)entity);
            }

            public void onSuccess(Call call, String url, int code, DataEntity response) {
                // The typed overload takes a raw DataEntity, so passing it on to handleSuccess is
                // an unchecked conversion with no runtime check of the payload type.
                this.handleSuccess(call, url, code, response);
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<ForbidEntity> response) {
                ForbidPresenter.this.deliverSuccess(url, code, response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<ForbidEntity> response, Exception e) {
                // The exception is not passed on; the view gets only url, code and whatever
                // response object arrived.
                ForbidPresenter.this.deliverFailure(url, responseCode, response);
            }

            public void onFinish() {
                // Hides the indicator without calling super.onFinish.
                ForbidPresenter.this.hideLoading();
            }
        });
    }
}
