/*
 * Lets the user pick a chat background from up to six preset thumbnails, or from a gallery image
 * cropped to a square, and marks the current choice. The choice is saved in the "filePath"
 * preference. A preset key from "one" to "six" shows one of the six marker views in chatBgViews,
 * chosen by index, while any other non-empty value, such as a cropped file's path, hides all
 * markers. Tapping a preset opens a preview screen through ActivityNavigator. The gallery row
 * starts a pick (request 2) followed by a crop (request 3), and onActivityResult stores and
 * applies the outcome.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.ChatBg;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ImageFileUtils;

import java.io.File;
import java.util.List;

public class ChatBgActivity extends BaseActivity {

    private PreferenceStore prefs;

    LinearLayout choiceLayout;
    ImageView choiceOne;
    ImageView choiceTwo;
    ImageView choiceThree;
    ImageView choiceFour;
    ImageView choiceFive;
    ImageView choiceSix;
    ImageView chatOne;
    ImageView chatTwo;
    ImageView chatThree;
    ImageView chatFour;
    ImageView chatFive;
    ImageView chatSix;
    File cropOutputFile;
    ImageView[] chatBgViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_bg);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        // Created once per screen; it is the output Uri of the crop and the path saved when the
        // crop succeeds.
        cropOutputFile = ImageFileUtils.createPngFile(this, StoragePaths.IMAGES_DIR);
        //从相册选择背景
        choiceLayout = (LinearLayout) findViewById(R.id.linChoice);
        //聊天背景0
        choiceOne = (ImageView) findViewById(R.id.iv_choiceone);
        //聊天背景1
        choiceTwo = (ImageView) findViewById(R.id.iv_choicetwo);
        //聊天背景2
        choiceThree = (ImageView) findViewById(R.id.iv_choicethree);
        //聊天背景3
        choiceFour = (ImageView) findViewById(R.id.iv_choicefour);
        //聊天背景4
        choiceFive = (ImageView) findViewById(R.id.iv_choicefive);
        //聊天背景5
        choiceSix = (ImageView) findViewById(R.id.iv_choicesix);




        //聊天背景0
        chatOne = (ImageView) findViewById(R.id.ivchatone);
        //聊天背景1
        chatTwo = (ImageView) findViewById(R.id.ivchattwo);
        //聊天背景2
        chatThree = (ImageView) findViewById(R.id.ivchatthree);
        //聊天背景3
        chatFour = (ImageView) findViewById(R.id.ivchatfour);
        //聊天背景4
        chatFive = (ImageView) findViewById(R.id.ivchatfive);
        //聊天背景5
        chatSix = (ImageView) findViewById(R.id.ivchatsix);

        // The array order fixes the index used by showChoice, so index 0 pairs with the "one" key
        // and index 5 with "six".
        chatBgViews = new ImageView[]{chatOne, chatTwo, chatThree, chatFour, chatFive, chatSix};
    }

    @Override
    public void initListener() {
        choiceLayout.setOnClickListener(this);
        choiceOne.setOnClickListener(this);
        choiceTwo.setOnClickListener(this);
        choiceThree.setOnClickListener(this);
        choiceFour.setOnClickListener(this);
        choiceFive.setOnClickListener(this);
        choiceSix.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // ChatBgInActivity looks up the same store key and writes the same filePath entry.
        prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        String bgPath = prefs.getPrefs().getString("filePath", "");

        // With no saved choice yet, the first marker is shown as the default.
        if (!TextUtils.isEmpty(bgPath)) {
            applyBackgroundPath(bgPath);
        } else {
            showChoice(0);
        }

        // Only the first six configured backgrounds get a thumbnail. Extra entries are ignored,
        // and with fewer entries the remaining thumbnails keep their layout background.
        List<ChatBg> chats = ComponentRegistry.getConfigManager().getChatBgs();
        for (int i = 0; i < chats.size(); i++) {

            ChatBg chatBg = chats.get(i);
            switch (i) {
                case 0:
                    applyBackground(choiceOne, chatBg);
                    break;
                case 1:
                    applyBackground(choiceTwo, chatBg);
                    break;
                case 2:
                    applyBackground(choiceThree, chatBg);
                    break;
                case 3:
                    applyBackground(choiceFour, chatBg);
                    break;
                case 4:
                    applyBackground(choiceFive, chatBg);
                    break;
                case 5:
                    applyBackground(choiceSix, chatBg);
                    break;
            }
        }

    }

    /**
     * BG_IMG_APP treats bgID as a drawable resource and BG_COLOR treats it as a colour resource;
     * any other type leaves the view unchanged.
     */
    private void applyBackground(ImageView choice, ChatBg chatBg) {
        switch (chatBg.bgType) {
            case BG_IMG_APP:
                choice.setBackgroundResource(chatBg.bgID);
                break;
            case BG_COLOR:
                choice.setBackgroundColor(getResources().getColor(chatBg.bgID));
                break;
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.bg));
    }


    @Override
    public void onClick(View v) {

        // Each preset tap checks the list size first, so a thumbnail with no configured background
        // only falls through to super.onClick.
        List<ChatBg> chats = ComponentRegistry.getConfigManager().getChatBgs();
        switch (v.getId()) {
            case R.id.iv_choiceone:
                if (chats.size() > 0)
                    setChatBackground(chats.get(0).bgID);
                break;
            case R.id.iv_choicetwo:
                if (chats.size() > 1)
                    setChatBackground(chats.get(1).bgID);
                break;
            case R.id.iv_choicethree:
                if (chats.size() > 2)
                    setChatBackground(chats.get(2).bgID);
                break;
            case R.id.iv_choicefour:
                if (chats.size() > 3)
                    setChatBackground(chats.get(3).bgID);
                break;
            case R.id.iv_choicefive:
                if(chats.size() > 4)
                setChatBackground(chats.get(4).bgID);
                break;
            case R.id.iv_choicesix:
                if (chats.size() > 5)
                    setChatBackground(chats.get(5).bgID);
                break;
            // The picker opens only when isWithinInterval(500) returns false; otherwise the method
            // returns early and skips super.onClick.
            case R.id.linChoice:
                // 防止重复点击
                if (!AppUtils2.isWithinInterval(500)) {
                    openImagePicker();
                    break;
                }
                return;
        }
        super.onClick(v);
    }

    private void setChatBackground(int bgId) {
        // Hands the chosen bgID to ActivityNavigator, which starts the preview screen for a
        // result.
        ActivityNavigator.startChatBgInActivityForResult(this, bgId);
    }


    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Request code 2 routes the picked image to the crop step in onActivityResult.
        intent.setType("image/*");//选择图片
        startActivityForResult(intent, 2);
    }

    private void cropImage(Uri source, Uri output) {
        // Asks a crop activity for a 1:1 crop scaled to 300 by 300 and written to output, with
        // return-data false; request code 3 lets onActivityResult save the file.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(source, "image/*");
        intent.putExtra("output", output);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);  // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);  // 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);
    }


    @Override
    public void onError(BaseResp baseResp) {

    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs a non-null data Intent; a result without one is ignored entirely.
        if (data != null) {
            switch (requestCode) {
                case 2:
                    // This branch does not check resultCode, and it crops whatever Uri the picker
                    // returned into cropOutputFile.
                    cropImage(data.getData(), Uri.fromFile(cropOutputFile));
                    break;
                case 3:
                    if (resultCode == RESULT_OK) {
                        String file = cropOutputFile.getAbsolutePath();
                        // An absolute path is not a preset key, so applyBackgroundPath hides every
                        // marker.
                        prefs.getPrefs().putString("filePath", file);
                        applyBackgroundPath(file);
                    }
                    break;
                case 4002:
                    // Reads the preset key returned under "bgIn"; an empty value stores "one" but
                    // does not update the markers.
                    String file = data.getStringExtra("bgIn");
                    if (!TextUtils.isEmpty(file)) {
                        applyBackgroundPath(file);
                    } else {
                        prefs.getPrefs().putString("filePath", "one");
                    }

                    break;
            }
        }
    }

    void applyBackgroundPath(String file) {
        // Maps a saved value to a marker index, so "three" shows index 2; file paths and unknown
        // values fall to the default branch.
        switch (file) {
            case "one":
                showChoice(0);
                break;
            case "two":
                showChoice(1);
                break;
            case "three":
                showChoice(2);
                break;
            case "four":
                showChoice(3);
                break;
            case "five":
                showChoice(4);
                break;
            case "six":
                showChoice(5);
                break;
            default:
                hideAllChoices();
                break;
        }
    }

    void showChoice(int index) {
        // Exactly one marker is visible for an index from 0 to 5; any other index hides them all.
        for (int i = 0; i < chatBgViews.length; i++) {
            if(index == i){
                chatBgViews[i].setVisibility(View.VISIBLE);
            }else{
                chatBgViews[i].setVisibility(View.GONE);
            }
        }
    }

    void hideAllChoices(){
        for (ImageView imageView : chatBgViews) {
            imageView.setVisibility(View.GONE);
        }
    }
}
