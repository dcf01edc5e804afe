package com.garritix.brother.brotheraides.activity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.photoview.PhotoView;

/**
 * A picture ("co_show_bigpic", its url) on the whole screen, to zoom; a tap closes it.
 */
public class CNShowBigPicActivity extends BaseFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_show_big_pic_activity);
    }

    @Override
    protected void initViews() {
        PhotoView photoView = (PhotoView) findViewById(R.id.show_big_pic_photoview);
        ImageLoader3.loadDefault(this, getIntent().getStringExtra("co_show_bigpic"), photoView);
        photoView.setOnPhotoTapListener((view, x, y) -> finish());
    }
}
