package com.garritix.brother.brotheraides.news.activity;

import com.garritix.brother.brotheraides.util.ActivityNavigator;

/**
 * A game's payment page (extra "web_pay_url"). A link that is no web page (a payment app's, such
 * as weixin:// or alipays://) goes to the app on the device.
 */
public class GameWebPayActivity extends NewsWebActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("web_pay_url");
    }

    @Override
    protected void onUrlLoading(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            super.onUrlLoading(url);
        } else {
            ActivityNavigator.openExternalApp(this, url);
        }
    }
}
