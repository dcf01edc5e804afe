/*
 * Lets the user pick the chat text size among three levels, saved through
 * ApplicationHelper.setChatTextSize, and shows a sample line at the resulting size. The radio
 * group starts from the level derived from the current size. Each change is saved at once, with no
 * confirm step.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

/**
 * 字体大小: the size of the chat text, standard, large or extra large (ApplicationHelper's levels
 * 0 to 2), with a line of text in the chosen size.
 */
public class TextSizeActivity extends BaseActivity {

    RadioGroup sizeGroup;
    TextView previewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_text_size);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.text_size_title));
    }

    @Override
    public void initView() {
        sizeGroup = (RadioGroup) findViewById(R.id.text_size_group);
        previewText = (TextView) findViewById(R.id.text_size_preview);
    }

    @Override
    public void initData() {
        // The formula reads a size of 16 as level 0, 18 as 1 and 20 as 2; for example, 20 gives
        // (20 - 16) / 2 = 2. Any result other than 1 or 2 falls to standard below.
        int level = (ApplicationHelper.getChatTextSize() - 16) / 2;
        sizeGroup.check(level == 2 ? R.id.text_size_larger : level == 1 ? R.id.text_size_large : R.id.text_size_standard);
        previewText.setTextSize(ApplicationHelper.getChatTextSize());
    }

    @Override
    public void initListener() {
        sizeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the two larger buttons counts as level 0.
            int level = checkedId == R.id.text_size_larger ? 2 : checkedId == R.id.text_size_large ? 1 : 0;
            ApplicationHelper.setChatTextSize(level);
            // The preview reads the size back from ApplicationHelper instead of computing it, so
            // it shows what was saved.
            previewText.setTextSize(ApplicationHelper.getChatTextSize());
        });
    }
}
