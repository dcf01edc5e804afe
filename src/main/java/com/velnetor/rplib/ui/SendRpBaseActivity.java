/*
 * Abstract base for red-packet send screens. It keeps the remark across state save and restore,
 * and on resume after a restore reads a per-user id from SPManager. When that id is non-empty it
 * shows a loading dialog and hands the id to HttpManager.a, whose success callback parses the
 * response, stores the amount and count, then calls finishWithEnvelope. finishWithEnvelope packs
 * the stored values into a RESULT_OK intent, blanks the stored id and finishes.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetor.rplib.R;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.BaseHttpResponeHandler;
import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;

public abstract class SendRpBaseActivity extends BaseActivity {
    protected EditText messageEdit;

    protected EditText amountEdit;

    protected String remark;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onRestoreInstanceState reads back; without this the remark
        // field is lost when the activity is recreated.
        outState.putString("jrmf_remark", remark);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Guards against a null bundle, so remark keeps its current value in that case.
        if (null != savedInstanceState) {
            remark = savedInstanceState.getString("jrmf_remark");
        }
    }

    /**
     * 处理数据
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The lookup runs only when mOnRestore is set, and the stored id is keyed by userid, so
        // each user has a separate entry.
        if (mOnRestore) {

            //查询sp中是否保存过红包信息，有的话去查询一遍
            final String envelopeType = SPManager.getInstance().getString(context, userid + "jrmfQueryRpId", "");

            // An empty string means there is nothing to look up; it is both the default and the
            // value finishWithEnvelope writes back.
            if (StringUtil.isNotEmpty(envelopeType)) {
                //动画加载数据
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);

                HttpManager.a(context, userid, thirdToken, envelopeType, new BaseHttpResponeHandler(context) {
                    /**
                     * http结果返回
                     */
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A missing or empty data array, or a null status, throws here or on
                            // the lines below and lands in the catch, which shows a toast and
                            // finishes without setting a result.
                            JSONArray data = JSONObject.parseObject(response).getJSONArray("data");
                            JSONObject obj = data.getJSONObject(0);
                            String amount = obj.getString("amount");//金额
                            int status = obj.getInteger("status");//红包状态
                            //分转元
                            amount = String.format("%.2f", Float.valueOf(amount) / 100);

                            SPManager.getInstance().putString(context, "envelopeAmount", amount);
                            // The count is the size of the whole data array, not a field of the
                            // first entry; finishWithEnvelope reads both values back.
                            SPManager.getInstance().putString(context, "envelopeNumber", String.valueOf(data.size()));
                            //查询成功
                            finishWithEnvelope(envelopeType, status);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(context, "解析异常(5)");
                            finish();
                        }
                    }
                });
            }
        }

    }


    /**
     * 返回结果
     */
    public void finishWithEnvelope(String envelopesID, int envelopeType) {
        // The stored id arrives as envelopesID and the status as the envelopeType parameter; every
        // other extra comes from SPManager and defaults to an empty string.
        Intent intent = new Intent();
        intent.putExtra("envelopesID", envelopesID);//红包id
        intent.putExtra("envelopeMessage", SPManager.getInstance().getString(context, "envelopeMessage", ""));//红包描述
        intent.putExtra("envelopeName", SPManager.getInstance().getString(this, "partner_name", ""));
        intent.putExtra("envelopeType", envelopeType);//红包类型
        intent.putExtra("envelopeAmount", SPManager.getInstance().getString(context, "envelopeAmount", ""));//红包总额
        intent.putExtra("envelopeNumber", SPManager.getInstance().getString(context, "envelopeNumber", ""));//红包个数

        // Blanking the per-user key makes the check in onResume skip the lookup on later resumes.
        SPManager.getInstance().putString(context, userid + "jrmfQueryRpId", "");//清除掉红包信息
        LogUtil.e("\u67e5\u8be2\u53d1\u7ea2\u5305\u56de\u8c03envelopesID\uff1a" + envelopesID);
        // Set before finish so the calling activity receives these extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
