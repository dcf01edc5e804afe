/*
 * Uploads one file plus form fields through RequestHelper.uploadObject and hands the reply, parsed
 * as DataEntity<UserEntity>, back through the presenter. uploadFile first raises the loading
 * indicator. The anonymous ObjectCallback sends both its typed and its ResponseEntity overloads of
 * onSuccess and onFailed into one handleSuccess/handleFailure pair. That pair forwards to the
 * outer deliverSuccess or deliverFailure, and onFinish hides the indicator.
 */
package com.garritix.brother.brotheraides.presenter;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

public class FileUploadPresenter extends BasePresenter {
    public FileUploadPresenter() {
    }

    public void uploadFile(String url,Map<String,String> body, File file,String key){
        this.showLoading();
        // The callback's type argument fixes the expected payload as DataEntity<UserEntity>; file
        // and key go to uploadObject as given.
        RequestHelper.uploadObject(url, body, file, key,new ObjectCallback<DataEntity<UserEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<UserEntity> response) {
                this.handleSuccess(call,url,code,response);
            }

            @Override
            public void onSuccess(Call call, String url, int code , ResponseEntity entity) {
                // The untyped overload casts the base ResponseEntity to DataEntity<UserEntity>; an
                // entity of another class throws ClassCastException here, and the generic part is
                // unchecked.
                this.handleSuccess(call,url,code,(DataEntity<UserEntity>) entity);
            }

            @Override
            public void onFailed(Call call, String url, int responseCode, DataEntity<UserEntity> response, Exception e) {
                this.handleFailure(call,url,responseCode,response,e);
            }

            public void onFailed(Call call, String url, int responseCode , ResponseEntity entity, Exception e) {
                this.handleFailure(call,url,responseCode,(DataEntity<UserEntity>) entity,e);
            }

            @Override
            public void onFinish() {
                // The base callback's finish work runs first, then the presenter's indicator is
                // hidden.
                super.onFinish();
                FileUploadPresenter.this.hideLoading();
            }

            public void handleSuccess(Call call, String url, int code, DataEntity<UserEntity> response){
                // The qualified FileUploadPresenter.this is needed because a bare this here is the
                // anonymous callback, which has no deliverSuccess of its own.
                FileUploadPresenter.this.deliverSuccess(url,code,response);
            }

            public void handleFailure(Call call, String url, int responseCode, DataEntity<UserEntity> response, Exception e) {
                // Only url, code and response are passed on; the Call and the Exception stop at
                // this method.
                FileUploadPresenter.this.deliverFailure(url,responseCode,response);
            }
        });
    }
}
