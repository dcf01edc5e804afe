/*
 * Entry screen of the "jiedong" flow. Its start button opens AccountsafeActivity in "jiedong"
 * mode. A RESULT_OK returned under request code 500 is passed back to its own caller before it
 * finishes, so a successful unblock closes the flow screen by screen.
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

public class UnfreezeActivity extends BaseActivity{

    TextView unfreezeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unfreeze);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        unfreezeButton = (TextView) findViewById(R.id.tv_startjiedong);
    }

    @Override
    public void initListener() {
        unfreezeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText("解冻账号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_startjiedong:
                // "jiedong" must match the string that AccountsafeActivity tests, because it
                // controls which status flag that screen reads from the reply.
                ActivityNavigator.startAccountSafeActivity(this,"jiedong");
                break;
            default:
                break;
        }

        super.onClick(v);
    }

    /**
     * No request starts here, so these callbacks are left empty.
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
        // Sending RESULT_OK again lets the hub that checks request code 500 close too.
        if(requestCode == 500 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
