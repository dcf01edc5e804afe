package com.garritix.brother.brotheraides.news.activity;

import android.net.Uri;

import com.garritix.brother.brotheraides.api.ApiUrls;

/**
 * The server's report form for an article (extra "web_url"), which the form receives as its url
 * parameter.
 */
public class NewsComplaintActivity extends NewsWebActivity {

    @Override
    protected String getPageUrl() {
        return ApiUrls.complaintUrl + "url=" + Uri.encode(getIntent().getStringExtra("web_url"));
    }
}
