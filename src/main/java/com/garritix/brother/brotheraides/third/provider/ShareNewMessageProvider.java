/*
 * Renders the newer shared-link chat message in the IMKit conversation list and reacts to taps on
 * it. newView inflates the shared share-item layout and stores a ShareNewHolder as the view tag.
 * bindView then fills that holder from the ShareNewMessage, choosing a bubble by sender and a
 * thumbnail source by precedence. onItemClick routes to handleClick, which opens the link in a web
 * view or launches the target app by intent, closing the hosting Activity after a launch. Every
 * message previews as the same fixed link label.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.third.message.ShareNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.Logger;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * IMKit picks this provider for ShareNewMessage content; the tag also turns off the progress
 * indicator and turns on the read state.
 */
@ProviderTag(messageContent = ShareNewMessage.class,showProgress = false, showReadState = true)
public class ShareNewMessageProvider extends IContainerItemProvider.MessageProvider {



    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        // The cast depends on the ProviderTag, which binds this provider only to ShareNewMessage
        // content.
        bindShareNew(v, position, (ShareNewMessage) content, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent message) {
        return buildSummary((ShareNewMessage) message);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        handleClick(view, position, (ShareNewMessage) content, message);
    }

    @Override
    public void updateView(View v, int position, Object data) {
        bindGeneric(v, position, (UIMessage) data);
    }

    @Override
    public View newView(Context context, ViewGroup group) {


        // Passing the parent with attachToRoot false keeps the layout_ attributes of the inflated
        // root, but the view is not yet added; IMKit attaches it later.
        View view  = LayoutInflater.from(context).inflate(R.layout.im_share_item, group, false);

        ShareNewHolder viewHolder = new ShareNewHolder();
        viewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.layout);
        viewHolder.bottomLayout = (LinearLayout) view.findViewById(R.id.shareContentBottomLayout);
        viewHolder.bottomLine = view.findViewById(R.id.shareContentBottomLine);
        viewHolder.titleTv = (TextView) view.findViewById(R.id.shareContentTitle);
        viewHolder.descTv = (TextView) view.findViewById(R.id.shareContentTxt);
        viewHolder.logoImage = (ImageView) view.findViewById(R.id.tv_appLogo);
        viewHolder.thumbImage = (ImageView) view.findViewById(R.id.shareContentLogo);
        viewHolder.appNameTv = (TextView) view.findViewById(R.id.tv_appName);

        // The bubble width is 70% of the DensityUtils.getScreenWidth value, truncated by the int
        // cast, so 1000 gives about 700; the height wraps the content.
        RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams((int)(DensityUtils.getScreenWidth() * (0.7)), LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.contentLayout.setLayoutParams(layoutParams);

        // bindShareNew casts getTag back to ShareNewHolder, so it expects views made by this
        // method.
        view.setTag(viewHolder);
        return  view;
    }

    public void bindGeneric(View v, int position, UIMessage data) {

    }

    /**
     * Every holder view is assigned on each call, so a recycled item keeps nothing from its
     * previous message.
     */
    public void bindShareNew(View v, int position, ShareNewMessage model, UIMessage message) {
        ShareNewHolder viewHolder = (ShareNewHolder) v.getTag();

        // The bubble is chosen by comparing the logged-in user's id with the sender id. That id
        // has equals called on it, so it has to be non-null.
        if (ComponentRegistry.getUserProfile().getUserId().equals(message.getSenderUserId())){
            viewHolder.contentLayout.setBackgroundResource(R.drawable.msg_long_r);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.msg_long_r);
        } else {
            viewHolder.contentLayout.setBackgroundResource(R.drawable.myrc_ic_bubble_no_left);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.myrc_ic_bubble_no_left);
        }

        viewHolder.titleTv.setText(model.getTitle());
        viewHolder.descTv.setText(model.getDescr());
        // The app name is passed straight through, unlike the older provider, which maps empty
        // names to an empty string first.
        viewHolder.appNameTv.setText(model.getAppName());

        // This reads the isSystemShare field directly. A value of 1 hides the bottom bar and its
        // divider; any other value shows them.
        if (1 == model.isSystemShare) {
            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Thumbnail precedence is the local path first, then the thumbnail URL. Otherwise the file
        // web URL is loaded, even if it is empty, and then the loader's own handling decides what
        // appears.
        if (!TextUtils.isEmpty(model.localPath)) {
            ImageLoader3.loadCornerSized(ApplicationHelper.sContext, model.localPath, viewHolder.thumbImage, R.mipmap.ic_notic, R.mipmap.ic_notic, 60, 60, 4);
        } else if (!TextUtils.isEmpty(model.getThumImageUrl())) {
            ImageLoader3.loadCornerSized(ApplicationHelper.sContext, model.getThumImageUrl(), viewHolder.thumbImage, R.mipmap.ic_notic, R.mipmap.ic_notic, 60, 60, 4);
        } else {
            ImageLoader3.loadCornerSized(ApplicationHelper.sContext, model.getFileWebHttpUrl(), viewHolder.thumbImage, R.mipmap.ic_notic, R.mipmap.ic_notic, 60, 60, 4);
        }


        // The app logo is requested on every bind with the same placeholder resources as the
        // thumbnail.
        ImageLoader3.loadCornerSized(ApplicationHelper.sContext, model.getAppLogo(), viewHolder.logoImage, R.mipmap.ic_notic, R.mipmap.ic_notic, 60, 60, 4);


    }


    /**
     * The message is ignored and the same link label is returned for every item.
     */
    public Spannable buildSummary(ShareNewMessage conversationModel) {
        return new SpannableString("[链接]");
    }

    /**
     * The branch is chosen by getShareMessageType: "1" or "6" go to the web view, and anything
     * else, including null, tries the app named by packageName. An empty URL or package name on
     * its branch makes the tap a no-op.
     */
    public void handleClick(View v, int position, final ShareNewMessage model, UIMessage m) {

        Logger.debug2("TAG", "ShareNewMessage  UrlIntent: " + model.getUrlIntent());

        if ("1".equals(model.getShareMessageType()) || "6".equals(model.getShareMessageType())) {
            if (!TextUtils.isEmpty(model.getUrlIntent())) {
                ActivityNavigator.startWebViewActivity(v.getContext(), model.getUrlIntent(), "链接");
            }
        } else {
            if (!TextUtils.isEmpty(model.getPackageName())) {
                if (AppUtils2.isAppInstalled(v.getContext(), model.getPackageName())) {
                    try {
                        // The package name doubles as the intent action, so an app with no
                        // activity for that action makes startActivity throw, which sends control
                        // to the catch.
                        Intent intent = new Intent(model.getPackageName());
                        Bundle bundle = new Bundle();
                        // The message's backinfo string is forwarded to the launched app under the
                        // key "backinfo".
                        bundle.putString("backinfo", model.getBackinfo());
                        intent.putExtras(bundle);
                        // NEW_TASK is required when the context is not an Activity. CLEAR_TOP
                        // brings an existing target instance forward and removes the activities
                        // above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(intent);
                        // After a successful launch the hosting Activity is closed. If
                        // startActivity throws, this step is skipped and the conversation stays
                        // open.
                        if (v.getContext() instanceof Activity) {
                            ((Activity)v.getContext()).finish();
                        }
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        if (!TextUtils.isEmpty(model.getUrlIntent())) {
                            ActivityNavigator.startWebViewActivity(v.getContext(), model.getUrlIntent(), "链接");
                        }
                    }
                } else if (!TextUtils.isEmpty(model.getUrlIntent())) {
                    ActivityNavigator.startWebViewActivity(v.getContext(), model.getUrlIntent(), "链接");
                }
            }

        }
    }

    /**
     * Holds the child views found once in newView so each bind can reuse them through the view
     * tag.
     */
    private static class ShareNewHolder {
        RelativeLayout contentLayout;
        LinearLayout bottomLayout;
        View bottomLine;
        TextView titleTv;
        TextView descTv;
        TextView appNameTv;
        ImageView thumbImage;
        ImageView logoImage;
    }

}
