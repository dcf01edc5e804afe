/*
 * Edits the remarks on a friend passed as "friend_remark_bean": the name, a description, phone
 * fields created at run time, and a card picture. The card is held either as the saved URL (card)
 * or as a newly picked local file (newCard); the file wins for display and for what a tap does.
 * Saving sends all fields through the presenter, with the phones as a JSON array and the new file
 * attached. On success, the server's card URL replaces the local one when present, and the bean is
 * updated from the form and returned as "friend_remark_bean_result".
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.FriendRemarkBean;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The remarks I keep on a friend ("friend_remark_bean"): the name I show him under, a description,
 * his phone numbers and a card picture (a tap on it shows it large, where it can be removed, or
 * picks one from the gallery). "完成" saves them and returns them to the profile page as
 * "friend_remark_bean_result".
 */
public class SetRemarkNameActivity extends BaseFragmentActivity {

    /**
     * onActivityResult reads a "card" extra for code 4 and a picked image for code 5.
     */
    private static final int REQUEST_CARD_ZOOM = 4;
    private static final int REQUEST_CARD_PICK = 5;

    private FriendRemarkBean bean;
    private EditText nameEdit;
    private EditText descEdit;
    private LinearLayout phonesLayout;
    private ImageView cardImage;
    /**
     * URL of the saved card; null or empty means none, and an empty string is also how the viewer
     * reports removal.
     */
    private String card;
    /**
     * Picked file not yet uploaded; when it is non-null, save passes it along with the fields.
     */
    private File newCard;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_remark_name);
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) findViewById(R.id.et_remark_name);
        descEdit = (EditText) findViewById(R.id.et_remark_desc);
        phonesLayout = (LinearLayout) findViewById(R.id.ll_remark_phones);
        cardImage = (ImageView) findViewById(R.id.iv_remark_card);
    }

    @Override
    protected void setupTitleBar() {
        setHeaderTitle("设置备注和描述");
        commTitle.setRightTxt("完成");
        commTitle.getRightTv().setOnClickListener(v -> save());
    }

    @Override
    protected void initListeners() {
        // The new empty field takes focus so the user can type right away.
        findViewById(R.id.tv_remark_add_phone).setOnClickListener(v -> addPhone("").requestFocus());
        cardImage.setOnClickListener(v -> {
            // The viewer opens only for a saved card with no pending pick; in every other case,
            // including after a new pick, a tap opens the gallery again.
            if (newCard == null && !TextUtils.isEmpty(card)) {
                ActivityNavigator.startRemarksImgZoomActivity(this, bean.friend.getUserId(), card);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CARD_PICK);
            }
        });
    }

    @Override
    protected void initData() {
        bean = getIntent().getParcelableExtra("friend_remark_bean");
        // Without the bean there is no friend id to save against, so the screen closes.
        if (bean == null) {
            finish();
            return;
        }
        nameEdit.setText(bean.getNickName());
        descEdit.setText(bean.getDescriptions());
        if (bean.phones != null) {
            for (String phone : bean.phones) {
                // Empty stored numbers are skipped, and below one empty field is added when none
                // remain.
                if (!TextUtils.isEmpty(phone)) addPhone(phone);
            }
        }
        if (phonesLayout.getChildCount() == 0) addPhone("");
        card = bean.card;
        showCard();
    }

    private EditText addPhone(String phone) {
        EditText line = new EditText(this);
        line.setHint("添加电话号码");
        line.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        line.setText(phone);
        phonesLayout.addView(line);
        return line;
    }

    private void showCard() {
        // A pending file is shown by its file URI, otherwise the saved URL.
        String uri = newCard != null ? Uri.fromFile(newCard).toString() : card;
        ImageLoader2.loadImage(cardImage, uri, R.mipmap.group_item_add, R.mipmap.group_item_add,
                R.mipmap.group_item_add, 120, 80, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the viewer keeps the card.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CARD_ZOOM) {
            // The viewer returns an empty card on removal, which drops the saved URL; a pending
            // newCard is left as it is.
            card = data.getStringExtra("card");
            showCard();
        } else if (requestCode == REQUEST_CARD_PICK && data.getData() != null) {
            // The file name is fixed, so a later pick overwrites the same cache file.
            File file = new File(getCacheDir(), "remark_card.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Set only after a complete copy; a failed copy keeps the previous choice and
                // shows a toast.
                newCard = file;
                showCard();
            } catch (IOException e) {
                ToastUtils.show2(this, "图片读取失败");
            }
        }
    }

    /**
     * Reads every field in order, trims it and drops empty ones; e.g. fields "123 ", "" and "456"
     * give [123, 456].
     */
    private List<String> phones() {
        List<String> phones = new ArrayList<>();
        for (int i = 0; i < phonesLayout.getChildCount(); i++) {
            String phone = ((EditText) phonesLayout.getChildAt(i)).getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) phones.add(phone);
        }
        return phones;
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", bean.friend.getUserId());
        params.put("remarks", nameEdit.getText().toString().trim());
        params.put("description", descEdit.getText().toString().trim());
        // The phones go as one JSON array string, e.g. ["123","456"].
        params.put("phones", new JSONArray(phones()).toString());
        // A null card is sent as an empty string.
        params.put("card", card == null ? "" : card);
        ((UserPresenter) presenter).saveRemark(ServerUrls.notesModifyUrl, params, newCard);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        if (!ServerUrls.notesModifyUrl.equals(url)) {
            return;
        }
        LoginResp reply = (LoginResp) ((DataEntity) data).data;
        // The server's card URL replaces the local one only when the reply has a non-empty card;
        // otherwise the card that was sent is kept.
        if (reply != null && !TextUtils.isEmpty(reply.card)) {
            card = reply.card;
        }
        // The bean is rebuilt from the form with the same trimmed values that were saved, so the
        // caller sees what the server got.
        bean.nickName = nameEdit.getText().toString().trim();
        bean.descriptions = descEdit.getText().toString().trim();
        bean.phones = phones();
        bean.card = card;
        setResult(RESULT_OK, new Intent().putExtra("friend_remark_bean_result", bean));
        finish();
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // An error without data shows nothing.
        if (data != null) {
            AppUtils2.handleEntityError((DataEntity) data, this);
        }
    }
}
