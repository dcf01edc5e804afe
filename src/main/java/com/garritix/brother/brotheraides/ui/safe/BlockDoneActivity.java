/*
 * Shows that the account in the "phone" extra is already frozen, under the freeze title with the
 * back view shown. Its OK button answers RESULT_OK and closes the screen.
 */
package com.garritix.brother.brotheraides.ui.safe;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

/**
 * Reached when the account to freeze ("phone") is frozen already: says so, and its button answers
 * RESULT_OK so that the screens of the freeze flow close.
 */
public class BlockDoneActivity extends BaseActivity {

    TextView messageText;
    TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups made from the base onCreate
        // already find block_done_message and block_done_ok.
        setContentView(R.layout.activity_block_done);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.safe_freeze_title));
    }

    @Override
    public void initView() {
        messageText = (TextView) findViewById(R.id.block_done_message);
        okButton = (TextView) findViewById(R.id.block_done_ok);
    }

    @Override
    public void initListener() {
        okButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The "phone" extra fills the string's placeholder; without the extra, null is passed.
        messageText.setText(getString(R.string.safe_already_frozen, getIntent().getStringExtra("phone")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.block_done_ok) {
            setResult(RESULT_OK);
            finish();
        }
        // Every click still reaches the base class, the OK button's included, after finish() has
        // been asked for.
        super.onClick(v);
    }
}
