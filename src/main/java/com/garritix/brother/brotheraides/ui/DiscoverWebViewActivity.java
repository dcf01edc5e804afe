package com.garritix.brother.brotheraides.ui;

/**
 * A page opened from the discover tab: the in-app web page with the same extras (webview_url,
 * webview_title, webview_close).
 */
public class DiscoverWebViewActivity extends WebViewActivity {
}
