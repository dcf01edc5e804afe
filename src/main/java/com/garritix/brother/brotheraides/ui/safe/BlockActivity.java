/*
 * Entry screen of the "dongjie" flow. Its start button opens AccountsafeActivity in "dongjie"
 * mode. A RESULT_OK returned under request code 500 is passed back to this screen's own caller
 * before it finishes, which lets the whole flow close screen by screen.
 */
package com.garritix.brother.brotheraides.ui.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

public class BlockActivity extends BaseActivity {

    TextView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_block);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        startButton = (TextView) findViewById(R.id.tv_startdongjie);
    }

    @Override
    public void initListener() {
        startButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText("冻结账号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_startdongjie:
                // The mode string must match what AccountsafeActivity compares against, or that
                // screen shows no hint or title and sends no request.
                ActivityNavigator.startAccountSafeActivity(this,"dongjie");
                break;
            default:
                break;
        }

        super.onClick(v);
    }

    /**
     * This screen makes no request, so the callbacks have nothing to handle.
     */
    @Override
    public void onError(BaseResp baseResp) {

    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sending RESULT_OK again lets a caller that checks the same request code close as well.
        if(requestCode == 500 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
