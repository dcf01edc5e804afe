/*
 * Guides the user to log in on the web: onCreate inflates the layout and then calls initViews,
 * setupContent and bindListeners in that order, because the later two use the views found by
 * initViews. The screen shows a label ending in ServerUrls.clientBaseUrl, copies that url to the
 * clipboard on tap and opens the code scanner from the scan text.
 */
package com.garritix.brother.brotheraides.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ToastUtils;

public class WebLoginGuideActivity extends FragmentActivity implements View.OnClickListener {

    private TextView linkUrlText;
    private TextView copyLinkText;
    private TextView scanText;
    private TextView titleText;
    private ImageView backButton;

    /**
     * Holds this activity, used as the context for navigation and the toast from the click
     * handler.
     */
    private Activity activity;

    /**
     * Obtained in setupContent, so copyLinkToClipboard depends on setupContent having run.
     */
    private ClipboardManager clipboardManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cn_web_login_guide_activity);
        activity = this;
        initViews();
        setupContent();
        bindListeners();
    }

    public void initViews() {
        titleText = findViewById(R.id.tv_top_title);
        backButton = findViewById(R.id.iv_top_back);

        linkUrlText = findViewById(R.id.web_login_guide_link_url_tv);
        copyLinkText = findViewById(R.id.web_login_guide_copy_link_tv);
        scanText = findViewById(R.id.web_login_guide_scan_tv);
    }

    public void setupContent() {
        titleText.setText(getString(R.string.login_web_chuiniu));

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // The label is a string resource with the base url appended directly after it.
        String linkText = getString(R.string.use_computer_access_link) + ServerUrls.clientBaseUrl;
        linkUrlText.setText(linkText);
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        copyLinkText.setOnClickListener(this);
        scanText.setOnClickListener(this);
    }

    /**
     * One listener serves the back button, the copy text and the scan text, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.web_login_guide_copy_link_tv:
                copyLinkToClipboard();
                break;
            case R.id.web_login_guide_scan_tv:
                ActivityNavigator.startScanCodeActivity(activity);
                break;
        }
    }

    private void copyLinkToClipboard() {
        // Copies only the bare url, not the label text shown on screen.
        clipboardManager.setText(ServerUrls.clientBaseUrl);
        ToastUtils.showOnUiThread(activity, getString(R.string.copy_text_success));
    }
}
