/*
 * Sends feedback text and a contact phone, along with the signed-in user's nickname from
 * ComponentRegistry, through UserPresenter.sendFeedback. The phone field starts with the user's
 * own phone but stays editable. An empty text is refused with a toast, and a reply from the
 * feedback URL shows a toast and closes the screen.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

/**
 * 意见反馈: the user's text and a phone to answer on (the user's own to begin with) go to the
 * feedback endpoint with the nickname.
 */
public class FeedbackActivity extends BaseActivity {

    EditText contentInput;
    EditText phoneInput;
    TextView submitButton;
    UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.feedback_title));
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        contentInput = (EditText) findViewById(R.id.feedback_content);
        phoneInput = (EditText) findViewById(R.id.feedback_phone);
        submitButton = (TextView) findViewById(R.id.feedback_submit);
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This is only a starting value; whatever the field holds at submit time is what gets
        // sent.
        phoneInput.setText(ComponentRegistry.getUserProfile().getPhone());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_submit) {
            String content = contentInput.getText().toString().trim();
            // Only the content is checked; the phone is sent as typed, even when it is empty.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show2(this, getString(R.string.feedback_empty));
            } else {
                // The nickname is read from the profile at submit time rather than kept from
                // startup.
                presenter.sendFeedback(ComponentRegistry.getUserProfile().getNickname(),
                        phoneInput.getText().toString().trim(), content);
            }
        }
        super.onClick(v);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Replies from any other URL are ignored, so the screen stays open.
        if (ServerUrls.feedbackUrl.equals(resp.getUrl())) {
            ToastUtils.show2(this, getString(R.string.feedback_sent));
            finish();
        }
    }

    @Override
    public void onError(BaseResp resp) {
        // Errors go to the shared handler, and nothing here finishes the screen.
        AppUtils2.handleResponseError(resp, this);
    }
}
