/*
 * Step of the "dongjie" flow that holds the account passed in the "phone" extra. When the way row
 * is tapped, it forwards that account to the step screen together with the "dongjie" mode. Like
 * the other screens in this flow, it passes a RESULT_OK returned under request code 500 on to its
 * caller and finishes.
 */
package com.garritix.brother.brotheraides.ui.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

public class ChoicewayActivity extends BaseActivity{

    TextView wayText;
    TextView hintText;
    LinearLayout wayLayout;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choiceway);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        hintText = (TextView) findViewById(R.id.tvatway);
        wayText = (TextView) findViewById(R.id.tv_way);
        wayLayout = (LinearLayout) findViewById(R.id.lineway);

    }

    @Override
    public void initListener() {
        wayLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getStringExtra returns null if the extra was not supplied. The value is forwarded
        // unchanged either way.
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText("冻结账户");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lineway:
                // The mode string tells the shared step screen which flow it is serving.
                // AccountsafeActivity reuses that screen with "jiedong".
                ActivityNavigator.startChoiceWayStepActivity(this,phone,"dongjie");
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {

    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RESULT_OK back keeps the flow closing one screen at a time once the last step
        // succeeds.
        if(requestCode == 500 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
