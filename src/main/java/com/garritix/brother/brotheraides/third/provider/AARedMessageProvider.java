/*
 * Renders AA-collection bill messages in a conversation and, on tap, asks the server whether red
 * packets are forbidden before opening the bill details. newView builds a holder and records the
 * layout's default title padding, target text and group-icon visibility, so bindView can restore
 * them when a recycled row switches between sent and received styles. A tap stores the tapped view
 * and message in static fields and sends the check through the presenter. The presenter reports
 * back to onSuccess or onError, which read those fields to find the Context and the bill to open.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.config.strings.AppStrings;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.third.message.AARedMessage;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = AARedMessage.class, showReadState = true, showSummaryWithName = true,showProgress = false)
public class AARedMessageProvider extends IContainerItemProvider.MessageProvider<AARedMessage> implements ResponseCallback {
	/**
	 * Held weakly so a pending server reply does not keep the tapped row alive; it is static, so a
	 * later tap, even through another provider instance, replaces it and the reply acts on the
	 * latest tap.
	 */
	private static WeakReference<View> lastViewRef;
	private static AARedMessage lastMessage;
	UserPresenter presenter = new UserPresenter();

	private static class AARedViewHolder {
		//AA收款说明
		TextView tvTitle;
		//用户姓名
		TextView tvTarget;
		//背景
		RelativeLayout layoutBackground;
		//红包说明文字
		TextView tvGreeting;
		//群图标
		ImageView ivGroup;
		/**
		 * These values are read from the freshly inflated layout in newView and used to undo the
		 * per-direction changes that bindView makes.
		 */
		int[] defaultTitlePadding;
		CharSequence defaultTarget;
		int defaultGroupVisibility;
	}

	public AARedMessageProvider() {
		// Registers this provider as the presenter's callback, so the check result arrives at
		// onSuccess or onError.
		presenter.attachView(this);
	}

	@Override

	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context)
			.inflate(R.layout.im_bribery_itemaa, null);

		AARedViewHolder holder = new AARedViewHolder();
		holder.tvGreeting = (TextView) view.findViewById(R.id.tv_bri_mess);
		holder.layoutBackground = (RelativeLayout) view.findViewById(R.id.bri_bg);
		holder.tvTitle = (TextView) view.findViewById(R.id.tv_bri_name);
		holder.tvTarget = (TextView) view.findViewById(R.id.tv_bri_target);
		holder.ivGroup = (ImageView) view.findViewById(R.id.ivqunan);
		holder.defaultTitlePadding = new int[] {holder.tvTitle.getPaddingLeft(), holder.tvTitle.getPaddingTop(),
			holder.tvTitle.getPaddingRight(), holder.tvTitle.getPaddingBottom()};
		holder.defaultTarget = holder.tvTarget.getText();
		holder.defaultGroupVisibility = holder.ivGroup.getVisibility();
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View v, int position, AARedMessage content, UIMessage message) {
		AARedViewHolder holder = (AARedViewHolder) v.getTag();


		if (content != null) {

			holder.tvGreeting.setText(content.getGreeting());

			// Received bills get a 10px left title padding plus the layout's default target text
			// and icon visibility; sent bills restore the default padding, clear the target and
			// force the group icon visible. Each branch sets every field the other one changes, so
			// a recycled row keeps no trace of its previous style.
			if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
				holder.layoutBackground.setBackgroundResource(R.mipmap.icon_aaright);
				holder.tvTitle.setPadding(10, 0, 0, 0);
				holder.tvTitle.setText("AA收款");
				holder.tvTarget.setText(holder.defaultTarget);
				holder.ivGroup.setVisibility(holder.defaultGroupVisibility);

			} else {
				holder.layoutBackground.setBackgroundResource(R.mipmap.icon_aaleft);
				int[] p = holder.defaultTitlePadding;
				holder.tvTitle.setPadding(p[0], p[1], p[2], p[3]);
				holder.tvTitle.setText("AA收款");
				holder.tvTarget.setText("");
				holder.ivGroup.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	public Spannable getContentSummary(AARedMessage data) {
		//显示摘要
		return buildSummary(data);

	}

	// 显示摘要
	public Spannable buildSummary(AARedMessage data) {

		return new SpannableString("[AA收款账单]");

	}

	@Override
	public void onItemClick(View view, int position, AARedMessage content, UIMessage message) {

		onMessageClick(view, position, content, message);
	}

	public void onMessageClick(View view, int position, AARedMessage content, UIMessage message) {
		// Saved before the checks below, so even a tap that sends no request replaces the previous
		// tap's view and message.
		lastViewRef = new WeakReference<View>(view);
		lastMessage = content;
		if (!AppUtils2.isNetworkAvailable(view.getContext())) {
    		ToastUtils.show2(view.getContext(),AppStrings.NETWORK_UNAVAILABLE);
    		return;
		}


		// Continues only when isWithinInterval(500) returns false, and only for group chats; a tap
		// in a private chat ends here without any request.
		if (!AppUtils2.isWithinInterval(500)) {
			if(message.getConversationType().equals(Conversation.ConversationType.GROUP)){
				presenter.checkRedPacketForbidden(message.getTargetId());
			}
		}

	}

	@Override
	public void onError(BaseResp resp) {
		// Returns quietly if the row has already been collected; the error is handled only when
		// the row's Context is an Activity.
		View view = lastViewRef == null ? null : lastViewRef.get();
		if (view == null)
			return;
		Context context = view.getContext();
		if(context instanceof Activity)
			AppUtils2.handleResponseError(resp, (Activity) context);
	}

	@Override
	public void onSuccess(BaseResp resp) {
		String url = resp.getUrl();
		// Only the reply to the red-packet forbid check is handled; replies for other URLs are
		// ignored.
		if (ServerUrls.forbidRedpacketCheckUrl.equals(url)) {
			String data = resp.getData();
			if (!TextUtils.isEmpty(data)) {
				ForbidEntity entity = JsonUtils.fromJson(data, ForbidEntity.class);
				if (entity != null) {

					// The token is stored before the view is checked, so it is kept even when the
					// row is gone.
					ComponentRegistry.getUserProfile()
						.setJrmfToken(entity.jrmf_token);
					View view = lastViewRef == null ? null : lastViewRef.get();
					if (view == null)
						return;
					Context context = view.getContext();
					// If the entity reports existence, a dialog is shown instead of the details;
					// otherwise the bill saved at tap time is opened.
					if (entity.exists() ) {
						DialogUtils2.createRedpocketDialogForContext(context,context.getResources().getString(R.string.dispatcher_contact))
							.show();
					}else {
						ActivityNavigator.startPayAADetailActivity(context, lastMessage);
					}
				}

			}
		}
	}


	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}
	@Override
	public void updateView(View v, int position, UIMessage message) {
	}
}
