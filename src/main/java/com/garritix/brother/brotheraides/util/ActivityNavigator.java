/*
 * Static launchers for the app's screens. Each one builds an explicit Intent for a single target
 * activity and copies its arguments into extras under string keys, which the target must read back
 * with the exact same names. It then starts the activity and calls ActivityAnimUtils.startAnim
 * with the same context. Launchers that need an answer use startActivityForResult with a fixed or
 * caller-supplied request code, which the caller's onActivityResult has to match.
 * FLAG_ACTIVITY_NEW_TASK is added where the context may not be an Activity. A few launchers do
 * more: they report analytics events, write a preference value, finish the caller, read the user
 * profile, or post on EventBus2.
 */
package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.garritix.brother.brotheraides.activity.AccountBlindActivity;
import com.garritix.brother.brotheraides.activity.AddFriendActivity;
import com.garritix.brother.brotheraides.activity.BlindPhoneActivity;
import com.garritix.brother.brotheraides.activity.CNCaremaActivity;
import com.garritix.brother.brotheraides.activity.CNCollectionActivity;
import com.garritix.brother.brotheraides.activity.CNConversationCollectionActivity;
import com.garritix.brother.brotheraides.activity.CNHeadPortraitActivity;
import com.garritix.brother.brotheraides.activity.CNPictureActivity;
import com.garritix.brother.brotheraides.activity.CNPlayerActivity;
import com.garritix.brother.brotheraides.activity.CNShowBigPicActivity;
import com.garritix.brother.brotheraides.activity.ExitGroupMembersActivity;
import com.garritix.brother.brotheraides.activity.GroupAidesActivity;
import com.garritix.brother.brotheraides.activity.GroupAidesDetailsActivity;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.ui.PhoneMatchingListActivity;
import com.garritix.brother.brotheraides.activity.NoBroughtOutActivity;
import com.garritix.brother.brotheraides.activity.PayMentActivity;
import com.garritix.brother.brotheraides.activity.PaySuccessActivity;
import com.garritix.brother.brotheraides.activity.PersonalActivity;
import com.garritix.brother.brotheraides.activity.QRCodeActivity;
import com.garritix.brother.brotheraides.activity.ReceiptQrActivity;
import com.garritix.brother.brotheraides.activity.RedpacketTrackActivity;
import com.garritix.brother.brotheraides.activity.ScanCodeActivity;
import com.garritix.brother.brotheraides.activity.SearchGroupActivity;
import com.garritix.brother.brotheraides.activity.SearchGroupAidesActivity;
import com.garritix.brother.brotheraides.activity.SelectGroupMembersActivity;
import com.garritix.brother.brotheraides.activity.SetChuiniuActivity;
import com.garritix.brother.brotheraides.activity.SetReceiptActivity;
import com.garritix.brother.brotheraides.activity.WebLoginOrExitActivity;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.FriendRemarkBean;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.bean.GroupBaseResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.bean.PluginBean;
import com.garritix.brother.brotheraides.chat.group.GroupCopyNewAct;
import com.garritix.brother.brotheraides.chat.recommendpic.RecommondPhotoActivity;
import com.garritix.brother.brotheraides.contacts.activity.BaseSelectFriendsActivity;
import com.garritix.brother.brotheraides.contacts.activity.DeleteMoreFriendActivity;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.entity.AliPayRedEntity;
import com.garritix.brother.brotheraides.entity.GroupAssistAuth;
import com.garritix.brother.brotheraides.guild.GuildRecommendAct;
import com.garritix.brother.brotheraides.guild.GuildRecommendSearchAct;
import com.garritix.brother.brotheraides.guild.GuildSearchAct;
import com.garritix.brother.brotheraides.guild.GuildSearchResultAct;
import com.garritix.brother.brotheraides.guild.bean.GuildRecommend;
import com.garritix.brother.brotheraides.guild.create.GuildCreateAct;
import com.garritix.brother.brotheraides.guild.my.GuildMyAct;
import com.garritix.brother.brotheraides.guild.my.GuildUpdateDeclarationAct;
import com.garritix.brother.brotheraides.guild.my.GuildUpdateNickNameAct;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.login.ForgetPwdActivity;
import com.garritix.brother.brotheraides.login.LoginCodeActivity;
import com.garritix.brother.brotheraides.login.LoginPwdActivity;
import com.garritix.brother.brotheraides.login.PerfectPersonalInfoAct;
import com.garritix.brother.brotheraides.login.RegisterActivity;
import com.garritix.brother.brotheraides.login.ResetPwdAct;
import com.garritix.brother.brotheraides.login.VerificationCodeActivity;
import com.garritix.brother.brotheraides.mine.CoinActivity;
import com.garritix.brother.brotheraides.mine.ExchangeActivity;
import com.garritix.brother.brotheraides.mine.ExchangeApplyActivity;
import com.garritix.brother.brotheraides.mine.ExchangeCompleteActivity;
import com.garritix.brother.brotheraides.mine.HistoryActivity;
import com.garritix.brother.brotheraides.mine.ProfitDetailsActivity;
import com.garritix.brother.brotheraides.mine.ReadingTimeActivity;
import com.garritix.brother.brotheraides.mine.RealNameAuthenticationActivity;
import com.garritix.brother.brotheraides.mine.SmsAuthenticationActivity;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.mine.morewallet.MoreWalletActivity;
import com.garritix.brother.brotheraides.news.activity.GameWebPayActivity;
import com.garritix.brother.brotheraides.news.activity.NewsComplaintActivity;
import com.garritix.brother.brotheraides.news.activity.NewsDetailActivity;
import com.garritix.brother.brotheraides.news.activity.ReadingProfitActivity;
import com.garritix.brother.brotheraides.news.activity.WebGameDetailsActivity;
import com.garritix.brother.brotheraides.paymentcode.AliPaymentCodeActivity;
import com.garritix.brother.brotheraides.paymentcode.AliPaymentCodeSendActivity;
import com.garritix.brother.brotheraides.redenvelope.change.ChangeRedEnvelopeAct;
import com.garritix.brother.brotheraides.redenvelope.change.ChangeRedEnvelopeGroupAct;
import com.garritix.brother.brotheraides.sdk.MyGroupsSDKActivity;
import com.garritix.brother.brotheraides.sdk.RecentlyContactsListActivity;
import com.garritix.brother.brotheraides.sdk.SdkActivity;
import com.garritix.brother.brotheraides.sdk.SelectContactsSDKActivity;
import com.garritix.brother.brotheraides.sdk.ShareBean;
import com.garritix.brother.brotheraides.third.activity.PokeActivity;
import com.garritix.brother.brotheraides.third.activity.PokeDialogActivity;
import com.garritix.brother.brotheraides.third.bean.PokeEntity;
import com.garritix.brother.brotheraides.third.camera.CameraAct;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.AARedMessage;
import com.garritix.brother.brotheraides.third.message.PokeMessage;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.garritix.brother.brotheraides.ui.CnAtActivity;
import com.garritix.brother.brotheraides.ui.DiscoverWebViewActivity;
import com.garritix.brother.brotheraides.ui.ForwardFriendActivity;
import com.garritix.brother.brotheraides.ui.FriendRequestUserDataActivity;
import com.garritix.brother.brotheraides.ui.GroupChatNameActivity;
import com.garritix.brother.brotheraides.ui.GroupNoticeActivity;
import com.garritix.brother.brotheraides.ui.GroupStorageListActivity;
import com.garritix.brother.brotheraides.ui.InputFriendActivity;
import com.garritix.brother.brotheraides.ui.InvitaPeopleListActivity;
import com.garritix.brother.brotheraides.ui.MailListActivity;
import com.garritix.brother.brotheraides.ui.MyEmotionActivity;
import com.garritix.brother.brotheraides.ui.MyGroupsActivity;
import com.garritix.brother.brotheraides.ui.RedDetailsActivity;
import com.garritix.brother.brotheraides.ui.RedPayDetailsActivity;
import com.garritix.brother.brotheraides.ui.RedSingleDetailsActivity;
import com.garritix.brother.brotheraides.ui.RedSinglePayDetailsActivity;
import com.garritix.brother.brotheraides.ui.RemarksImgZoomAct;
import com.garritix.brother.brotheraides.ui.RobRedActivity;
import com.garritix.brother.brotheraides.ui.RobRededActivity;
import com.garritix.brother.brotheraides.ui.SearchContactActivity;
import com.garritix.brother.brotheraides.ui.SearchConversationActivity;
import com.garritix.brother.brotheraides.ui.SelectContactsActivity;
import com.garritix.brother.brotheraides.ui.SelectFriendsActivity;
import com.garritix.brother.brotheraides.ui.SelectSingleFriendActivity;
import com.garritix.brother.brotheraides.ui.SetRemarkNameActivity;
import com.garritix.brother.brotheraides.ui.SingleChatActivity;
import com.garritix.brother.brotheraides.ui.SpecifiRobRedActivity;
import com.garritix.brother.brotheraides.ui.TotalGroupMemberActivity;
import com.garritix.brother.brotheraides.ui.UpStateActivity;
import com.garritix.brother.brotheraides.ui.WebViewActivity;
import com.garritix.brother.brotheraides.ui.WriteRedActivity;
import com.garritix.brother.brotheraides.ui.WritegroupRedActivity;
import com.garritix.brother.brotheraides.ui.cardcase.CardCaseChoiceActivity;
import com.garritix.brother.brotheraides.ui.cardcase.ChoiceContactActivity;
import com.garritix.brother.brotheraides.ui.chatsearch.GroupSearchChatActivity;
import com.garritix.brother.brotheraides.ui.chatsearch.GroupSearchChatListActivity;
import com.garritix.brother.brotheraides.ui.NewFriendListActivity;
import com.garritix.brother.brotheraides.ui.game.GameMoreListAct;
import com.garritix.brother.brotheraides.ui.group.DispatcherActivity;
import com.garritix.brother.brotheraides.ui.group.DispatcherMemberActivity;
import com.garritix.brother.brotheraides.ui.group.GroupActiveActivity;
import com.garritix.brother.brotheraides.ui.group.GroupActiveContent;
import com.garritix.brother.brotheraides.ui.group.GroupActiveListActivity;
import com.garritix.brother.brotheraides.ui.group.GroupManagerActivity;
import com.garritix.brother.brotheraides.ui.group.GroupSetMangerActivity;
import com.garritix.brother.brotheraides.ui.group.GroupSetMarkActivity;
import com.garritix.brother.brotheraides.ui.group.PayTypeActivity;
import com.garritix.brother.brotheraides.ui.pay.AlterPayActivity;
import com.garritix.brother.brotheraides.ui.pay.BindbankActivity;
import com.garritix.brother.brotheraides.ui.pay.CardInfoActivity;
import com.garritix.brother.brotheraides.ui.pay.CardInfoAgainActivity;
import com.garritix.brother.brotheraides.ui.pay.ChargeNoteActivity;
import com.garritix.brother.brotheraides.ui.pay.ChoiceBankActivity;
import com.garritix.brother.brotheraides.ui.pay.DepositActivity;
import com.garritix.brother.brotheraides.ui.pay.DepositDetailActivity;
import com.garritix.brother.brotheraides.ui.pay.ForgetPayActivity;
import com.garritix.brother.brotheraides.ui.pay.LooseChangeActivity;
import com.garritix.brother.brotheraides.ui.pay.MyBankActivity;
import com.garritix.brother.brotheraides.ui.pay.PacketPayActivity;
import com.garritix.brother.brotheraides.ui.pay.PassWordSetActivity;
import com.garritix.brother.brotheraides.ui.pay.RechargeActivity;
import com.garritix.brother.brotheraides.ui.pay.RechargeDetailActivity;
import com.garritix.brother.brotheraides.ui.pay.RedPaperActivity;
import com.garritix.brother.brotheraides.ui.pay.PayBindedActivity;
import com.garritix.brother.brotheraides.ui.pay.WeiPayActivity;
import com.garritix.brother.brotheraides.ui.payaa.DegreePeopleActivity;
import com.garritix.brother.brotheraides.ui.payaa.PayAADetailActivity;
import com.garritix.brother.brotheraides.ui.payaa.WritePayAActivity;
import com.garritix.brother.brotheraides.ui.payaa.WritePayADetailActivity;
import com.garritix.brother.brotheraides.ui.person.AboutActivity;
import com.garritix.brother.brotheraides.ui.person.AddGroupActivity;
import com.garritix.brother.brotheraides.ui.person.ApproveActivity;
import com.garritix.brother.brotheraides.ui.person.BlackActivity;
import com.garritix.brother.brotheraides.ui.person.CacheSetActivity;
import com.garritix.brother.brotheraides.ui.person.ChatBgActivity;
import com.garritix.brother.brotheraides.ui.person.ChatBgInActivity;
import com.garritix.brother.brotheraides.ui.person.ChoiceWayStepActivity;
import com.garritix.brother.brotheraides.ui.person.FeedbackActivity;
import com.garritix.brother.brotheraides.ui.person.ForgetStepWoActivity;
import com.garritix.brother.brotheraides.ui.person.GenderActivity;
import com.garritix.brother.brotheraides.ui.person.NewInfoActivity;
import com.garritix.brother.brotheraides.ui.person.NickNameActivity;
import com.garritix.brother.brotheraides.ui.person.PayRedpacketActivity;
import com.garritix.brother.brotheraides.ui.person.RendoneActivity;
import com.garritix.brother.brotheraides.ui.person.SafeActivity;
import com.garritix.brother.brotheraides.ui.person.SetLoginCodeActivity;
import com.garritix.brother.brotheraides.ui.person.SetLoginPwdActivity;
import com.garritix.brother.brotheraides.ui.person.SettingActivty;
import com.garritix.brother.brotheraides.ui.person.TextSizeActivity;
import com.garritix.brother.brotheraides.ui.pictureshare.MyGroupsPictureActivity;
import com.garritix.brother.brotheraides.ui.pictureshare.RecentlyContactsListPictureActivity;
import com.garritix.brother.brotheraides.ui.pictureshare.SelectContactsPictureActivity;
import com.garritix.brother.brotheraides.ui.safe.AccountsafeActivity;
import com.garritix.brother.brotheraides.ui.safe.BlockActivity;
import com.garritix.brother.brotheraides.ui.safe.BlockDoneActivity;
import com.garritix.brother.brotheraides.ui.safe.ChoicewayActivity;
import com.garritix.brother.brotheraides.ui.safe.SafeCenterActivity;
import com.garritix.brother.brotheraides.ui.safe.UnfreezeActivity;
import com.garritix.brother.brotheraides.ui.safe.UnfreezeDoneActivity;
import com.garritix.brother.brotheraides.ui.ReceivablesNoActivity;
import com.garritix.brother.brotheraides.third.message.TransferMessage;
import com.garritix.brother.brotheraides.ui.WriteTransferActivity;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 跳转Activity工具类
 */
public class ActivityNavigator {
    /**
     * 打开设置页保存回调
     * @param activity
     */
    public static void openAppSettings(Activity activity) {
        // The literal string is the system action for an app's details page in Settings. The
        // package: URI built from this app's own package name scopes that page to this app.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Request code 1000 is what the caller's onActivityResult receives when the user comes
        // back from the system settings page.
        activity.startActivityForResult(intent, 1000);
        // The same transition helper used for in-app screens is applied here to a system screen.
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 启动
     *
     * @param context
     */
    public static void startMainActivity(Context context) {
        // No extras are set, so MainActivity opens with its defaults. The variants below differ
        // only by adding flag, systemconversation, main_reset or main_task.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        // The order is the same throughout this class: start the activity first, then apply the
        // transition helper with the same context. The few launchers that skip the helper are
        // noted where they occur.
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * Same target as startMainActivity, plus an int under key flag. No Intent flags are set, so
     * how an existing MainActivity instance is reused depends only on its manifest settings.
     */
    public static void startMainActivityWithFlag(Context context, int flag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 密码登录
     *
     * @param context
     */
    public static void startLoginPwdActivity(Context context) {
        Intent intent = new Intent(context, LoginPwdActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the whole current task before login starts.
        // Login becomes the task root, so Back cannot return to screens of the previous session.
        // The NEW_TASK part also makes the call valid from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 验证码登录
     *
     * @param activity
     */
    public static void startLoginCodeActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginCodeActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 注册
     *
     * @param activity
     */
    public static void startRegisterActivity(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 验证码页面
     *
     * @param context
     * @param phoneNum 电话
     * @param formType 跳转类型
     */
    public static void startVerificationCodeActivity(Context context, String phoneNum, String formType) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        // Both strings pass through unchanged under phoneNum and formType, with no validation
        // here; a null phone number reaches the screen as a null extra.
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("formType", formType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 忘记密码
     * @param activity
     */
    public static void startForgetPwdActivity(Activity activity) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 重置密码
     * @param context
     */
    public static void startResetPwdActivity(Context context, String phoneNum, String phoneCode) {
        Intent intent = new Intent(context, ResetPwdAct.class);
        // phoneNum and phoneCode are forwarded unchanged under keys of the same names for the
        // reset screen to read.
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("phoneCode", phoneCode);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 发现Html网页
     * @param webUrl
     */
    public static void startDiscoverWebViewActivity(Context context, String webUrl, String webTitle) {
        // The target is DiscoverWebViewActivity rather than WebViewActivity, but the three extra
        // keys are the same, and webview_close is always false here.
        Intent intent = new Intent(context, DiscoverWebViewActivity.class);
        intent.putExtra("webview_url", webUrl);
        intent.putExtra("webview_title", webTitle);
        intent.putExtra("webview_close", false);
        // An Application context has no task of its own. Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from such a context, while Activity callers keep their current
        // task.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * Html网页
     * @param webUrl
     */
    public static void startWebViewActivity(Context context, String webUrl, String webTitle, boolean isClose) {
        // isClose travels under webview_close. The three-argument overload below fixes it to
        // false, so both overloads must keep these key names in step.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webview_url", webUrl);
        intent.putExtra("webview_title", webTitle);
        intent.putExtra("webview_close", isClose);
        // Same Application-context rule as in startDiscoverWebViewActivity.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 没有关闭
     */
    public static void startWebViewActivity(Context context, String webUrl, String webTitle) {
        // Delegates with isClose false, which is the same as setting webview_close=false
        // explicitly.
        startWebViewActivity(context, webUrl, webTitle, false);
    }

    /**
     * 启动 Html H5
     * @param context
     * @param webUrl
     * @param webTitle
     */
    public static void startWebViewWithGroupAssistAuth(Context context, String webUrl, String webTitle, GroupAssistAuth groupAssistAuth) {
        // Same target as startWebViewActivity, but carries the GroupAssistAuth object under
        // group_assist_auth. No webview_close extra is written, so the screen sees whatever
        // default it applies to a missing key.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webview_url", webUrl);
        intent.putExtra("webview_title", webTitle);
        intent.putExtra("group_assist_auth", groupAssistAuth);
        // Same Application-context rule as the other web view launchers.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 完善个人信息
     * @param activity
     */
    public static void startPerfectPersonalInfoActivity(Activity activity) {
        Intent intent = new Intent(activity, PerfectPersonalInfoAct.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 添加好友
     * @param context
     */
    public static void startAddFriendActivity(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 查找好友
     * @param activity
     * @param phone
     */
    public static void startInputFriendActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, InputFriendActivity.class);
        // The phone string is handed to the search screen under key phone exactly as given, null
        // included.
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 邀请人列表
     * @param activity
     */
    public static void startInvitePeopleListActivity(Activity activity) {
        Intent intent = new Intent(activity, InvitaPeopleListActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 手机联系人列表
     * @param activity
     * @param requestCode
     */
    public static void startMailListActivityForResult(Activity activity, int requestCode) {
        // The caller-supplied requestCode comes back in onActivityResult when the contact list
        // closes, so the caller can tell this result apart from its other launches.
        Intent intent = new Intent(activity, MailListActivity.class);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 实名认证或审核
     * @param context
     */
    public static void startRealNameOrApproveActivity(Context context) {
        // ConfigManager's isAuthTypeOn flag chooses the screen: true opens
        // RealNameAuthenticationActivity, false opens ApproveActivity. The flag is read at each
        // call, so a configuration change takes effect on the next call.
        Intent intent = ConfigManager.getInstance().isAuthTypeOn() ? new Intent(context, RealNameAuthenticationActivity.class) : new Intent(context, ApproveActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 实名认证或审核
     * @param context
     */
    public static void startRealNameOrApproveActivity2(Context context) {
        // Same two screens as startRealNameOrApproveActivity, but chosen by isCenterAuthOn. The
        // two entry points can therefore route differently under one configuration, e.g. authType
        // on and centerAuth off.
        Intent intent = ConfigManager.getInstance().isCenterAuthOn() ? new Intent(context, RealNameAuthenticationActivity.class) : new Intent(context, ApproveActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 审核
     * @param context
     */
    public static void startApproveActivity(Context context) {
        // Always opens ApproveActivity, skipping both configuration checks above.
        Intent intent = new Intent(context, ApproveActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 手机验证
     * @param context
     * @param realName
     * @param idCard
     */
    public static void startSmsAuthenticationActivity(Context context, String realName, String idCard) {
        Intent intent = new Intent(context, SmsAuthenticationActivity.class);
        // The caller's name and ID number are forwarded under real_name and idcard. Note the key
        // is all lower case, which differs from the parameter name.
        intent.putExtra("real_name", realName);
        intent.putExtra("idcard", idCard);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startRendoneActivity(Context context) {
        Intent intent = new Intent(context, RendoneActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 新朋友
     * @param context
     */
    public static void startNewFriendListActivity(Context context) {
        Intent intent = new Intent(context, NewFriendListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added whatever the context type, unlike the web view
        // launchers, which add it only for an Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 个人页面
     * @param activity
     */
    public static void startPersonalActivity(Activity activity) {
        Intent intent = new Intent(activity, PersonalActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 设置页
     * @param activity
     */
    public static void startSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivty.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 安全
     *
     * @param activity
     */
    public static void startSafeActivity(Activity activity) {
        Intent intent = new Intent(activity, SafeActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startPayRedpacketActivity(Context context){
        Intent intent = new Intent(context, PayRedpacketActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 付款
     * @param activity
     */
    public static void startPacketPayActivity(Activity activity){
        Intent intent = new Intent(activity, PacketPayActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 新信息设置
     * @param activity
     */
    public static void startNewInfoActivity(Activity activity){
        Intent intent = new Intent(activity, NewInfoActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startAccountBlindActivity(Activity activity){
        Intent intent = new Intent(activity, AccountBlindActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 头像
     * @param activity
     */
    public static void startHeadPortraitActivity(Activity activity){
        Intent intent = new Intent(activity, CNHeadPortraitActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 昵称
     * @param activity
     */
    public static void startNickNameActivity(Activity activity){
        Intent intent = new Intent(activity, NickNameActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 性别
     * @param activity
     */
    public static void startGenderActivity(Activity activity){
        // Unlike its neighbours, this launcher makes no ActivityAnimUtils.startAnim call after the
        // start, so the gender screen opens without that helper's transition.
        Intent intent = new Intent(activity, GenderActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 黑名单
     *
     * @param activity
     */
    public static void startBlackListActivity(Activity activity) {
        Intent intent = new Intent(activity, BlackActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 缓存设置
     * @param activity
     */
    public static void startCacheSetActivity(Activity activity) {
        Intent intent = new Intent(activity, CacheSetActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 聊天背景
     * @param activity
     */
    public static void startChatBgActivity(Activity activity) {
        Intent intent = new Intent(activity, ChatBgActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 字体大小
     * @param activity
     */
    public static void startTextSizeActivity(Activity activity){
        Intent intent = new Intent(activity, TextSizeActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 关于
     * @param context
     */
    public static void startAboutActivity(Context context){
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startSetLoginCodeActivity(Activity activity){
        Intent intent = new Intent(activity, SetLoginCodeActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 找回登录密码
     * @param activity
     */
    public static void startForgetStepActivity(Activity activity){
        Intent intent = new Intent(activity, ForgetStepWoActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * AA
     * @param activity
     * @param friends
     */
    public static void startWritePayADetailActivity(Activity activity, List<Friend> friends){
        // The list is cast to Serializable so that putExtra(String, Serializable) is chosen. The
        // concrete list, e.g. an ArrayList, must be Serializable or the cast throws
        // ClassCastException, and each Friend must serialize too when the extras are written.
        Intent intent = new Intent(activity, WritePayADetailActivity.class);
        intent.putExtra("friend", (Serializable) friends);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 聊天对象(用户)个人信息
     * @param context
     * @param friend
     * @param from_type
     */
    public static void startAddUserDataActivity(Context context, Friend friend, int from_type) {
        // This overload sets only friend and isFromType. GroupId, is_master, is_exit_member,
        // is_card and isSearch are all absent, unlike the eight-argument form, which always writes
        // every one of them.
        Intent intent = new Intent(context, AddUserDataActivity.class);
        intent.putExtra("friend", friend);
        intent.putExtra("isFromType", from_type);
        // setFlags replaces any existing flags. That changes nothing here because none were set
        // before, and it adds the NEW_TASK needed for an Application context.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 聊天对象(用户)个人信息
     * @param context
     * @param friend
     * @param from_type
     */
    public static void startAddUserDataActivity(Context context, Friend friend, int from_type, boolean is_master) {
        // groupId becomes an empty string, and the exit-member, card and search flags become
        // false. is_master goes into the is_administrator slot, which is stored under key
        // is_master.
        startAddUserDataActivity(context, friend, from_type, "", is_master, false, false, false);
    }

    /**
     * 聊天对象(用户)个人信息
     * @param context
     * @param friend
     * @param from_type
     */
    public static void startAddUserDataActivity(Context context, Friend friend, int from_type, String groupId) {
        // Delegates with every boolean false. For example, (ctx, friend, 2, "g1") yields
        // isFromType=2, GroupId=g1, is_master=false, is_exit_member=false, is_card=false and
        // isSearch=false.
        startAddUserDataActivity(context, friend, from_type, groupId, false, false, false, false);
    }

    /**
     * 聊天对象(用户)个人信息
     * @param context
     * @param friend
     * @param from_type
     * @param groupId
     * @param is_master
     */
    public static void startAddUserDataActivity(Context context, Friend friend, int from_type, String groupId, boolean is_master) {
        // Same as the groupId overload, except the caller sets is_master; the exit-member, card
        // and search flags stay false.
        startAddUserDataActivity(context, friend, from_type, groupId, is_master, false, false, false);
    }

    /**
     * 聊天对象(用户)个人信息
     * @param context
     * @param friend
     * @param from_type
     * @param is_exit_member
     */
    public static void startAddUserDataActivity(Context context, Friend friend, int from_type, String groupId, boolean is_administrator, boolean is_exit_member) {
        // Adds is_exit_member to the previous overload; only is_cn_card and is_from_search remain
        // fixed at false.
        startAddUserDataActivity(context, friend, from_type, groupId, is_administrator, is_exit_member, false, false);
    }

    /**
     * 聊天对象(用户)个人信息
     * @param context
     * @param friend
     * @param from_type
     */
    public static void startAddUserDataActivity(Context context, Friend friend, int from_type, String groupId, boolean is_administrator, boolean is_exit_member, boolean is_cn_card, boolean is_from_search) {
        // Every overload except the three-argument one ends up here, so all seven extras are
        // always present on this path. Renaming a key here changes it for all of those callers at
        // once.
        Intent intent = new Intent(context, AddUserDataActivity.class);
        intent.putExtra("friend", friend);
        intent.putExtra("isFromType", from_type);
        intent.putExtra("GroupId", groupId);
        // The parameter is named is_administrator but the key is is_master, so the profile screen
        // reads the administrator flag under is_master.
        intent.putExtra("is_master", is_administrator);
        intent.putExtra("is_exit_member", is_exit_member);
        // is_cn_card is stored under is_card, and is_from_search under isSearch.
        intent.putExtra("is_card", is_cn_card);
        intent.putExtra("isSearch", is_from_search);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 聊天界面(单聊)
     * @param context
     * @param friend
     */
    public static void startSingleChatActivity(Context context, Friend friend) {
        Intent intent = new Intent(context, SingleChatActivity.class);
        // The whole Friend object travels under key friend. The putExtra overload this compiles to
        // requires Friend to be Serializable or Parcelable.
        intent.putExtra("friend", friend);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 手机联系人列表
     * @param context
     */
    public static void startMobileContactsListActivity(Context context) {
        Intent intent = new Intent(context, PhoneMatchingListActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 选择好友
     * @param activity
     */
    public static void startSelectFriendsActivity(Activity activity){
        // Opens the friend picker with no extras, so none of the group-add, member-add or delete
        // modes set by the launchers below is active.
        Intent intent = new Intent(activity, SelectFriendsActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * @param activity
     */
    public static void startWeiPayActivityForResult(Activity activity){
        Intent intent = new Intent(activity, WeiPayActivity.class);
        // Request code 500 is shared by many launchers in this class, among them card info,
        // password set, block, unfreeze, deposit detail and charge note. A caller that opens more
        // than one of them must tell the results apart by something other than the code.
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 银行卡信息
     * @param activity
     * @param bank
     * @param bankNum
     */
    public static void startCardInfoActivityForResult(Activity activity, CardResp bank, String bankNum){
        Intent intent = new Intent(activity, CardInfoActivity.class);
        // The CardResp object goes under bank and the number string under banknum, all lower case;
        // result code 500.
        intent.putExtra("bank", bank);
        intent.putExtra("banknum", bankNum);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 绑定银行卡
     * @param activity
     * @param bankDetail
     */
    public static void startBindBankActivity(Activity activity, String bankDetail){
        Intent intent = new Intent(activity, BindbankActivity.class);
        // Here bankdetail carries a plain String, while startCardInfoAgainActivity and
        // startDepositDetailActivity put a CardResp under the same key. Each target must read the
        // type its own launcher writes.
        intent.putExtra("bankdetail", bankDetail);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 更新界面
     * @param activity
     * @param url
     * @param updatetyle
     * @param version
     */
    public static void startUpStateActivity(Activity activity, String url, int updatetyle, String version){
        Intent intent = new Intent(activity, UpStateActivity.class);
        // The three values pass through unchanged under url, updatetyle and version; updatetyle is
        // an int, and its spelling must match what UpStateActivity reads.
        intent.putExtra("url", url);
        intent.putExtra("updatetyle", updatetyle);
        intent.putExtra("version", version);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 群成员列表
     * @param context
     * @param group_id
     * @param resp
     * @param is_exit_member
     * @param is_master
     * @param isAdmin
     */
    public static void startTotalGroupMemberActivity(Context context, String group_id, GroupResp resp, String is_exit_member, boolean is_master, boolean isAdmin) {
        // Key mapping to keep in mind: the String is_exit_member is stored under group_remark,
        // while is_master and isAdmin are stored under is_master and is_admin.
        Intent intent = new Intent(context, TotalGroupMemberActivity.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("group_response", resp);
        intent.putExtra("group_remark", is_exit_member);
        intent.putExtra("is_master", is_master);
        intent.putExtra("is_admin", isAdmin);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 意见反馈
     * @param activity
     */
    public static void startFeedbackActivity(Activity activity){
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 创建群聊
     * @param activity
     * @param group_id
     * @param groupResp
     */
    public static void startSelectFriendsForAddGroup(Activity activity, String group_id, StringBuilder groupResp){
        // isDeleteGroupMember=true, isAddGroup=true and added="add" are set together. This
        // combination is what sets this launch apart from the plain startSelectFriendsActivity and
        // the member-add and delete launchers.
        Intent intent = new Intent(activity, SelectFriendsActivity.class);
        intent.putExtra("GroupId", group_id);
        intent.putExtra("isDeleteGroupMember", true);
        intent.putExtra("isAddGroup", true);
        intent.putExtra("added", "add");
        // The StringBuilder is turned into a String only when present. With null, the choiceGroup
        // key is left out entirely rather than stored as null.
        if (groupResp != null) {
            intent.putExtra("choiceGroup", groupResp.toString());
        }
        // Fixed request code 101, also used by the without-self variant, so the caller's
        // onActivityResult sees the same code for both.
        activity.startActivityForResult(intent, 101);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * Identical to startSelectFriendsForAddGroup plus without_self=true. Shared extras should be
     * changed in both methods together.
     */
    public static void startSelectFriendsForAddGroupWithoutSelf(Activity activity, String group_id, StringBuilder groupResp){
        Intent intent = new Intent(activity, SelectFriendsActivity.class);
        intent.putExtra("GroupId", group_id);
        intent.putExtra("isDeleteGroupMember", true);
        intent.putExtra("isAddGroup", true);
        intent.putExtra("added", "add");
        intent.putExtra("without_self", true);
        if (groupResp != null) {
            intent.putExtra("choiceGroup", groupResp.toString());
        }
        activity.startActivityForResult(intent, 101);
        ActivityAnimUtils.startAnim(activity);
    }


    /**
     * Member-add mode uses the isAddGroupMember and addGroupMember="add" pair instead of
     * isAddGroup and added. The existing list goes under lists, and the request code comes from
     * the caller.
     */
    public static void startSelectFriendsForAddGroupMember(Activity activity, String group_id, ArrayList<String> groupResp, int requestCode){
        Intent intent = new Intent(activity, SelectFriendsActivity.class);
        intent.putExtra("isAddGroupMember", true);
        intent.putExtra("addGroupMember", "add");
        intent.putExtra("GroupId", group_id);
        intent.putExtra("lists", groupResp);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * Delete mode sets isDeleteGroupMember without isAddGroup. The caller's role goes under
     * isMaster in camel case, unlike the is_master key used by the profile and member-list
     * launchers.
     */
    public static void startSelectFriendsForDeleteMember(Activity activity, String group_id, boolean is_master, int requestCode){
        Intent intent = new Intent(activity, SelectFriendsActivity.class);
        intent.putExtra("isDeleteGroupMember", true);
        intent.putExtra("GroupId", group_id);
        intent.putExtra("isMaster", is_master);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 群设置
     * @param context
     * @param group_id
     */
    public static void startGroupManagerActivity(Context context, String group_id){
        Intent intent = new Intent(context, GroupManagerActivity.class);
        // The group id key here is GroupId with a capital G, matching the friend-selection
        // launchers. Other group screens in this class use groupId or group_id instead.
        intent.putExtra("GroupId", group_id);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 拷贝群聊
     * @param context
     * @param group_id
     */
    public static void startGroupCopyActivity(Context context, String group_id){
        Intent intent = new Intent(context, GroupCopyNewAct.class);
        // Same GroupId key as the group settings screen.
        intent.putExtra("GroupId", group_id);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 选择 银行
     * @param activity
     * @param tpye
     */
    public static void startChoiceBankActivity(Activity activity, String tpye){
        Intent intent = new Intent(activity, ChoiceBankActivity.class);
        // The type string goes under type; the choice comes back with request code 4009.
        intent.putExtra("type", tpye);
        activity.startActivityForResult(intent, 4009);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * @param activity
     * @param dataSelf
     * @param holdname
     * @param idcard
     */
    public static void startCardInfoAgainActivity(Activity activity, CardResp dataSelf, String holdname, String cardNumber){
        Intent intent = new Intent(activity, CardInfoAgainActivity.class);
        // The CardResp goes under bankdetail, holdname under holdname, and cardNumber under
        // idcard; result code 500.
        intent.putExtra("bankdetail", dataSelf);
        intent.putExtra("holdname", holdname);
        intent.putExtra("idcard", cardNumber);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startPassWordSetActivity(Activity activity, String oncepwd, String typea){
        // oncepwd is stored under oldpwd and typea under type; result code 500.
        Intent intent = new Intent(activity, PassWordSetActivity.class);
        intent.putExtra("oldpwd", oncepwd);
        intent.putExtra("type", typea);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startChatBgInActivityForResult(Activity activity, int index){
        // The index goes under iniv, and the screen returns with request code 4002.
        Intent intent = new Intent(activity, ChatBgInActivity.class);
        intent.putExtra("iniv", index);
        activity.startActivityForResult(intent, 4002);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startLooseChangeActivity(Activity activity){
        Intent intent = new Intent(activity, LooseChangeActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startRedPaperActivity(Activity activity){
        Intent intent = new Intent(activity, RedPaperActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startAlterPayActivity(Activity activity){
        Intent intent = new Intent(activity, AlterPayActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startForgetPayActivity(Activity activity){
        Intent intent = new Intent(activity, ForgetPayActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startRechargeActivity(Activity activity, String money){
        // money is a String passed unchanged. startRechargeActivityDirect opens the same screen
        // without it, so RechargeActivity must handle a missing money extra.
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("money", money);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startDepositActivity(Activity activity, String moneys){
        // The parameter moneys goes under the singular key money, the same key RechargeActivity
        // receives.
        Intent intent = new Intent(activity, DepositActivity.class);
        intent.putExtra("money", moneys);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startBlockActivityForResult(Activity activity){
        Intent intent = new Intent(activity, BlockActivity.class);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startSafeCenterActivityFromMore(Activity activity){
        // Fetches the preference store registered in ServiceLocator under this key and casts it to
        // PreferenceStore before anything is launched.
        PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // Writes state="more" before the launch. startSafeCenterActivity writes "safe" under the
        // same key, and this value is the only difference between the two entry points.
        store.edit().putString("state", "more");

        Intent intent = new Intent(activity, SafeCenterActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startSafeCenterActivity(Activity activity){
        PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // Same key as in startSafeCenterActivityFromMore with the value safe; whichever of the two
        // ran last decides the stored value.
        store.edit().putString("state", "safe");

        Intent intent = new Intent(activity, SafeCenterActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startAccountSafeActivity(Activity activity, String type){
        // type is stored under safetyle, the same key startChoiceWayStepActivity uses; result code
        // 500.
        Intent intent = new Intent(activity, AccountsafeActivity.class);
        intent.putExtra("safetyle", type);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startBlockDoneActivity(Activity activity, String phone){
        // The phone number travels under phone. This and the unfreeze and choice-way screens
        // nearby all return with request code 500.
        Intent intent = new Intent(activity, BlockDoneActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startChoiceWayStepActivity(Activity activity, String phone, String type){
        // Carries both phone and the safety type (safetyle), combining the extras of the
        // block-done and account-safe launchers.
        Intent intent = new Intent(activity, ChoiceWayStepActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("safetyle", type);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startChoiceWayActivity(Activity activity, String phone){
        Intent intent = new Intent(activity, ChoicewayActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startUnfreezeDoneActivity(Activity activity, String phone){
        Intent intent = new Intent(activity, UnfreezeDoneActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startUnfreezeActivityForResult(Activity activity){
        Intent intent = new Intent(activity, UnfreezeActivity.class);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startDepositDetailActivity(Activity activity, CardResp cardResp, String banknum){
        // Same bankdetail key as startCardInfoAgainActivity, again holding a CardResp, plus
        // banknum for the number string.
        Intent intent = new Intent(activity, DepositDetailActivity.class);
        intent.putExtra("bankdetail", cardResp);
        intent.putExtra("banknum", banknum);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startMyBankActivity(Activity activity, String dataSelf){
        // The String parameter named dataSelf is stored under holdname.
        Intent intent = new Intent(activity, MyBankActivity.class);
        intent.putExtra("holdname", dataSelf);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startRechargeActivityDirect(Activity activity){
        // Same target as startRechargeActivity, but with no money extra at all.
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startRechargeDetailActivityForResult(Activity activity){
        Intent intent = new Intent(activity, RechargeDetailActivity.class);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startChargeNoteActivity(Activity activity, String phone, String red_id, String idCard){
        // phone, red_id and idcard are forwarded unchanged; result code 500.
        Intent intent = new Intent(activity, ChargeNoteActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("red_id", red_id);
        intent.putExtra("idcard", idCard);
        activity.startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startWalletActivity(Activity activity, DataSelf data){
        // Opens PayBindedActivity with the DataSelf object under wallet_entity.
        Intent intent = new Intent(activity, PayBindedActivity.class);
        intent.putExtra("wallet_entity", data);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startWriteRedActivity(Context context, String type, String id, Conversation.ConversationType conversationType){
        // Conversation.ConversationType is an enum, and Java enums are Serializable. putExtra
        // stores it through the Serializable overload, so the target reads it back as a
        // Serializable.
        Intent intent = new Intent(context, WriteRedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * @param context
     * @param id
     * @param conversationType
     */
    public static void startChangeRedEnvelopeActivity(Context context, String id, Conversation.ConversationType conversationType){
        // Single-chat form; the group variants below target ChangeRedEnvelopeGroupAct with the
        // same id and conversationType keys.
        Intent intent = new Intent(context, ChangeRedEnvelopeAct.class);
        intent.putExtra("id", id);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startRobRedActivity(Context context, RedMessage message, String type, boolean isOpen, String pay, String targetId){
        Intent intent = new Intent(context, RobRedActivity.class);
        // This checks for any non-Activity context, which is broader than the Application-only
        // checks elsewhere. A Service context therefore also gets FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.w("xxxxx", "------>> rob <<------");
        }
        intent.putExtra("RedMessage", message);
        intent.putExtra("isOpen", isOpen);
        intent.putExtra("type", type);
        intent.putExtra("pay", pay);
        // TargetId is set only by this variant; startRobRedActivityForResult leaves it out.
        intent.putExtra("TargetId", targetId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
        // The event depends on the pay argument. pay "2" reports open_alipay_rdp_page, and any
        // other value, null included, reports open_rdp_page. The report follows the start call.
        if ("2".equals(pay)) {
            AnalyticsReporter.reportEvent("open_alipay_rdp_page", "开支付宝红包页面");
        } else {
            AnalyticsReporter.reportEvent("open_rdp_page", "开零钱红包页面");
        }
    }

    public static void startRobRedActivityForResult(Activity activity, RedMessage message, String type, boolean isOpen, String pay){
        // The caller must be an Activity to receive a result, so no task-flag check is done; the
        // result comes back with request code 1023.
        Intent intent = new Intent(activity, RobRedActivity.class);
        intent.putExtra("RedMessage", message);
        intent.putExtra("isOpen", isOpen);
        intent.putExtra("type", type);
        intent.putExtra("pay", pay);
        activity.startActivityForResult(intent, 1023);
        ActivityAnimUtils.startAnim(activity);
        // Unlike startRobRedActivity, the event choice reads message.getType() rather than the pay
        // argument, and a null message falls to open_rdp_page. So pay="2" with a message of any
        // other type reports the plain event.
        if (message != null && "2".equals(message.getType())) {
            AnalyticsReporter.reportEvent("open_alipay_rdp_page", "开支付宝红包页面");
        } else {
            AnalyticsReporter.reportEvent("open_rdp_page", "开零钱红包页面");
        }
    }

    public static void startSpecifiRobRedActivity(Context context, RedMessage message, String type, String targetId){
        Intent intent = new Intent(context, SpecifiRobRedActivity.class);
        intent.putExtra("RedMessage", message);
        intent.putExtra("type", type);
        intent.putExtra("TargetId", targetId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
        // Same event rule as the ForResult variant: only a message whose type is "2" selects the
        // Alipay event name.
        if (message != null && "2".equals(message.getType())) {
            AnalyticsReporter.reportEvent("open_alipay_rdp_page", "开支付宝红包页面");
        } else {
            AnalyticsReporter.reportEvent("open_rdp_page", "开零钱红包页面");
        }
    }

    /**
     * 拆红包
     * @param context
     * @param message
     * @param targetId
     * @param is_group
     */
    public static void startRobRededActivity(Context context, RedMessage message, String targetId, boolean is_group){
        Intent intent = new Intent(context, RobRededActivity.class);
        intent.putExtra("RedMessage", message);
        intent.putExtra("TargetId", targetId);
        // is_group and TargetId travel with the message. The event choice again follows
        // message.getType(), not any pay value.
        intent.putExtra("is_group", is_group);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
        if (message != null && "2".equals(message.getType())) {
            AnalyticsReporter.reportEvent("open_alipay_rdp_page", "开支付宝红包页面");
        } else {
            AnalyticsReporter.reportEvent("open_rdp_page", "开零钱红包页面");
        }
    }

    public static void startRedDetailsActivity(Context context,RedMessage message){
        // The RedMessage detail launchers in this group pass the message under the same RedMessage
        // key and differ only in the target class.
        Intent intent = new Intent(context, RedDetailsActivity.class);
        intent.putExtra("RedMessage", message);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startPayAADetailActivity(Context context,AARedMessage aaRedMessage){
        Intent intent = new Intent(context, PayAADetailActivity.class);
        // The AA message goes under RedMessageaa, not RedMessage.
        intent.putExtra("RedMessageaa", aaRedMessage);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startRedPayDetailsActivity(Context context,RedMessage message){
        Intent intent = new Intent(context, RedPayDetailsActivity.class);
        intent.putExtra("RedMessage", message);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startRedPayDetailsActivity(Context context,AliPayRedEntity.ListBean message){
        Intent intent = new Intent(context, RedPayDetailsActivity.class);
        // This overload passes three fields of the list item instead of an object: redpacket_id,
        // amount and signature go under red_id, amount and signature. message must be non-null
        // because its fields are read directly.
        intent.putExtra("red_id", message.redpacket_id);
        intent.putExtra("amount", message.amount);
        intent.putExtra("signature", message.signature);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startRedSingleDetailsActivity(Context context,RedMessage message){
        Intent intent = new Intent(context, RedSingleDetailsActivity.class);
        intent.putExtra("RedMessage", message);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startRedSinglePayDetailsActivity(Context context,RedMessage message){
        Intent intent = new Intent(context, RedSinglePayDetailsActivity.class);
        intent.putExtra("RedMessage", message);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startGroupChatNameActivityForResult(Activity activity, String groupId, String mRemark, String groupName) {
        Intent intent = new Intent(activity, GroupChatNameActivity.class);
        intent.putExtra("groupId", groupId);
        // mRemark is stored under conversationId, and the screen returns with request code 3000.
        intent.putExtra("conversationId", mRemark);
        intent.putExtra("groupName", groupName);
        activity.startActivityForResult(intent, 3000);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startWritegroupRedActivity(Context context, String type, String id, Conversation.ConversationType conversationType){
        // Group counterpart of startWriteRedActivity, with the same type, id and conversationType
        // keys.
        Intent intent = new Intent(context, WritegroupRedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * @param context
     * @param id
     * @param conversationType
     */
    public static void startChangeRedEnvelopeGroupActivity(Context context, String id, Conversation.ConversationType conversationType){
        // Takes no UserInfo and sets no task flag, unlike the four-argument overload below.
        Intent intent = new Intent(context, ChangeRedEnvelopeGroupAct.class);
        intent.putExtra("id", id);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * @param context
     * @param id
     * @param userInfo
     * @param conversationType
     */
    public static void startChangeRedEnvelopeGroupActivity(Context context, String id, UserInfo userInfo , Conversation.ConversationType conversationType){
        // Adds user_info and forces FLAG_ACTIVITY_NEW_TASK whatever the context type, so this
        // overload also works from a non-Activity context.
        Intent intent = new Intent(context, ChangeRedEnvelopeGroupAct.class);
        intent.putExtra("id", id);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("conversationType", conversationType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startWritegroupRedActivity(Context context, String type, UserInfo userInfo, String id, Conversation.ConversationType conversationType){
        // Same as the other startWritegroupRedActivity, plus user_info and an unconditional
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, WritegroupRedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("conversationType", conversationType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startGroupNoticeActivityForResult(Activity activity, String id, String groupNoticeModifyTime, boolean isModify, String groupNoticeID) {
        // Key mapping: isModify is stored as a boolean under type, and groupNoticeID under
        // content; result code 5000.
        Intent intent = new Intent(activity, GroupNoticeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("group_notice_modify_time", groupNoticeModifyTime);
        intent.putExtra("type", isModify);
        intent.putExtra("content", groupNoticeID);
        activity.startActivityForResult(intent, 5000);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startWritePayAActivity(Context context, String conversationTitle, Conversation.ConversationType conversationType) {
        // conversationTitle is stored under id, the key the other write screens use for the
        // conversation target.
        Intent intent = new Intent(context, WritePayAActivity.class);
        intent.putExtra("id", conversationTitle);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startDegreePeopleActivity(Activity activity, String mGroupId) {
        // mGroupId is stored under id.
        Intent intent = new Intent(activity, DegreePeopleActivity.class);
        intent.putExtra("id", mGroupId);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 群文件
     * @param context
     */
    public static void startGroupStorageListActivity(Context context) {
        Intent intent = new Intent(context, GroupStorageListActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startWriteTransferActivity(Context context, String id, Conversation.ConversationType conversationType){
        // Transfer counterpart of the red packet write screens: id plus the ConversationType enum.
        Intent intent = new Intent(context, WriteTransferActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startReceivablesNoActivity(Context context, TransferMessage transferMessage, String isTransfer){
        // isTransfer is a String passed as given, not a boolean.
        Intent intent = new Intent(context, ReceivablesNoActivity.class);
        intent.putExtra("TransferMessage", transferMessage);
        intent.putExtra("isTransfer", isTransfer);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startForwardFriendActivity(Context context, ImageMessage imageMessage){
        Intent intent = new Intent(context, ForwardFriendActivity.class);
        // The key is img_url, but the value is the whole ImageMessage object, not a URL string.
        intent.putExtra("img_url", imageMessage);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startSearchConversationActivity(Context context){
        Intent intent = new Intent(context, SearchConversationActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startSelectSingleFriendActivity(Context context, Message message) {
        // Message goes in through Bundle.putParcelable, so it must be Parcelable.
        // FLAG_ACTIVITY_NEW_TASK is added unconditionally.
        Intent intent = new Intent(context, SelectSingleFriendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("msg", message);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startSelectContactsActivityForResult(Context context, Message message, boolean isFrom){
        // The context is cast to Activity to call startActivityForResult, so any other context
        // throws ClassCastException; result code 500.
        Intent intent = new Intent(context, SelectContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("msg", message);
        bundle.putBoolean("isFrom", isFrom);
        intent.putExtras(bundle);
        ((Activity)context).startActivityForResult(intent, 500);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动 选择联系人
     * @param context
     * @param shareBean
     * @param isFrom
     */
    public static void startSelectContactsActivity(Context context, ShareBean shareBean, boolean isFrom){
        // ShareBean travels as a Serializable under share, next to isFrom in the same bundle,
        // through plain startActivity.
        Intent intent = new Intent(context, SelectContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("share", shareBean);
        bundle.putBoolean("isFrom", isFrom);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动 SDK 选择联系人
     * @param context
     * @param mShareBean
     */
    public static void startSelectContactsSDKActivity(Context context, ShareBean mShareBean){
        // SDK variant with only the share extra and no isFrom.
        Intent intent = new Intent(context, SelectContactsSDKActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("share", mShareBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动 我的群聊列表
     * @param context
     * @param shareBean
     * @param isFrom
     */
    public static void startMyGroupsActivity(Context context, ShareBean shareBean, boolean isFrom){
        // Here the keys are isFromShare and shareBean, not the isFrom and share used by
        // startSelectContactsActivity.
        Intent intent = new Intent(context, MyGroupsActivity.class);
        intent.putExtra("isFromShare", isFrom);
        intent.putExtra("shareBean", shareBean);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动 SDK 我的群聊列表
     */
    public static void startMyGroupsSDKActivity(Context context, ShareBean mShareBean){
        Intent intent = new Intent(context, MyGroupsSDKActivity.class);
        intent.putExtra("shareBean", mShareBean);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startSearchContactActivity(Activity activity) {
        Intent intent = new Intent(activity, SearchContactActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startSetRemarkNameActivity(Activity activity, FriendRemarkBean friendRemarkBean){
        // The result comes back with request code 100.
        Intent intent = new Intent(activity, SetRemarkNameActivity.class);
        intent.putExtra("friend_remark_bean", friendRemarkBean);
        activity.startActivityForResult(intent, 100);
        ActivityAnimUtils.startAnim(activity);
    }

    public static void startRemarksImgZoomActivity(FragmentActivity activity, String userXid, String avatar) {
        // userXid goes under to_uid and avatar under card; the result comes back with request code
        // 4.
        Intent intent = new Intent(activity, RemarksImgZoomAct.class);
        intent.putExtra("to_uid", userXid);
        intent.putExtra("card", avatar);
        activity.startActivityForResult(intent, 4);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 启动我的表情页面
     * @param context
     */
    public static void startMyEmotionActivity(Context context){
        Intent intent = new Intent(context, MyEmotionActivity.class);
        // setFlags forces FLAG_ACTIVITY_NEW_TASK whatever the context type.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startCnAtActivity(Context context, String targetId){
        Intent intent = new Intent(context, CnAtActivity.class);
        intent.putExtra("targetId", targetId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startCardCaseChoiceActivity(Context context, String targetId, Conversation.ConversationType type){
        Intent intent = new Intent(context, CardCaseChoiceActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("conversationType", type);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startChoiceContactActivity(Context context, Friend friend) {
        // This overload and the next share the target: one writes a Friend under friend, the other
        // a Message under message. Only one of the two keys is set on any single launch.
        Intent intent = new Intent(context, ChoiceContactActivity.class);
        intent.putExtra("friend", friend);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startChoiceContactActivity(Context context, Message message) {
        Intent intent = new Intent(context, ChoiceContactActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startSetLoginPwdActivity(Context context) {
        Intent intent = new Intent(context, SetLoginPwdActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startFriendRequestUserDataActivity(Context context, FriendRequestListResp friendRequestListResp) {
        Intent intent = new Intent(context, FriendRequestUserDataActivity.class);
        intent.putExtra("singlefriend", friendRequestListResp);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startSdkActivity(Context context, int fromType, ShareBean shareBean) {
        // shareBean must be non-null because its fields are read here. fromType, appid and
        // appSecret become separate entries, and the appid key is lower case, unlike appId in
        // startRecentlyContactsListActivity.
        Intent intent = new Intent(context, SdkActivity.class);
        Bundle b = new Bundle();
        b.putInt("fromType", fromType);
        b.putString("appid", shareBean.appid);
        b.putString("appSecret", shareBean.appsecret);
        // The whole bean is also stored under mShareBean, so the app id and secret are present
        // twice.
        b.putSerializable("mShareBean", shareBean);
        intent.putExtras(b);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startRecentlyContactsListActivity(Context context, ShareBean shareBean) {
        Intent intent = new Intent(context, RecentlyContactsListActivity.class);
        // Flattens the ShareBean into separate entries instead of passing the object. Several keys
        // differ from the field names: url→cnurl, cnthumbData→cnthumbdata, cnExtra1→extra,
        // appid→appId, appsecret→appSecret.
        Bundle bundle = new Bundle();
        bundle.putInt("type", shareBean.type);
        bundle.putString("cnurl", shareBean.url);
        bundle.putString("cnthumb", shareBean.cnthumb);
        bundle.putString("cnthumbdata", shareBean.cnthumbData);
        bundle.putString("cncontent", shareBean.cncontent);
        bundle.putString("cntitle", shareBean.cntitle);
        bundle.putString("packageName", shareBean.packageName);
        bundle.putString("extra", shareBean.cnExtra1);
        bundle.putString("appId", shareBean.appid);
        bundle.putString("appSecret", shareBean.appsecret);
        bundle.putString("appName", shareBean.appName);
        bundle.putString("appLogo", shareBean.appLogo);
        bundle.putString("backinfo", shareBean.backinfo);
        // isUrlShare is the only boolean entry and type the only int; all the others are strings.
        bundle.putBoolean("isUrlShare", shareBean.isUrlShare);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动 图片分享最近联系人列表
     */
    public static void startRecentlyContactsListPictureActivity(Context context, String imagePath, int type){
        Intent intent = new Intent(context, RecentlyContactsListPictureActivity.class);
        intent.putExtra("imgPath", imagePath);
        intent.putExtra("type", type);
        // ACTION_SEND is set on an explicit intent. The component still picks the target, and the
        // action only becomes visible to that screen through getAction.
        intent.setAction(Intent.ACTION_SEND);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * Same as the three-argument form, plus is_destroy.
     */
    public static void startRecentlyContactsListPictureActivity(Context context, String imagePath, int type, boolean isDestroy) {
        Intent intent = new Intent(context, RecentlyContactsListPictureActivity.class);
        intent.putExtra("imgPath", imagePath);
        intent.putExtra("type", type);
        intent.putExtra("is_destroy", isDestroy);
        intent.setAction(Intent.ACTION_SEND);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动 图片分享选择联系人
     */
    public static void startSelectContactsPictureActivity(Context context, String imagePath, int type){
        Intent intent = new Intent(context, SelectContactsPictureActivity.class);
        // Same imgPath and type keys as the picture recent-contacts launcher, but without
        // ACTION_SEND.
        intent.putExtra("imgPath",imagePath);
        intent.putExtra("type", type);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动 我的群聊列表
     * @param context
     * @param imgPath
     */
    public static void startMyGroupsPictureActivity(Context context, String imgPath, int type){
        Intent intent = new Intent(context, MyGroupsPictureActivity.class);
        // Same imgPath and type keys as the other picture-share launchers.
        intent.putExtra("imgPath",imgPath);
        intent.putExtra("type", type);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }


    /**
     * 启动 群设置管理员
     */
    public static void startGroupSetMangerActivity(Context context, String PID){
        // PID is stored under GroupId.
        Intent intent = new Intent(context, GroupSetMangerActivity.class);
        intent.putExtra("GroupId", PID);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 选择群成员
     * @param activity
     * @param group_id
     * @param requestCode
     * @param type
     */
    public static void startSelectGroupMembersActivityForResult(Activity activity, String group_id, int requestCode, int type){
        Intent intent = new Intent(activity, SelectGroupMembersActivity.class);
        // group_id in snake case plus an int type; the request code comes from the caller.
        intent.putExtra("group_id", group_id);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 群设置备注
     * @param activity
     * @param groupId
     */
    public static void startGroupSetMarkActivityForResult(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupSetMarkActivity.class);
        intent.putExtra("groupId", groupId);
        // The result comes back with request code 102.
        activity.startActivityForResult(intent, 102);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * @param context
     * @param resp
     */
    public static void startAddGroupActivity(Context context, GroupBaseResp resp, String sourceId){
        Intent intent = new Intent(context, AddGroupActivity.class);
        // resp goes under add and sourceId under source_id. NEW_TASK is added only for an
        // Application context, as in the web view launchers.
        intent.putExtra("add", resp);
        intent.putExtra("source_id", sourceId);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 吹牛设置
     * @param context
     */
    public static void startSetChuiniuActivity(Context context){
        Intent intent = new Intent(context, SetChuiniuActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 群组聊天记录
     * @param context
     * @param groupId
     */
    public static void startGroupSearchChatActivity(Context context, String groupId) {
        Intent intent = new Intent(context, GroupSearchChatActivity.class);
        // This search screen and the list screen below both use groupId in camel case.
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startGroupSearchChatListActivity(Context context, String groupId, String type) {
        Intent intent = new Intent(context, GroupSearchChatListActivity.class);
        intent.putExtra("search_type", type);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动二维码页面
     * @param activity
     */
    public static void startQRCodeActivity(Activity activity){
        Intent intent = new Intent(activity, QRCodeActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 启动扫一扫
     * @param context
     */
    public static void startScanCodeActivity(Context context){
        Intent intent = new Intent(context, ScanCodeActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动退群成员列表页面
     * @param context
     * @param groupId
     */
    public static void startExitGroupMembersActivity(Context context, String groupId) {
        Intent intent = new Intent(context, ExitGroupMembersActivity.class);
        // group_id in snake case, unlike the groupId key of the chat-search screens.
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动网页登录、退出界面
     * @param context 上下文
     * @param guidUid uuid
     * @param loginType 登录或退出
     */
    public static void startWebLoginOrExitActivity(Context context, String guidUid, String loginType) {
        Intent intent = new Intent(context, WebLoginOrExitActivity.class);
        // guidUid is stored under qruuid and loginType under type.
        intent.putExtra("qruuid", guidUid);
        intent.putExtra("type", loginType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动付款页面
     * @param context 上下文
     * @param qr 二维码
     */
    public static void startPayMentActivity(Context context, String qr) {
        Intent intent = new Intent(context, PayMentActivity.class);
        // The qr string goes under receiptqr. The Application check lets this screen be opened
        // from a non-Activity context.
        intent.putExtra("receiptqr", qr);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动二维码付款成功页面
     * @param context 上下文
     * @param truename 姓名
     * @param money 金额
     * @param headpic 头像
     */
    public static void startPaySuccessActivity(Context context, String truename, String money, String headpic) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        // truename, money and headpic are all strings passed unchanged.
        intent.putExtra("truename", truename);
        intent.putExtra("money", money);
        intent.putExtra("headpic", headpic);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动我的收款码页面
     * @param context 上下文
     * @param truename 姓名
     */
    public static void startReceiptQrActivity(Context context, String truename) {
        Intent intent = new Intent(context, ReceiptQrActivity.class);
        intent.putExtra("truename", truename);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动设置收款页面
     * @param activity Activity
     */
    public static void startSetReceiptActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, SetReceiptActivity.class);
        // The result comes back with request code 10046.
        activity.startActivityForResult(intent, 10046);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 启动当前加入群的 搜索页面
     */
    public static void startSearchGroupActivity(Context context, ArrayList<ContactSelectListResp> joinGroupList) {
        Intent intent = new Intent(context, SearchGroupActivity.class);
        // The ArrayList goes in as a Serializable extra under group_list, so each
        // ContactSelectListResp element must serialize as well.
        intent.putExtra("group_list", joinGroupList);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * @param context 上下文
     */
    public static void startNoBroughtOutActivity(Context context, String order_id) {
        Intent intent = new Intent(context, NoBroughtOutActivity.class);
        // order_id is stored under nobrought.
        intent.putExtra("nobrought", order_id);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 主页面重新加载
     * @param context 上下文
     */
    public static void startMainActivityWithSystemConversation(Context context, boolean isAAFlag) {
        Intent intent = new Intent(context, MainActivity.class);
        // isAAFlag is stored under systemconversation.
        intent.putExtra("systemconversation", isAAFlag);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 主页面重新加载
     * @param activity Activity
     */
    public static void startMainActivityReset(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Sets main_reset, then finishes the caller after both the start and the transition call,
        // so the caller leaves the back stack.
        intent.putExtra("main_reset", true);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
        activity.finish();
    }

    /**
     * 主页面重新加载
     * @param activity Activity
     */
    public static void startMainActivityTask(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Same pattern as startMainActivityReset, but with main_task instead of main_reset.
        intent.putExtra("main_task", true);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
        activity.finish();
    }

    /**
     * 启动收藏页面
     * @param context 上下文
     */
    public static void startCNCollectionActivity(Context context){
        Intent intent = new Intent(context, CNCollectionActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动会话收藏页面
     * @param context 上下文
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     */
    public static void startCNConversationCollectionActivity(Context context, String conversationId, int conversationType){
        Intent intent = new Intent(context, CNConversationCollectionActivity.class);
        // conversationId goes under TargetId, and conversationType is an int here, not the enum
        // that the camera and write screens receive.
        intent.putExtra("TargetId", conversationId);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动收藏大图页面
     * @param context 上下文
     * @param url 大图的url
     */
    public static void startCNShowBigPicActivity(Context context, String url){
        Intent intent = new Intent(context, CNShowBigPicActivity.class);
        // The url goes under co_show_bigpic.
        intent.putExtra("co_show_bigpic", url);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动视频播放页面
     * @param context 上下文
     * @param videoUrl url
     * @param videoObjectKey objectKey
     */
    public static void startCNPlayerActivity(Context context, String videoUrl, String videoObjectKey){
        Intent intent = new Intent(context, CNPlayerActivity.class);
        // videoUrl and videoObjectKey go under cn_video_url and cn_video_objectkey.
        intent.putExtra("cn_video_url", videoUrl);
        intent.putExtra("cn_video_objectkey", videoObjectKey);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动视屏拍摄页面
     * @param context 上下文
     * @param id 当前会话ID
     * @param conversationType 当前会话类型
     */
    public static void startCNCaremaActivity(Context context, String id, Conversation.ConversationType conversationType){
        Intent intent = new Intent(context, CNCaremaActivity.class);
        // Passes the ConversationType enum, unlike the int used by the collection screen.
        intent.putExtra("id", id);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动视屏拍摄页面
     * @param activity
     * @param requestCode
     * @param id
     */
    public static void startCameraActivityForResult(Activity activity, int requestCode, String id) {
        Intent intent = new Intent(activity, CameraAct.class);
        // id goes under id; the request code comes from the caller.
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 绑定手机号页面
     * @param context 上下文
     * @param map 绑定手机号信息
     */
    public static void startBlindPhoneActivity(Context context, Map<String, String> map) {
        Intent intent = new Intent(context, BlindPhoneActivity.class);
        // The map is cast to Serializable as with the friend list. A HashMap passes, while a Map
        // type that is not Serializable throws ClassCastException here.
        intent.putExtra("map", (Serializable) map);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动图片预览页 CNPictureActivity.
     * @param context 上下文对象.
     * @param message 消息对象.
     * @param shareElement 共享元素#图片
     * @param descShareElement 共享元素#描述
     */
    public static void startCNPictureActivity(Context context, Message message, View shareElement, View descShareElement) {
        // Shared-element transitions exist only from Lollipop (API 21) onward; older devices take
        // the plain path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This branch needs a non-null shareElement and an Activity context for the cast. The
            // view's transition name pairs it with the view of the same name in CNPictureActivity.
            Pair shareElementPair = new Pair<>(shareElement, shareElement.getTransitionName());
            ActivityOptions options;
            // The description view is optional; when it is null, only the image view takes part in
            // the transition.
            if (descShareElement != null) {
                Pair descShareElementPair = new Pair<>(descShareElement, descShareElement.getTransitionName());
                options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, shareElementPair,descShareElementPair);
            } else {
                options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, shareElementPair);
            }
            Intent intent = new Intent(context, CNPictureActivity.class);
            intent.putExtra("message", message);
            // The options bundle carries the scene transition, so this branch makes no startAnim
            // call.
            context.startActivity(intent, options.toBundle());
        } else {
            // Fallback for older versions, using the usual startAnim transition.
            Intent intent = new Intent(context, CNPictureActivity.class);
            intent.putExtra("message", message);
            context.startActivity(intent);
            ActivityAnimUtils.startAnim(context);
        }
    }

    /**
     * 启动群接单 设置页面
     * @param context 上下文
     * @param groupId 群ID
     */
    public static void startDispatcherActivity(Context context, String groupId) {
        Intent intent = new Intent(context, DispatcherActivity.class);
        // groupId in camel case, unlike the group_id key that RedpacketTrackActivity receives.
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动选择群成员页面
     * @param activity 上下文
     * @param groupId 群ID
     */
    public static void startDispatcherMemberActivityForResult(Activity activity, String groupId) {
        Intent intent = new Intent(activity, DispatcherMemberActivity.class);
        intent.putExtra("groupId", groupId);
        // The result comes back with request code 2001.
        activity.startActivityForResult(intent, 2001);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 跳转到群聊中的红包追踪
     * @param context 上下文
     * @param groupId 群信息
     */
    public static void startRedpacketTrackActivity(Context context, String groupId) {
        Intent intent = new Intent(context, RedpacketTrackActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startNewsDetailActivity(Context context, String webUrl, String isReward) {
        // isReward is a String passed under is_reward.
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("is_reward", isReward);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startCoinActivity(Context context) {
        Intent intent = new Intent(context, CoinActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startProfitDetailsActivity(Context context, String taskType, String taskId) {
        Intent intent = new Intent(context, ProfitDetailsActivity.class);
        intent.putExtra("taskType", taskType);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 阅读时长
     * @param context 上下文
     */
    public static void startReadingTimeActivity(Context context) {
        Intent intent = new Intent(context, ReadingTimeActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 兑换
     * @param context 上下文
     */
    public static void startExchangeActivity(Context context) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startHistoryActivity(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 提币 已完成
     * @param context
     */
    public static void startExchangeCompleteActivity(Context context, HistoryBean entity) {
        Intent intent = new Intent(context, ExchangeCompleteActivity.class);
        // HistoryBean goes under history_order_entity, the same key startExchangeApplyActivity
        // uses.
        intent.putExtra("history_order_entity", entity);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 提币 申请中
     * @param context
     */
    public static void startExchangeApplyActivity(Context context, HistoryBean entity) {
        Intent intent = new Intent(context, ExchangeApplyActivity.class);
        intent.putExtra("history_order_entity", entity);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 公会推荐
     * @param context
     */
    public static void startGuildRecommendActivity(Context context) {
        Intent intent = new Intent(context, GuildRecommendAct.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 公会推荐 搜索
     * @param context
     */
    public static void startGuildRecommendSearchActivity(Context context) {
        Intent intent = new Intent(context, GuildRecommendSearchAct.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 要加入公会
     * @param context
     */
    public static void startGuildSearchActivity(Context context) {
        Intent intent = new Intent(context, GuildSearchAct.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 要加入公会 搜索结果
     * @param context
     */
    public static void startGuildSearchResultActivity(Context context, ArrayList<GuildRecommend> recommendList) {
        Intent intent = new Intent(context, GuildSearchResultAct.class);
        // putParcelableArrayListExtra requires GuildRecommend to be Parcelable.
        intent.putParcelableArrayListExtra("recommendList", recommendList);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 公会 首次创建
     * @param context
     */
    public static void startGuildCreateActivity(Context context) {
        Intent intent = new Intent(context, GuildCreateAct.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 我的公会
     * @param context
     * @param gid
     */
    public static void startGuildMyActivity(Context context, String gid) {
        Intent intent = new Intent(context, GuildMyAct.class);
        // gid goes under guild_id, the key shared by the two guild edit launchers below.
        intent.putExtra("guild_id", gid);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 我的公会 名字
     * @param context
     */
    public static void startGuildUpdateNickNameActivity(Context context, String gid, String gName) {
        Intent intent = new Intent(context, GuildUpdateNickNameAct.class);
        intent.putExtra("guild_id", gid);
        // gName goes under guild_name.
        intent.putExtra("guild_name", gName);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 修改宣言
     * @param context
     * @param gid
     * @param declaration
     */
    public static void startGuildUpdateDeclarationActivity(Context context, String gid, String declaration) {
        Intent intent = new Intent(context, GuildUpdateDeclarationAct.class);
        intent.putExtra("guild_id", gid);
        // declaration goes under declaration.
        intent.putExtra("declaration", declaration);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 阅读收益
     * @param context
     */
    public static void startReadingProfitActivity(Context context) {
        Intent intent = new Intent(context, ReadingProfitActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 资讯详情 举报
     * @param context
     * @param url
     */
    public static void startNewsComplaintActivity(Context context, String url) {
        Intent intent = new Intent(context, NewsComplaintActivity.class);
        // Same web_url key as NewsDetailActivity.
        intent.putExtra("web_url", url);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 点一下弹窗
     * @param context
     * @param entity
     */
    public static void startPokeDialogActivity(Context context, PokeEntity entity) {
        Intent intent = new Intent(context, PokeDialogActivity.class);
        intent.putExtra("poke_entity", entity);
        // No task flag and no startAnim call here, unlike most launchers in this class.
        context.startActivity(intent);

    }

    /**
     * 点一下
     * @param context
     * @param content
     * @param isGroup
     */
    public static void startPokeActivity(Context context, PokeMessage content, boolean isGroup) {
        Intent intent = new Intent(context, PokeActivity.class);
        Bundle bundle = new Bundle();
        // PokeMessage must be Parcelable, as Bundle.putParcelable requires.
        bundle.putParcelable("poke_message_content", content);
        bundle.putBoolean("poke_is_group", isGroup);
        intent.putExtras(bundle);
        // setFlags forces FLAG_ACTIVITY_NEW_TASK for any context, and no startAnim call follows
        // the start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 启动游戏H5页面
     *
     * @param context  上下文
     * @param url      链接
     * @param nickName 为"1"时在链接后拼接当前用户昵称
     * @param xid      游戏ID
     */
    public static void openGameWebPage(Context context, String url, String nickName, String xid) {
        // Only the exact string "1" appends the nickname; null or any other value leaves url
        // untouched.
        if ("1".equals(nickName)) {
            // The current user's nickname is read from ComponentRegistry's profile at call time.
            String userName = ComponentRegistry.getUserProfile().getNickname();
            try {
                // URLEncoder uses form encoding in UTF-8, so a space becomes + and non-ASCII
                // characters become %XX bytes. For example, a url ending in ?id=7 with nickname A
                // B becomes ?id=7&nickname=A+B. The & joins onto an existing query string.
                url += "&nickname=" + URLEncoder.encode(userName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run. If it did, url would go on without the nickname.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        // Passes the url, possibly extended, and xid on to the game detail screen.
        startWebGameDetailsActivity(context, url, xid);
    }


    /**
     * 游戏详情页面
     * @param context
     * @param webUrl
     * @param xid
     */
    public static void startWebGameDetailsActivity(Context context, String webUrl, String xid) {
        Intent intent = new Intent(context, WebGameDetailsActivity.class);
        intent.putExtra("web_url", webUrl);
        // webUrl goes under web_url and xid under xid.
        intent.putExtra("xid", xid);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 游戏h5支付页面
     *
     * @param context
     * @param webUrl
     */
    public static void startGameWebPayActivity(Context context, String webUrl) {
        Intent intent = new Intent(context, GameWebPayActivity.class);
        // The key here is web_pay_url, not the web_url used by the other game and news screens.
        intent.putExtra("web_pay_url", webUrl);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 启动系统安装的app
     *
     * @param context
     * @param packageUrl
     */
    public static void openExternalApp(Context context, String packageUrl) {
        try {
            Intent intent = new Intent();
            // An implicit ACTION_VIEW intent: the system picks the installed app registered for
            // the scheme of packageUrl.
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK starts the other app in its own task and also works from non-Activity
            // contexts. CLEAR_TOP removes activities above an existing instance of the target in
            // that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(packageUrl));
            context.startActivity(intent);
            // Posted only after startActivity returns without throwing, so listeners hear only of
            // successful opens.
            EventBus2.getInstance().post("mt_system_open_other_app", true);
        } catch (Exception e) {
            // Any exception lands here, such as ActivityNotFoundException when no installed app
            // handles the scheme, and its stack trace is printed.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            if (packageUrl.startsWith("weixin://")) {
                // The toast uses the context held by ApplicationHelper rather than the passed one,
                // and it is shown before the caller is finished.
                ToastUtils.show2(ApplicationHelper.sContext, "请先安装微信app应用");
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
            if (packageUrl.startsWith("alipays://")) {
                ToastUtils.show2(ApplicationHelper.sContext, "请先安装支付宝app应用");
            }
        }
        // Runs on both the success and the failure path, after any finish above.
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 群助手
     *
     * @param context
     * @param bean
     * @param group_id
     */
    public static void startGroupAidesActivity(Context context, PluginBean bean, String group_id) {
        Intent intent = new Intent(context, GroupAidesActivity.class);
        // PluginBean goes under plugin_bean next to group_id; the details variant below adds
        // plugin_is_exit.
        intent.putExtra("plugin_bean", bean);
        intent.putExtra("group_id", group_id);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 群助手 详情
     *
     * @param context
     * @param bean
     * @param group_id
     */
    public static void startGroupAidesDetailsActivity(Context context, PluginBean bean, String group_id, boolean isExit) {
        Intent intent = new Intent(context, GroupAidesDetailsActivity.class);
        intent.putExtra("plugin_bean", bean);
        intent.putExtra("group_id", group_id);
        // isExit goes under plugin_is_exit, the only extra beyond those of
        // startGroupAidesActivity.
        intent.putExtra("plugin_is_exit", isExit);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 插件搜索集合
     * @param context
     * @param groupId
     */
    public static void startSearchGroupAidesActivity(Context context, String groupId, String pluginId) {
        Intent intent = new Intent(context, SearchGroupAidesActivity.class);
        // groupId goes under group_id and pluginId under plugin_id.
        intent.putExtra("group_id", groupId);
        intent.putExtra("plugin_id", pluginId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 多选删除集合
     * @param context
     */
    public static void startDeleteMoreFriendActivity(Context context) {
        Intent intent = new Intent(context, DeleteMoreFriendActivity.class);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 发送照片
     * @param context
     */
    public static void startRecommondPhotoActivity(Context context, LocalMedia localMedia, String targetId, Conversation.ConversationType conversationType) {
        Intent intent = new Intent(context, RecommondPhotoActivity.class);
        // LocalMedia goes under localmedia, together with TargetId and the ConversationType enum.
        intent.putExtra("localmedia", localMedia);
        intent.putExtra("TargetId", targetId);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 群活动界面
     * @param context
     * @param groupId
     */
    public static void startGroupActiveActivity(Context context, String groupId) {
        Intent intent = new Intent(context, GroupActiveActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startGroupActiveListActivity(Context context,GroupActiveContent content ) {
        Intent intent = new Intent(context, GroupActiveListActivity.class);
        // GroupActiveContent goes under content.
        intent.putExtra("content", content);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 支付宝收款码
     *
     * @param context
     * @param targetId
     * @param conversationType
     */
    public static void startAliPaymentCodeActivity(Context context, String targetId, int conversationType) {
        Intent intent = new Intent(context, AliPaymentCodeActivity.class);
        // The conversation type is an int under conversation_type in both Alipay payment code
        // launchers.
        intent.putExtra("target_id", targetId);
        intent.putExtra("conversation_type", conversationType);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 支付宝收款码 发送
     * @param context
     * @param imageUri
     * @param targetId
     * @param conversationType
     */
    public static void startAliPaymentCodeSendActivity(Context context, Uri imageUri, String targetId, int conversationType, boolean isUploadImage) {
        Intent intent = new Intent(context, AliPaymentCodeSendActivity.class);
        intent.putExtra("target_id", targetId);
        intent.putExtra("conversation_type", conversationType);
        // The image Uri is stored under image_uri, and isUploadImage under is_upload_image.
        intent.putExtra("image_uri", imageUri);
        intent.putExtra("is_upload_image", isUploadImage);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    public static void startGameMoreListActivity(Context context, String titleName) {
        // Delegates with comeThere null, so the comeThere extra is stored as a null value.
        startGameMoreListActivity(context, titleName, null);
    }


    /**
     * 游戏 更多列表
     * @param context
     * @param titleName 标题
     */
    public static void startGameMoreListActivity(Context context, String titleName, String comeThere) {
        Intent intent = new Intent(context, GameMoreListAct.class);
        // titleName is stored under position.
        intent.putExtra("position", titleName);
        intent.putExtra("comeThere", comeThere);
        context.startActivity(intent);
        ActivityAnimUtils.startAnim(context);
    }

    /**
     * 选择好友ForResult
     * @param activity
     * @param enterType
     * @param requestCode
     */
    public static void startBaseSelectFriendsActivityForResult(Activity activity, SelectParameter enterType, int requestCode) {
        Intent intent = new Intent(activity, BaseSelectFriendsActivity.class);
        // SelectParameter goes under enterType, shared with the non-result launcher below; this
        // one returns under the caller's requestCode.
        intent.putExtra("enterType", enterType);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnimUtils.startAnim(activity);
    }

    /**
     * 选择好友
     * @param activity
     * @param enterType
     */
    public static void startBaseSelectFriendsActivity(Activity activity, SelectParameter enterType) {
        Intent intent = new Intent(activity, BaseSelectFriendsActivity.class);
        // Non-result form of the launcher above, with the same enterType key.
        intent.putExtra("enterType", enterType);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    //付款方式
    public static void startPayTypeActivity(Activity activity, String targetId){
        Intent intent = new Intent(activity, PayTypeActivity.class);
        // targetId is stored under groupId.
        intent.putExtra("groupId", targetId);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }

    //更多钱包
    public static void startMoreWalletActivity(Activity activity) {
        Intent intent = new Intent(activity, MoreWalletActivity.class);
        activity.startActivity(intent);
        ActivityAnimUtils.startAnim(activity);
    }
}
