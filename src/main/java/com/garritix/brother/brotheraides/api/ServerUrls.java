/*
 * Endpoint URLs for the app, in two kinds: fixed ones built from the host constants declared here,
 * and ones built by appending a path to the shared BaseUrlHolder.baseUrl. The second kind are
 * ordinary static fields evaluated once at class initialization, so they capture whatever baseUrl
 * held then, which starts as an empty string. refreshUrls recomputes them from the current
 * baseUrl, so the working order is to store the base, call refreshUrls, then read the URLs. Fields
 * built from fixed hosts or literals keep their initial values, except the two protocol pages,
 * which refreshUrls moves onto baseUrl.
 */
package com.garritix.brother.brotheraides.api;

/**
 * Apart from the five final host constants, every field is a mutable public static String.
 * refreshUrls stores new String objects, so a caller that copied a URL into its own variable
 * before a refresh keeps the old text.
 */
public class ServerUrls {
    /**
     * Host for the three connect endpoints further down; they do not depend on baseUrl, so
     * refreshUrls leaves them as initialized.
     */
    public static final String openBaseUrl = "https://open.platform.example/";
    /**
     * The https form of the www host. The service and register protocol pages start on it, but
     * refreshUrls reassigns both to h5 pages under baseUrl.
     */
    public static final String wwwHttpsBaseUrl = "https://www.app.example/";
    /**
     * Second file host. headPicDefaultTUrl and headPicDefaultUrl name the same upload path, one on
     * this host and one on fileBaseUrl.
     */
    public static final String tFileBaseUrl = "http://t.file.platform.example/";

    /**
     * The plain http form of the www host, used by helpIndexUrl and helpPageUrl. helpListsUrl
     * instead spells out the https host as a literal.
     */
    public static final String wwwHttpBaseUrl = "http://www.app.example/";
    /**
     * File host for helperImageUrl and headPicDefaultUrl; both are fixed at class initialization.
     */
    public static final String fileBaseUrl = "http://file.platform.example/";
    /**
     * Unlike the other hosts, this one has no trailing slash and is not final, so a path appended
     * to it needs its own leading slash.
     */
    public static String clientBaseUrl = "https://client.app.example";

    /**
     * Evaluated once when the class is initialized. If BaseUrlHolder.baseUrl is still the empty
     * string at that moment, this holds only the relative path user/get_phone_msg until
     * refreshUrls runs. A null baseUrl would give a literal null prefix here, because string
     * concatenation with + renders null as that text.
     */
    public static String getPhoneMsgUrl = BaseUrlHolder.baseUrl+"user/get_phone_msg";

    /**
     * Base and path are joined with no separator. With baseUrl empty this is user/reg; with a base
     * ending in a slash it is that base followed by user/reg. With a base lacking the slash, the
     * last character of the base runs straight into user.
     */
    public static String regUrl = BaseUrlHolder.baseUrl+"user/reg";

    /**
     * Like the other baseUrl fields, the password and SMS login endpoints read as bare relative
     * paths until a base has been stored and refreshUrls has run.
     */
    public static String pwdLoginUrl = BaseUrlHolder.baseUrl+"user/pwd_login";

    public static String msgLoginUrl = BaseUrlHolder.baseUrl+"user/msg_login";

    public static String setUserInfoUrl = BaseUrlHolder.baseUrl+"user/set_userinfo";

    public static String logoutUrl = BaseUrlHolder.baseUrl+"user/logout";

    public static String setPwdUrl = BaseUrlHolder.baseUrl+"user/set_pwd";

    public static String findUserUrl = BaseUrlHolder.baseUrl+"user/find_user";

    public static String friendRequestUrl = BaseUrlHolder.baseUrl+"user/friend_request";

    public static String getUserInfoUrl = BaseUrlHolder.baseUrl+"user/get_userinfo";

    public static String friendRequestListUrl = BaseUrlHolder.baseUrl+"user/friend_request_list";

    /**
     * Setting, listing and removing the blacklist live under user/, separately from block, unblock
     * and whether_block further down; the two sets use different paths and fields.
     */
    public static String setBlacklistUrl = BaseUrlHolder.baseUrl+"user/set_blacklist";

    public static String blacklistUrl = BaseUrlHolder.baseUrl+"user/blacklist";

    public static String removeBlacklistUrl = BaseUrlHolder.baseUrl+"user/remove_blacklist";

    public static String matchPhoneAddressBookUrl = BaseUrlHolder.baseUrl+"user/match_phone_address_book";

    public static String friendResponseUrl = BaseUrlHolder.baseUrl+"user/friend_response";

    public static String friendListUrl = BaseUrlHolder.baseUrl+"user/friend_list";

    /**
     * Group endpoints are declared in several places through the class rather than together;
     * refreshUrls reassigns each one wherever it sits.
     */
    public static String groupCreateUrl = BaseUrlHolder.baseUrl+"group/create";

    public static String groupSelectBasicInfoUrl = BaseUrlHolder.baseUrl+"group/select_basic_info";

    public static String groupSelectMemberUrl = BaseUrlHolder.baseUrl+"group/select_member";

    public static String groupSetBasicInfoUrl = BaseUrlHolder.baseUrl+"group/set_basic_info";

    public static String groupQuitUrl = BaseUrlHolder.baseUrl+"group/quit";

    public static String groupJoinUrl = BaseUrlHolder.baseUrl+"group/join";

    public static String groupSelfQuitUrl = BaseUrlHolder.baseUrl+"group/self_quit";

    public static String whetherFriendUrl = BaseUrlHolder.baseUrl+"user/whether_friend";

    /**
     * The bank/ paths mix snake_case and camelCase segments, such as card_bin beside
     * setPayPassword. The initializer and refreshUrls each hold their own copy of the path text,
     * so any path change must be made identically in both places.
     */
    public static String bankCardBinUrl = BaseUrlHolder.baseUrl+"bank/card_bin";

    public static String redpacketCreateUrl = BaseUrlHolder.baseUrl+"redpacket/create";

    public static String accountBalanceUrl = BaseUrlHolder.baseUrl+"account/balance";

    public static String setAllowSearchUrl = BaseUrlHolder.baseUrl+"user/set_allow_search";

    public static String setAllowChuiniuSearchUrl = BaseUrlHolder.baseUrl+"user/set_allow_chuiniu_search";

    public static String setMsgNotifyUrl = BaseUrlHolder.baseUrl+"user/set_msg_notify";

    /**
     * Declared beside setMsgNotifyUrl but rebuilt near the end of refreshUrls. Its position there
     * has no effect, because each assignment reads only baseUrl.
     */
    public static String setPokeStatusUrl = BaseUrlHolder.baseUrl+"user/set_poke_status";

    public static String redpacketReceiveUrl = BaseUrlHolder.baseUrl+"redpacket/receive";

    /**
     * The field name drops the repeated word, but the path keeps it:
     * redpacket/redpacket_surplus_amount.
     */
    public static String redpacketSurplusAmountUrl = BaseUrlHolder.baseUrl+"redpacket/redpacket_surplus_amount";

    public static String redpacketRecordUrl = BaseUrlHolder.baseUrl+"redpacket/record";

    public static String screenshotPushMsgUrl = BaseUrlHolder.baseUrl+"screenshot/push_msg";

    /**
     * settingChatUrl and settingBurnUrl sit under setting/, while burnSetUrl uses its own burn/
     * prefix, so these are three distinct endpoints.
     */
    public static String settingChatUrl = BaseUrlHolder.baseUrl+"setting/chat";

    public static String burnSetUrl = BaseUrlHolder.baseUrl+"burn/set";

    public static String settingBurnUrl = BaseUrlHolder.baseUrl+"setting/burn";

    /**
     * Same path as contactSelectAltUrl. refreshUrls rebuilds both from the same baseUrl, so they
     * remain equal strings after every refresh.
     */
    public static String contactSelectUrl = BaseUrlHolder.baseUrl+"contact/select";

    /**
     * Create, status and receive for transfers are here; the scan-based transfer endpoints later
     * in the class share the transfer/ prefix.
     */
    public static String transferCreateUrl = BaseUrlHolder.baseUrl+"transfer/create";

    public static String transferStatusUrl = BaseUrlHolder.baseUrl+"transfer/status";

    public static String transferReceiveUrl = BaseUrlHolder.baseUrl+"transfer/receive";

    public static String upgradeCheckUrl = BaseUrlHolder.baseUrl+"upgrade/check";

    public static String accountDetailsUrl = BaseUrlHolder.baseUrl+"account/details";

    public static String accountValidatePwdUrl = BaseUrlHolder.baseUrl+"account/validate_pwd";

    public static String accountModifyPwdUrl = BaseUrlHolder.baseUrl+"account/modify_pwd";

    public static String accountResetPwdUrl = BaseUrlHolder.baseUrl+"account/reset_pwd";

    public static String accountInRedpacketRecordUrl = BaseUrlHolder.baseUrl+"account/in_redpacket_record";

    public static String accountOutRedpacketRecordUrl = BaseUrlHolder.baseUrl+"account/out_redpacket_record";

    public static String relieveFriendUrl = BaseUrlHolder.baseUrl+"user/relieve_friend";

    public static String bankRealnameUrl = BaseUrlHolder.baseUrl+"bank/realname";

    public static String bankCheckMobileUrl = BaseUrlHolder.baseUrl+"bank/check_mobile";

    public static String bankSetPayPasswordUrl = BaseUrlHolder.baseUrl+"bank/setPayPassword";

    public static String bankCancelBindCardUrl = BaseUrlHolder.baseUrl+"bank/cancelBindCard";

    public static String bankRechargeUrl = BaseUrlHolder.baseUrl+"bank/recharge";

    public static String getRcTokenUrl = BaseUrlHolder.baseUrl+"user/get_rc_token";

    public static String bankBindManyCardUrl = BaseUrlHolder.baseUrl+"bank/bind_many_card";

    public static String bankInputMobileUrl = BaseUrlHolder.baseUrl+"bank/input_mobile";

    public static String accountAuthInfoUrl = BaseUrlHolder.baseUrl+"account/authinfo";

    public static String blockUrl = BaseUrlHolder.baseUrl+"user/block";

    public static String unblockUrl = BaseUrlHolder.baseUrl+"user/unblock";

    public static String whetherBlockUrl = BaseUrlHolder.baseUrl+"user/whether_block";

    /**
     * Lives under universal/, a prefix no other field uses.
     */
    public static String feedbackUrl = BaseUrlHolder.baseUrl+"universal/feedback";

    public static String groupOwnUrl = BaseUrlHolder.baseUrl+"group/own";

    public static String contactSelectAltUrl = BaseUrlHolder.baseUrl+"contact/select";

    public static String bankAgainSendCodeUrl = BaseUrlHolder.baseUrl+"bank/againSendCode";

    public static String bankSendRechargeCodeUrl = BaseUrlHolder.baseUrl+"bank/sendRechargeCode";

    public static String notesModifyUrl = BaseUrlHolder.baseUrl+"notes/modify";

    /**
     * Follows baseUrl, while ApiUrls.configListsUrl is fixed to its API host. The two share the
     * path config/lists but can point at different hosts.
     */
    public static String configListsUrl = BaseUrlHolder.baseUrl+"config/lists";

    /**
     * Built from the fixed file host, so it is absent from refreshUrls and keeps this value
     * whatever baseUrl becomes. The two help pages below behave the same way. The two protocol
     * pages, though also built from a fixed host, are reassigned by refreshUrls.
     */
    public static String helperImageUrl = fileBaseUrl+"upload/helper.png";
    //服务协议
    public static String protocolServiceUrl = wwwHttpsBaseUrl+"wap/protocol/service";
    //注册协议
    public static String protocolRegisterUrl = wwwHttpsBaseUrl+"wap/protocol/register";
    //帮助中心
    public static String helpIndexUrl = wwwHttpBaseUrl+"wap/help/index";
    //帮助与反馈
    public static String helpPageUrl = wwwHttpBaseUrl+"wap/help/page?catid=32";
    //邮费说明
    public static String postalFeeH5Url = BaseUrlHolder.baseUrl+"h5/postalfee.html";

    /**
     * The validate and check message endpoints both sit under msg/; msgCheckUrl is declared near
     * the end of the class.
     */
    public static String msgValidateUrl = BaseUrlHolder.baseUrl+"msg/validate";

    /**
     * Not the same as getUserInfoUrl: this path is group/get_userinfo, the other is
     * user/get_userinfo.
     */
    public static String groupGetUserInfoUrl = BaseUrlHolder.baseUrl+"group/get_userinfo";

    public static String setNewsDetailUrl = BaseUrlHolder.baseUrl+"user/set_news_detail";

    /**
     * The Alipay binding endpoints use the aliAuthlogin/ prefix and the red packet ones use
     * aliRedpacket/. The mixed case must be kept as written, because the path part of a URL is
     * case-sensitive.
     */
    public static String aliIsBindAlipayUrl = BaseUrlHolder.baseUrl+"aliAuthlogin/isBindAlipay";

    public static String aliAuthIndexUrl = BaseUrlHolder.baseUrl+"aliAuthlogin/index";

    public static String aliConfigInfoUrl = BaseUrlHolder.baseUrl+"aliAuthlogin/getConfigInfo";

    public static String aliGiveRedPacketUrl = BaseUrlHolder.baseUrl+"aliRedpacket/giveRedPacket";

    /**
     * The path segment is reciveRedPacket, spelled differently from the field name. refreshUrls
     * uses the same segment, and the two must stay identical.
     */
    public static String aliReceiveRedPacketUrl = BaseUrlHolder.baseUrl+"aliRedpacket/reciveRedPacket";

    public static String aliRedPacketDetailUrl = BaseUrlHolder.baseUrl+"aliRedpacket/redPacketDetail";

    public static String aliAppPayCallbackUrl = BaseUrlHolder.baseUrl+"aliRedpacket/appPayCallback";

    /**
     * The SensitiveWord segment starts with a capital letter, unlike the lower-case prefixes
     * around it, and refreshUrls repeats it with the same case.
     */
    public static String sensitiveWordLibraryUrl = BaseUrlHolder.baseUrl+"SensitiveWord/library";

    public static String aliOpenRedpacketUrl = BaseUrlHolder.baseUrl+"aliRedpacket/openRedpacket";

    public static String aliMyRedpacketUrl = BaseUrlHolder.baseUrl+"aliRedpacket/myAliRedpacket";

    public static String aliCancelBindAlipayUrl = BaseUrlHolder.baseUrl+"aliAuthlogin/cancelBindAlipay";

    public static String receiptCreateUrl = BaseUrlHolder.baseUrl+"receipt/create";

    public static String receiptDetailUrl = BaseUrlHolder.baseUrl+"receipt/detail";

    public static String receiptPayUrl = BaseUrlHolder.baseUrl+"receipt/pay";

    public static String expressionGetUrl = BaseUrlHolder.baseUrl+"expression/getExpression";

    public static String expressionUploadUrl = BaseUrlHolder.baseUrl+"expression/uploadExpression";

    public static String expressionDeleteUrl = BaseUrlHolder.baseUrl+"expression/deleteExpression";

    /**
     * Built from openBaseUrl, not baseUrl, so this URL and the oauth2 and access-token URLs stay
     * fixed and are absent from refreshUrls.
     */
    public static String connectAppInfoUrl = openBaseUrl+"connect/appinfo";

    public static String oauth2Url = openBaseUrl+"connect/oauth2";

    public static String accessTokenUrl = openBaseUrl+"connect/access_token";

    public static String setAddedFriendValidateUrl = BaseUrlHolder.baseUrl+"user/set_added_friend_whether_validate";

    public static String bankSupportUrl = BaseUrlHolder.baseUrl+"bank/supportBank";

    public static String bankCardAvailableUrl = BaseUrlHolder.baseUrl+"bank/getBankCardAvailable";

    public static String treeProvinceCitiesUrl = BaseUrlHolder.baseUrl+"bank/getTreeProvinceCities";

    public static String defaultCardUrl = BaseUrlHolder.baseUrl+"bank/getDefaultCard";

    public static String bindCardUrl = BaseUrlHolder.baseUrl+"bank/getBindCard";

    public static String checkBankCardAvailableUrl = BaseUrlHolder.baseUrl+"bank/checkBankCardAvailable";

    /**
     * The v1_4 text is part of the segment itself (bank/v1_4postalFee), not a separate directory
     * level.
     */
    public static String postalFeeV14Url = BaseUrlHolder.baseUrl+"bank/v1_4postalFee";

    public static String postalV14Url = BaseUrlHolder.baseUrl+"bank/v1_4postal";

    /**
     * headPicDefaultTUrl and headPicDefaultUrl differ only in host, tFileBaseUrl versus
     * fileBaseUrl; neither is refreshed.
     */
    public static String headPicDefaultTUrl = tFileBaseUrl+"upload/head_pic_default.png";

    public static String headPicDefaultUrl = fileBaseUrl+"upload/head_pic_default.png";

    public static String wechatRunUrl = BaseUrlHolder.baseUrl+"wechat/run";

    public static String wechatBindUrl = BaseUrlHolder.baseUrl+"wechat/bind";

    /**
     * Not a URL but a query string naming an image-processing style, meant to be appended to an
     * image URL. Since it begins with a question mark, it fits only a URL with no query yet. It is
     * not refreshed.
     */
    public static String ossStyleSuffix = "?x-oss-process=style/sy-img";

    public static String groupAdminUrl = BaseUrlHolder.baseUrl+"group/admin";

    public static String groupApplyUrl = BaseUrlHolder.baseUrl+"group/apply";

    public static String recordUpgradeDataUrl = BaseUrlHolder.baseUrl+"upgrade/recordUpgradeData";

    public static String managerMemInfoUrl = BaseUrlHolder.baseUrl+"group/manager_meminfo";

    /**
     * A different endpoint from ApiUrls.guildSetAdminUrl, which uses guild/setadmin on the fixed
     * API host.
     */
    public static String groupSetAdminUrl = BaseUrlHolder.baseUrl+"group/setadmin";

    public static String groupCopyUrl = BaseUrlHolder.baseUrl+"group/copy";

    public static String groupTransferUrl = BaseUrlHolder.baseUrl+"group/transfer";

    public static String scanTransferAmountUrl = BaseUrlHolder.baseUrl+"transfer/scantransferamount";

    public static String scanTransferUrl = BaseUrlHolder.baseUrl+"transfer/scantransfer";

    public static String quitRecordUrl = BaseUrlHolder.baseUrl+"group/quit_record";

    public static String scanLoginUrl = BaseUrlHolder.baseUrl+"webLogin/scanLogin";

    public static String stsTokenUrl = BaseUrlHolder.baseUrl+"aliyun/sts_token";

    public static String logoutWebsocketUrl = BaseUrlHolder.baseUrl+"webLogin/logoutWebsocket";

    public static String groupRedpacketUrl = BaseUrlHolder.baseUrl+"group/redpacket";

    public static String collectionSelectUrl = BaseUrlHolder.baseUrl+"collection/select";

    public static String collectionAddUrl = BaseUrlHolder.baseUrl+"collection/add";

    public static String collectionCancelUrl = BaseUrlHolder.baseUrl+"collection/cancel";

    /**
     * The weixinOpen/oauth/ endpoints have two path levels after the base, and like the other
     * baseUrl fields they depend on the base ending in a slash.
     */
    public static String weixinUserInfoUrl = BaseUrlHolder.baseUrl+"weixinOpen/oauth/getUserInfo";

    public static String weixinSendBindCodeUrl = BaseUrlHolder.baseUrl+"weixinOpen/oauth/sendBindCode";

    public static String weixinCheckPhoneCodeUrl = BaseUrlHolder.baseUrl+"weixinOpen/oauth/checkPhoneCode";

    /**
     * Not the same as weixinUserInfoUrl: the paths are useWeixinInfo and getUserInfo.
     */
    public static String weixinUseInfoUrl = BaseUrlHolder.baseUrl+"weixinOpen/oauth/useWeixinInfo";

    public static String weixinCancelBindUrl = BaseUrlHolder.baseUrl+"weixinOpen/oauth/cancelBindWeixin";

    public static String weixinAfreshBindUrl = BaseUrlHolder.baseUrl+"weixinOpen/oauth/afreshBindWeixin";

    public static String weixinBindStatusUrl = BaseUrlHolder.baseUrl+"weixinOpen/oauth/getBindWeixinStatus";

    public static String forbidRedpacketSelectUrl = BaseUrlHolder.baseUrl+"forbidRedpacket/select";

    public static String forbidRedpacketSelectMemberUrl = BaseUrlHolder.baseUrl+"forbidRedpacket/selectMember";

    public static String forbidRedpacketJoinRemoveUrl = BaseUrlHolder.baseUrl+"forbidRedpacket/joinAndRemove";

    public static String forbidRedpacketCheckUrl = BaseUrlHolder.baseUrl+"forbidRedpacket/check";

    public static String shareRunUrl = BaseUrlHolder.baseUrl+"share/run";

    public static String remarksUrl = BaseUrlHolder.baseUrl+"user/remarks";

    public static String discoveryMenuUrl = BaseUrlHolder.baseUrl+"discovery/getMenu";

    public static String redpacketTrackUrl = BaseUrlHolder.baseUrl+"redpacket/track";

    public static String pluginListsUrl = BaseUrlHolder.baseUrl+"plugin/lists";

    public static String pluginSetUrl = BaseUrlHolder.baseUrl+"plugin/set";

    public static String pluginAuthUrl = BaseUrlHolder.baseUrl+"plugin/auth";

    public static String setGroupValidateUrl = BaseUrlHolder.baseUrl+"user/set_group_validate";

    public static String groupInviteListsUrl = BaseUrlHolder.baseUrl+"group/invite_lists";

    public static String dealwithInviteUrl = BaseUrlHolder.baseUrl+"group/dealwith_invite";

    /**
     * A full literal, not built from wwwHttpsBaseUrl or baseUrl. Changing either leaves it
     * untouched, and refreshUrls does not reassign it.
     */
    public static String helpListsUrl = "https://www.app.example/wap/help/lists?catid=7";

    public static String groupInactiveUrl = BaseUrlHolder.baseUrl+"group/inactive";

    public static String paymentCodeUrl = BaseUrlHolder.baseUrl+"setting/paymentCode";

    public static String bankRenzhengUrl = BaseUrlHolder.baseUrl+"bank/renzheng";

    public static String msgCheckUrl = BaseUrlHolder.baseUrl+"msg/check";

    public static String userRegisteredUrl = BaseUrlHolder.baseUrl+"user/registered";

    /**
     * The path is recharge/redpacket, the reverse of the field name's word order, under the
     * recharge/ prefix it shares with rechargeValidateUrl.
     */
    public static String redpacketRechargeUrl = BaseUrlHolder.baseUrl+"recharge/redpacket";

    /**
     * A new baseUrl endpoint needs both a declaration here and a matching line in refreshUrls;
     * otherwise it keeps the value computed at class initialization.
     */
    public static String rechargeValidateUrl = BaseUrlHolder.baseUrl+"recharge/validate";


    /**
     * Reassigns each baseUrl-derived field from the current BaseUrlHolder.baseUrl, so it must run
     * after the base is stored and again after any later change. It reads the volatile baseUrl
     * afresh for every field, so the base should stay put until the method returns, or earlier and
     * later fields could land on different bases. Running it twice with the same base only
     * recreates equal strings.
     */
    public static void refreshUrls(){
        // String.concat yields the same text as + for non-null input, and with baseUrl empty it
        // returns the path alone. It throws NullPointerException if baseUrl is null, whereas the
        // field initializers would instead produce a null prefix.
        getPhoneMsgUrl = BaseUrlHolder.baseUrl.concat("user/get_phone_msg");
        regUrl = BaseUrlHolder.baseUrl.concat("user/reg");
        pwdLoginUrl = BaseUrlHolder.baseUrl.concat("user/pwd_login");
        msgLoginUrl = BaseUrlHolder.baseUrl.concat("user/msg_login");
        setUserInfoUrl = BaseUrlHolder.baseUrl.concat("user/set_userinfo");
        logoutUrl = BaseUrlHolder.baseUrl.concat("user/logout");
        setPwdUrl = BaseUrlHolder.baseUrl.concat("user/set_pwd");
        findUserUrl = BaseUrlHolder.baseUrl.concat("user/find_user");
        friendRequestUrl = BaseUrlHolder.baseUrl.concat("user/friend_request");
        getUserInfoUrl = BaseUrlHolder.baseUrl.concat("user/get_userinfo");
        friendRequestListUrl = BaseUrlHolder.baseUrl.concat("user/friend_request_list");
        setBlacklistUrl = BaseUrlHolder.baseUrl.concat("user/set_blacklist");
        blacklistUrl = BaseUrlHolder.baseUrl.concat("user/blacklist");
        removeBlacklistUrl = BaseUrlHolder.baseUrl.concat("user/remove_blacklist");
        matchPhoneAddressBookUrl = BaseUrlHolder.baseUrl.concat("user/match_phone_address_book");
        friendResponseUrl = BaseUrlHolder.baseUrl.concat("user/friend_response");
        friendListUrl = BaseUrlHolder.baseUrl.concat("user/friend_list");
        groupCreateUrl = BaseUrlHolder.baseUrl.concat("group/create");
        groupSelectBasicInfoUrl = BaseUrlHolder.baseUrl.concat("group/select_basic_info");
        groupSelectMemberUrl = BaseUrlHolder.baseUrl.concat("group/select_member");
        groupSetBasicInfoUrl = BaseUrlHolder.baseUrl.concat("group/set_basic_info");
        groupQuitUrl = BaseUrlHolder.baseUrl.concat("group/quit");
        groupJoinUrl = BaseUrlHolder.baseUrl.concat("group/join");
        groupSelfQuitUrl = BaseUrlHolder.baseUrl.concat("group/self_quit");
        whetherFriendUrl = BaseUrlHolder.baseUrl.concat("user/whether_friend");
        bankCardBinUrl = BaseUrlHolder.baseUrl.concat("bank/card_bin");
        redpacketCreateUrl = BaseUrlHolder.baseUrl.concat("redpacket/create");
        accountBalanceUrl = BaseUrlHolder.baseUrl.concat("account/balance");
        setAllowSearchUrl = BaseUrlHolder.baseUrl.concat("user/set_allow_search");
        setAllowChuiniuSearchUrl = BaseUrlHolder.baseUrl.concat("user/set_allow_chuiniu_search");
        setMsgNotifyUrl = BaseUrlHolder.baseUrl.concat("user/set_msg_notify");
        redpacketReceiveUrl = BaseUrlHolder.baseUrl.concat("redpacket/receive");
        redpacketSurplusAmountUrl = BaseUrlHolder.baseUrl.concat("redpacket/redpacket_surplus_amount");
        redpacketRecordUrl = BaseUrlHolder.baseUrl.concat("redpacket/record");
        screenshotPushMsgUrl = BaseUrlHolder.baseUrl.concat("screenshot/push_msg");
        settingChatUrl = BaseUrlHolder.baseUrl.concat("setting/chat");
        burnSetUrl = BaseUrlHolder.baseUrl.concat("burn/set");
        settingBurnUrl = BaseUrlHolder.baseUrl.concat("setting/burn");
        contactSelectUrl = BaseUrlHolder.baseUrl.concat("contact/select");
        transferCreateUrl = BaseUrlHolder.baseUrl.concat("transfer/create");
        transferStatusUrl = BaseUrlHolder.baseUrl.concat("transfer/status");
        transferReceiveUrl = BaseUrlHolder.baseUrl.concat("transfer/receive");
        upgradeCheckUrl = BaseUrlHolder.baseUrl.concat("upgrade/check");
        accountDetailsUrl = BaseUrlHolder.baseUrl.concat("account/details");
        accountValidatePwdUrl = BaseUrlHolder.baseUrl.concat("account/validate_pwd");
        accountModifyPwdUrl = BaseUrlHolder.baseUrl.concat("account/modify_pwd");
        accountResetPwdUrl = BaseUrlHolder.baseUrl.concat("account/reset_pwd");
        accountInRedpacketRecordUrl = BaseUrlHolder.baseUrl.concat("account/in_redpacket_record");
        accountOutRedpacketRecordUrl = BaseUrlHolder.baseUrl.concat("account/out_redpacket_record");
        relieveFriendUrl = BaseUrlHolder.baseUrl.concat("user/relieve_friend");
        bankRealnameUrl = BaseUrlHolder.baseUrl.concat("bank/realname");
        bankCheckMobileUrl = BaseUrlHolder.baseUrl.concat("bank/check_mobile");
        bankSetPayPasswordUrl = BaseUrlHolder.baseUrl.concat("bank/setPayPassword");
        bankCancelBindCardUrl = BaseUrlHolder.baseUrl.concat("bank/cancelBindCard");
        bankRechargeUrl = BaseUrlHolder.baseUrl.concat("bank/recharge");
        getRcTokenUrl = BaseUrlHolder.baseUrl.concat("user/get_rc_token");
        bankBindManyCardUrl = BaseUrlHolder.baseUrl.concat("bank/bind_many_card");
        bankInputMobileUrl = BaseUrlHolder.baseUrl.concat("bank/input_mobile");
        accountAuthInfoUrl = BaseUrlHolder.baseUrl.concat("account/authinfo");
        blockUrl = BaseUrlHolder.baseUrl.concat("user/block");
        unblockUrl = BaseUrlHolder.baseUrl.concat("user/unblock");
        whetherBlockUrl = BaseUrlHolder.baseUrl.concat("user/whether_block");
        feedbackUrl = BaseUrlHolder.baseUrl.concat("universal/feedback");
        groupOwnUrl = BaseUrlHolder.baseUrl.concat("group/own");
        contactSelectAltUrl = BaseUrlHolder.baseUrl.concat("contact/select");
        bankAgainSendCodeUrl = BaseUrlHolder.baseUrl.concat("bank/againSendCode");
        bankSendRechargeCodeUrl = BaseUrlHolder.baseUrl.concat("bank/sendRechargeCode");
        notesModifyUrl = BaseUrlHolder.baseUrl.concat("notes/modify");
        protocolServiceUrl = BaseUrlHolder.baseUrl.concat("h5/protocol.html");
        // Likewise, the register protocol becomes h5/register_protocol.html under baseUrl, while
        // the help pages built from the http www host stay unchanged.
        protocolRegisterUrl = BaseUrlHolder.baseUrl.concat("h5/register_protocol.html");
        // Same path as its initializer, so only a change of base alters its value.
        postalFeeH5Url = BaseUrlHolder.baseUrl.concat("h5/postalfee.html");
        msgValidateUrl = BaseUrlHolder.baseUrl.concat("msg/validate");
        groupGetUserInfoUrl = BaseUrlHolder.baseUrl.concat("group/get_userinfo");
        setNewsDetailUrl = BaseUrlHolder.baseUrl.concat("user/set_news_detail");
        aliIsBindAlipayUrl = BaseUrlHolder.baseUrl.concat("aliAuthlogin/isBindAlipay");
        aliAuthIndexUrl = BaseUrlHolder.baseUrl.concat("aliAuthlogin/index");
        aliConfigInfoUrl = BaseUrlHolder.baseUrl.concat("aliAuthlogin/getConfigInfo");
        aliGiveRedPacketUrl = BaseUrlHolder.baseUrl.concat("aliRedpacket/giveRedPacket");
        aliReceiveRedPacketUrl = BaseUrlHolder.baseUrl.concat("aliRedpacket/reciveRedPacket");
        aliRedPacketDetailUrl = BaseUrlHolder.baseUrl.concat("aliRedpacket/redPacketDetail");
        aliAppPayCallbackUrl = BaseUrlHolder.baseUrl.concat("aliRedpacket/appPayCallback");
        sensitiveWordLibraryUrl = BaseUrlHolder.baseUrl.concat("SensitiveWord/library");
        aliOpenRedpacketUrl = BaseUrlHolder.baseUrl.concat("aliRedpacket/openRedpacket");
        aliMyRedpacketUrl = BaseUrlHolder.baseUrl.concat("aliRedpacket/myAliRedpacket");
        aliCancelBindAlipayUrl = BaseUrlHolder.baseUrl.concat("aliAuthlogin/cancelBindAlipay");
        receiptCreateUrl = BaseUrlHolder.baseUrl.concat("receipt/create");
        receiptDetailUrl = BaseUrlHolder.baseUrl.concat("receipt/detail");
        receiptPayUrl = BaseUrlHolder.baseUrl.concat("receipt/pay");
        expressionGetUrl = BaseUrlHolder.baseUrl.concat("expression/getExpression");
        expressionUploadUrl = BaseUrlHolder.baseUrl.concat("expression/uploadExpression");
        expressionDeleteUrl = BaseUrlHolder.baseUrl.concat("expression/deleteExpression");
        setAddedFriendValidateUrl = BaseUrlHolder.baseUrl.concat("user/set_added_friend_whether_validate");
        bankSupportUrl = BaseUrlHolder.baseUrl.concat("bank/supportBank");
        bankCardAvailableUrl = BaseUrlHolder.baseUrl.concat("bank/getBankCardAvailable");
        treeProvinceCitiesUrl = BaseUrlHolder.baseUrl.concat("bank/getTreeProvinceCities");
        defaultCardUrl = BaseUrlHolder.baseUrl.concat("bank/getDefaultCard");
        bindCardUrl = BaseUrlHolder.baseUrl.concat("bank/getBindCard");
        checkBankCardAvailableUrl = BaseUrlHolder.baseUrl.concat("bank/checkBankCardAvailable");
        postalFeeV14Url = BaseUrlHolder.baseUrl.concat("bank/v1_4postalFee");
        postalV14Url = BaseUrlHolder.baseUrl.concat("bank/v1_4postal");
        wechatRunUrl = BaseUrlHolder.baseUrl.concat("wechat/run");
        wechatBindUrl = BaseUrlHolder.baseUrl.concat("wechat/bind");
        groupAdminUrl = BaseUrlHolder.baseUrl.concat("group/admin");
        groupApplyUrl = BaseUrlHolder.baseUrl.concat("group/apply");
        recordUpgradeDataUrl = BaseUrlHolder.baseUrl.concat("upgrade/recordUpgradeData");
        managerMemInfoUrl = BaseUrlHolder.baseUrl.concat("group/manager_meminfo");
        groupSetAdminUrl = BaseUrlHolder.baseUrl.concat("group/setadmin");
        groupCopyUrl = BaseUrlHolder.baseUrl.concat("group/copy");
        groupTransferUrl = BaseUrlHolder.baseUrl.concat("group/transfer");
        scanTransferAmountUrl = BaseUrlHolder.baseUrl.concat("transfer/scantransferamount");
        scanTransferUrl = BaseUrlHolder.baseUrl.concat("transfer/scantransfer");
        quitRecordUrl = BaseUrlHolder.baseUrl.concat("group/quit_record");
        scanLoginUrl = BaseUrlHolder.baseUrl.concat("webLogin/scanLogin");
        stsTokenUrl = BaseUrlHolder.baseUrl.concat("aliyun/sts_token");
        logoutWebsocketUrl = BaseUrlHolder.baseUrl.concat("webLogin/logoutWebsocket");
        groupRedpacketUrl = BaseUrlHolder.baseUrl.concat("group/redpacket");
        collectionSelectUrl = BaseUrlHolder.baseUrl.concat("collection/select");
        collectionAddUrl = BaseUrlHolder.baseUrl.concat("collection/add");
        collectionCancelUrl = BaseUrlHolder.baseUrl.concat("collection/cancel");
        weixinUserInfoUrl = BaseUrlHolder.baseUrl.concat("weixinOpen/oauth/getUserInfo");
        weixinSendBindCodeUrl = BaseUrlHolder.baseUrl.concat("weixinOpen/oauth/sendBindCode");
        weixinCheckPhoneCodeUrl = BaseUrlHolder.baseUrl.concat("weixinOpen/oauth/checkPhoneCode");
        weixinUseInfoUrl = BaseUrlHolder.baseUrl.concat("weixinOpen/oauth/useWeixinInfo");
        weixinCancelBindUrl = BaseUrlHolder.baseUrl.concat("weixinOpen/oauth/cancelBindWeixin");
        weixinAfreshBindUrl = BaseUrlHolder.baseUrl.concat("weixinOpen/oauth/afreshBindWeixin");
        weixinBindStatusUrl = BaseUrlHolder.baseUrl.concat("weixinOpen/oauth/getBindWeixinStatus");
        forbidRedpacketSelectUrl = BaseUrlHolder.baseUrl.concat("forbidRedpacket/select");
        forbidRedpacketSelectMemberUrl = BaseUrlHolder.baseUrl.concat("forbidRedpacket/selectMember");
        forbidRedpacketJoinRemoveUrl = BaseUrlHolder.baseUrl.concat("forbidRedpacket/joinAndRemove");
        forbidRedpacketCheckUrl = BaseUrlHolder.baseUrl.concat("forbidRedpacket/check");
        shareRunUrl = BaseUrlHolder.baseUrl.concat("share/run");
        discoveryMenuUrl = BaseUrlHolder.baseUrl.concat("discovery/getMenu");
        remarksUrl = BaseUrlHolder.baseUrl.concat("user/remarks");
        discoveryMenuUrl = BaseUrlHolder.baseUrl.concat("discovery/getMenu");
        redpacketTrackUrl = BaseUrlHolder.baseUrl.concat("redpacket/track");
        // Only this class's configListsUrl follows baseUrl; ApiUrls.configListsUrl stays on its
        // fixed host.
        configListsUrl = BaseUrlHolder.baseUrl.concat("config/lists");
        pluginListsUrl = BaseUrlHolder.baseUrl.concat("plugin/lists");
        pluginSetUrl = BaseUrlHolder.baseUrl.concat("plugin/set");
        pluginAuthUrl = BaseUrlHolder.baseUrl.concat("plugin/auth");
        setGroupValidateUrl = BaseUrlHolder.baseUrl.concat("user/set_group_validate");
        groupInviteListsUrl = BaseUrlHolder.baseUrl.concat("group/invite_lists");
        dealwithInviteUrl = BaseUrlHolder.baseUrl.concat("group/dealwith_invite");
        // Declared much earlier, yet rebuilt here. Because no assignment reads another field, the
        // order of these lines does not change any result.
        setPokeStatusUrl = BaseUrlHolder.baseUrl.concat("user/set_poke_status");
        groupInactiveUrl = BaseUrlHolder.baseUrl.concat("group/inactive");
        msgCheckUrl = BaseUrlHolder.baseUrl.concat("msg/check");
        userRegisteredUrl = BaseUrlHolder.baseUrl.concat("user/registered");
        paymentCodeUrl = BaseUrlHolder.baseUrl.concat("setting/paymentCode");
        bankRenzhengUrl = BaseUrlHolder.baseUrl.concat("bank/renzheng");
        redpacketRechargeUrl = BaseUrlHolder.baseUrl.concat("recharge/redpacket");
        // Fields missing from this method keep their initial values after a refresh. These include
        // helperImageUrl, the help pages, the connect URLs, the head pictures, ossStyleSuffix,
        // helpListsUrl and clientBaseUrl.
        rechargeValidateUrl = BaseUrlHolder.baseUrl.concat("recharge/validate");


    }

}
