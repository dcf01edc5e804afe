/*
 * Fixed endpoint URLs, each built by appending a path to one of the three host constants declared
 * at the top. Nothing here reads BaseUrlHolder, unlike ServerUrls, so these values are set once at
 * class initialization and no method rebuilds them. The fields from the toutiao section onward are
 * public static but not final, so any caller could reassign them at run time.
 */
package com.garritix.brother.brotheraides.api;

public class ApiUrls {
    /**
     * Paths below are appended with no separator, so each host keeps its trailing slash. Dropping
     * it would join the host name directly to the first path segment.
     */
    public static final String apiBaseUrl = "https://api.app.example/";
    public static final String payBaseUrl = "https://pay.app.example/";
    public static final String wwwBaseUrl = "https://www.app.example/";

    //加载app配置列表
    public static final String configListsUrl = apiBaseUrl + "config/lists";
    //发现
    public static final String discoverListsUrl = apiBaseUrl + "discover/lists";

    //用户中心
    //明细列表
    public static final String goldDetailUrl = apiBaseUrl + "userCenter/goldDetail";
    //邮寄类型
    public static final String postalTypeUrl = apiBaseUrl + "userCenter/postalType";
    //确认邮寄
    public static final String surePostalUrl = apiBaseUrl + "userCenter/surePostal";
    //邮寄列表
    public static final String postalListsUrl = apiBaseUrl + "userCenter/postalLists";
    //上报阅读时长
    public static final String readTimeUrl = apiBaseUrl + "userCenter/readTime";
    //我的金币看板
    public static final String myGoldUrl = apiBaseUrl + "userCenter/myGold";

    //头条
    public static String toutiaoPortalUrl = apiBaseUrl + "toutiao/portal";
    //头条列表
    public static String toutiaoListsUrl = apiBaseUrl + "toutiao/lists";

    //头条阅读次数领取状态
    public static String newsTimesReceiveStatusUrl = apiBaseUrl + "toutiao/getNewsTimesReceiveStatus";

    //公会
    public static String guildRecommendUrl = apiBaseUrl + "guild/recommend";
    /**
     * Like the toutiao fields above, the guild, task and game URLs are not final, unlike the
     * constants in the earlier sections.
     */
    public static String guildJoinUrl = apiBaseUrl + "guild/join";
    public static String guildCreateUrl = apiBaseUrl + "guild/create";
    public static String guildSetAdminUrl = apiBaseUrl + "guild/setadmin";
    public static String guildSigninConditionUrl = apiBaseUrl + "guild/signin_condition";
    public static String guildSetUrl = apiBaseUrl + "guild/set";
    public static String guildSelectUrl = apiBaseUrl + "guild/select";
    public static String guildApplyListUrl = apiBaseUrl + "guild/apply_list";
    public static String guildQuitUrl = apiBaseUrl + "guild/quit";
    public static String guildTransferUrl = apiBaseUrl + "guild/transfer";
    //申请工会待审核
    public static String guildApplyUrl = apiBaseUrl + "guild/apply";

    //赚取金币
    //首页
    public static String taskIndexUrl = apiBaseUrl + "task/index";
    //按类别取任务
    public static String taskTypeUrl = apiBaseUrl + "task/getTypeTask";
    //领取任务奖励
    public static String taskAddGoldUrl = apiBaseUrl + "task/addGold";
    //今日阅读金币明细
    public static String todayReadGoldDetailUrl = apiBaseUrl + "userCenter/todayReadGoldDetail";
    //加金币
    public static String addGoldUrl = apiBaseUrl + "task/addGold";

    //游戏
    //游戏列表
    public static String gameListsUrl = apiBaseUrl + "game/lists";
    public static String gameStatisticsUrl = apiBaseUrl + "game/statistics";
    /**
     * Holds only a relative path with no host, unlike its neighbours, so a caller has to prefix a
     * base before requesting it.
     */
    public static String payMethodPath = "pay/paymethod/index";
    public static String gamePortalUrl = apiBaseUrl + "game/portal";
    public static String gameMoreUrl = apiBaseUrl + "game/more";

    //投诉
    public static String complaintUrl = wwwBaseUrl + "complaint/index?";

}
