/*
 * Sets a fixed title and fills one text view with AppUtils2.getVersionName, formatted through the
 * about_version_text string.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.util.AppUtils2;

/**
 * 关于: the app's name and the version that is installed.
 */
public class AboutActivity extends BaseActivity {

    /**
     * Found in initView; initData writes to it, so initView has to run first.
     */
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.about_title));
    }

    @Override
    public void initView() {
        versionText = (TextView) findViewById(R.id.about_version);
    }

    @Override
    public void initData() {
        // The version name is passed as the format argument of about_version_text.
        versionText.setText(getString(R.string.about_version_text, AppUtils2.getVersionName(this)));
    }
}
