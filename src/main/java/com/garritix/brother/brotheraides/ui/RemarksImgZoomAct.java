/*
 * Displays the card picture URL from the "card" extra at large size. The right title button
 * returns RESULT_OK with the same "to_uid" and an empty "card", which the caller reads as removal.
 * Leaving any other way keeps the default cancelled result.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

/**
 * The card picture of a friend's remarks ("card", of "to_uid") shown large. "删除" takes it off the
 * remarks: the caller gets RESULT_OK with an empty "card".
 */
public class RemarksImgZoomAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remarks_img_zoom);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("名片");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("删除");
    }

    @Override
    public void initData() {
        ImageView card = (ImageView) findViewById(R.id.iv_remarks_zoom);
        ImageLoader2.loadImage(card, getIntent().getStringExtra("card"), R.mipmap.loadimg_default,
                R.mipmap.loadimg_default, R.mipmap.loadimg_default, 360, 640, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_top_righttitle) {
            // An empty card is the removal signal, and the uid is echoed so the caller can tell
            // which friend it is about.
            setResult(RESULT_OK, new Intent().putExtra("to_uid", getIntent().getStringExtra("to_uid")).putExtra("card", ""));
            finish();
        }
        // Base click handling still runs after finish has been called.
        super.onClick(v);
    }
}
