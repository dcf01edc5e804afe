/*
 * Turns the server's JSON response strings into the app's bean objects, such as friend and contact
 * lists, group info, bank cards, red packets, wallet data, transaction records, AA payments,
 * emoticons and login results. Each public method takes one response string and starts from an
 * empty bean or list. It copies only the keys that are present and returns what it has built, so
 * for most methods a parse failure yields a partly filled or empty result instead of an exception.
 * The friend parsers compute a sort spelling with PinyinHelper, read remarks already held by the
 * FriendManager singleton, and share buildFriend for entries that may lack keys. The methods keep
 * no state of their own, but normalizeFriends with caching changes what the remark-aware parsers
 * later find in FriendManager.
 */
package com.garritix.brother.brotheraides.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.RedPacket;
import com.garritix.brother.brotheraides.bean.BaRedpacketResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.bean.CityResp;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.bean.GroupMemberCN;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.bean.LooseResp;
import com.garritix.brother.brotheraides.bean.MyEmotionBean;
import com.garritix.brother.brotheraides.bean.PayAA;
import com.garritix.brother.brotheraides.bean.PayAADetail;
import com.garritix.brother.brotheraides.bean.RechargResp;
import com.garritix.brother.brotheraides.bean.RedDetailsResp;
import com.garritix.brother.brotheraides.bean.RedPayResp;
import com.garritix.brother.brotheraides.bean.RedResp;
import com.garritix.brother.brotheraides.bean.RedStatePayResp;
import com.garritix.brother.brotheraides.bean.RedStateResp;
import com.garritix.brother.brotheraides.bean.RedSumDetailsResp;
import com.garritix.brother.brotheraides.bean.SMSResp;
import com.garritix.brother.brotheraides.bean.ServiceRechargeResp;
import com.garritix.brother.brotheraides.bean.TextAmountResp;
import com.garritix.brother.brotheraides.bean.WXLoginEntity;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCloseInvite;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, and each call builds fresh objects, so no result is shared between
 * calls.
 */
public class ResponseParser {
    /**
     * 功能描述: 解析邀请列表
     */

    public static List<FriendRequestListResp> parseFriendRequests(String response) {

        // Starts as an empty list, so a blank response returns an empty list rather than null;
        // otherwise the list is replaced by whatever JsonUtils.parseList produces for
        // FriendRequestListResp.
        List<FriendRequestListResp> xts = new ArrayList<FriendRequestListResp>();

        if (!AppUtils.isBlank(response)) {
            xts = JsonUtils.parseList(response, FriendRequestListResp.class);
        }
        return xts;
    }

    /**
     * 功能描述: 解析通讯录好友列表
     */

    public static List<Friend> parseFriendList(String response) {
        // Each array element becomes a Friend whose spelling comes from remarks when they are
        // non-empty, else from the nickname; a missing required key throws, and the catch keeps
        // the entries built before the failing one.
        List<Friend> xts = new ArrayList<Friend>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    //assemble friend bean
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());

                    Friend f;
                    // A new helper per entry means the hasInvalidChar flag read below reflects
                    // only this entry's name.
                    PinyinHelper pyHelper = new PinyinHelper();
                    //assemble friend bean
                    if (TextUtils.isEmpty(obj.getString("remarks"))) {
                        String friendName = pyHelper.getSpelling(obj.getString("nickname"));
                        // When the spelling reports an invalid character, the fixed string "00000"
                        // replaces it for both spelling arguments.
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        // The nickname is passed twice, headpic is turned into a Uri, and the same
                        // spelling string fills two arguments; the raw remarks value goes last.
                        f = new Friend(obj.getString("uid"), obj.getString("nickname"), Uri.parse(obj.getString("headpic")), obj.getString("nickname"), null, obj.getString("phone"), null, null, friendName, friendName, obj.getString("remarks"));
                    } else {
                        String friendName = pyHelper.getSpelling(obj.getString("remarks"));
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        f = new Friend(obj.getString("uid"), obj.getString("nickname"), Uri.parse(obj.getString("headpic")), obj.getString("nickname"), null, obj.getString("phone"), null, null, friendName, friendName, obj.getString("remarks"));
                    }

                    // Duplicates are dropped through Friend's equals, so the first of any equal
                    // entries wins and server order is kept.
                    if (!xts.contains(f)) {
                        xts.add(f);
                    }
                }
            } catch (Exception e) {
                // Logs and stops; entries added before the failing element are still returned.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return xts;
    }

    /**
     * Rebuilds Friend objects from an existing list, recomputing the spelling the same way
     * parseFriendList does, and when isStore2Cache is true mirrors every rebuilt friend into the
     * FriendManager singleton.
     */
    public static List<Friend> normalizeFriends(List<Friend> friends, boolean isStore2Cache) {
        List<Friend> result = null;

        // A null or empty input returns null, not an empty list, and leaves the cache untouched,
        // so callers must null-check the result.
        if (friends != null && friends.size() != 0) {
            result = new ArrayList<Friend>();

            // reset runs only when isStore2Cache is true, and the manager is then refilled below.
            if (isStore2Cache)
                FriendManager.getInstance().reset();
            // If an entry throws, the cache keeps the reset plus the friends added before it, and
            // the partial result list is returned.
            try {
                for (int i = 0; i < friends.size(); i++) {
                    Friend friend;
                    PinyinHelper pyHelper = new PinyinHelper();
                    //assemble friend bean
                    if (TextUtils.isEmpty(friends.get(i).getRemarks())) {
                        // nickname, headpic and phone are read as fields while uid and remarks
                        // come through getters; the remarks test picks which text is spelled.
                        String friendName = pyHelper.getSpelling(friends.get(i).nickname);
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        friend = new Friend(friends.get(i).getUid(), friends.get(i).nickname, Uri.parse(friends.get(i).headpic), friends.get(i).nickname, null, friends.get(i).phone, null, null, friendName, friendName, friends.get(i).getRemarks());
                    } else {
                        String friendName = pyHelper.getSpelling(friends.get(i).getRemarks());
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        friend = new Friend(friends.get(i).getUid(), friends.get(i).nickname, Uri.parse(friends.get(i).headpic), friends.get(i).nickname, null, friends.get(i).phone, null, null, friendName, friendName, friends.get(i).getRemarks());

                    }

                    // Each friend goes to addFriend before the duplicate check, so repeated input
                    // entries all reach the manager even though result keeps only the first.
                    if (isStore2Cache)
                        FriendManager.getInstance().addFriend(friend);
                    if (!result.contains(friend)) {
                        result.add(friend);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }
    /**
     * 功能描述: 解析人脉关系列表
     */

    public static List<Friend> parseFriendListWithSpelling(String response) {
        // Builds friends for a relationship list without duplicate filtering; spelling uses the
        // shared PinyinHelper instance with no invalid-character replacement, and the extra
        // whether_friend, userName and empty-string arguments select a longer Friend constructor.
        List<Friend> xts = new ArrayList<Friend>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    //assemble friend bean
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());
                    // The nickname is spelled twice, once per spelling argument; a missing uid,
                    // nickname, headpic, phone, whether_friend or userName key throws and ends the
                    // loop with the entries built so far.
                    Friend f = new Friend(obj.getString("uid"), obj.getString("nickname"), Uri.parse(obj.getString("headpic")), obj.getString("nickname"), null, obj.getString("phone"), null, null, PinyinHelper.getInstance().getSpelling(obj.getString("nickname")), PinyinHelper.getInstance().getSpelling(obj.getString("nickname")), obj.getString("whether_friend"), obj.getString("userName"), "");
                    // Unlike parseFriendList, equal entries are all kept.
                    xts.add(f);
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 解析通讯录好友列表
     */

    public static List<SMSResp> parseContactList(String response) {
        // Contact entries tolerate missing keys: each field is set only if present, so an element
        // with neither key still adds an empty SMSResp.
        List<SMSResp> xts = new ArrayList<>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());
                    SMSResp f = new SMSResp();
                    if (obj.has("userName")) {
                        f.setUserName(obj.getString("userName"));
                        // The index letter is derived from the user name alone, so entries without
                        // userName get no letter.
                        f.setLetter(PinyinHelper.getInstance().getFirstLetter(obj.getString("userName")));
                    }
                    if (obj.has("userPhoneNum"))
                        f.setUserPhoneNum(obj.getString("userPhoneNum"));
                    xts.add(f);
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 获取群基本信息
     */

    public static GroupResp parseGroupInfo(String response) {
        // Parses one group object; each field is copied only when present, and a failure part way
        // leaves the earlier fields set on the returned bean.
        GroupResp xts = new GroupResp();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);

                if (jsonobject.has("group_id")) {
                    xts.setGroup_id(jsonobject.getString("group_id"));
                }
                if (jsonobject.has("group_pic")) {
                    xts.setGroup_pic(jsonobject.getString("group_pic"));
                }
                if (jsonobject.has("group_name")) {
                    xts.setGroup_name(jsonobject.getString("group_name"));
                }
                if (jsonobject.has("create_uid")) {
                    xts.setCreate_uid(jsonobject.getString("create_uid"));
                }
                if (jsonobject.has("announcement")) {
                    xts.setAnnouncement(jsonobject.getString("announcement"));
                }
                if (jsonobject.has("screenshot_notify")) {
                    xts.setScreenshot_notify(jsonobject.getString("screenshot_notify"));
                }
                if (jsonobject.has("burn")) {
                    xts.setBurn(jsonobject.getString("burn"));
                }
                if (jsonobject.has("contacts")) {
                    xts.setContacts(jsonobject.getString("contacts"));
                }
                if (jsonobject.has("remarks")) {
                    xts.setRemarks(jsonobject.getString("remarks"));
                }
                if (jsonobject.has("gossip")) {
                    xts.setGossip(jsonobject.getString("gossip"));
                }
                if (jsonobject.has("examine")) {
                    xts.setExamine(jsonobject.getString("examine"));
                }
                if (jsonobject.has("apply")) {
                    // The server key apply is stored through setNew_apply.
                    xts.setNew_apply(jsonobject.getString("apply"));
                }
                // refuse must be a JSON array, otherwise getJSONArray throws; it is converted by
                // JsonUtils.parseArray, and when the key is absent the field is set to null
                // explicitly.
                if (jsonobject.has("refuse")) {
                    JSONArray array = jsonobject.getJSONArray("refuse");
                    List<GroupCloseInvite> listInvite = JsonUtils.parseArray(array, GroupCloseInvite.class);
                    xts.refuse = listInvite;
                } else {
                    xts.refuse = null;
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: get the message of recharge
     *
     * @return {@link com.garritix.brother.brotheraides.bean.ServiceRechargeResp}
     */

    public static ServiceRechargeResp parseServiceRecharge(String response) {
        // Guards with TextUtils.isEmpty, true for null or zero length; totals, fees and messages
        // are kept as strings as sent.
        ServiceRechargeResp xts = new ServiceRechargeResp();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("total_amount")) {
                    xts.setTotal_amount(jsonobject.getString("total_amount"));
                }
                if (jsonobject.has("fee")) {
                    xts.setFee(jsonobject.getString("fee"));
                }
                if (jsonobject.has("amount")) {
                    xts.setAmount(jsonobject.getString("amount"));
                }
                if (jsonobject.has("fee_msg")) {
                    xts.setFee_msg(jsonobject.getString("fee_msg"));
                }
                if (jsonobject.has("fee_val")) {
                    xts.setFee_val(jsonobject.getString("fee_val"));
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * Parses an array of provinces, each with an optional nested cities array; cities is read with
     * getString and parsed again, which works because getString renders a nested array as its JSON
     * text.
     */
    public static List<SMSResp> parseProvinceList(String response) {
        List<SMSResp> xts = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonobject = new JSONObject(array.get(i).toString());
                    SMSResp resp = new SMSResp();
                    // Stays null when the province has no cities key, and in that case setCities
                    // is never called for it.
                    List<CityResp> cityRespList = null;
                    if (jsonobject.has("PROVINCE")) {
                        resp.setProvince(jsonobject.getString("PROVINCE"));
                    }
                    if (jsonobject.has("cities")) {
                        cityRespList = new ArrayList<>();
                        JSONArray cityArray = new JSONArray(jsonobject.getString("cities"));
                        for (int j = 0; j < cityArray.length(); j++) {
                            JSONObject jsonCity = new JSONObject(cityArray.get(j).toString());
                            CityResp mCity = new CityResp();
                            if (jsonCity.has("city")) {
                                mCity.setCity(jsonCity.getString("city"));
                            }
                            // A city object without a city key still adds an empty CityResp, so
                            // the list length equals the array length.
                            cityRespList.add(mCity);
                        }
                        resp.setCities(cityRespList);
                    }
                    xts.add(resp);
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: get the card item
     *
     * @return {@link CardResp }
     */

    public static CardResp parseCardInfo(String response) {
        // Fields are read in a fixed order and the first failing one stops the rest. Example:
        // is_open_account "1" is coerced to 1 by getInt, but "yes" throws and leaves id, cardtype
        // and every later field unset.
        CardResp xts = new CardResp();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("bank")) {
                    xts.setBank(jsonobject.getString("bank"));
                }
                if (jsonobject.has("card_type")) {
                    xts.setCard_type(jsonobject.getString("card_type"));
                }
                if (jsonobject.has("cardno")) {
                    xts.setCardno(jsonobject.getString("cardno"));
                }
                if (jsonobject.has("is_open_account")) {
                    xts.setIs_open_account(jsonobject.getInt("is_open_account"));
                }
                if (jsonobject.has("id")) {
                    // id is read as a long, so numeric ids beyond int range are kept.
                    xts.setId(jsonobject.getLong("id"));
                }
                if (jsonobject.has("cardtype")) {
                    xts.setCardtype(jsonobject.getInt("cardtype"));
                }
                if (jsonobject.has("cardbank")) {
                    xts.setCardbank(jsonobject.getString("cardbank"));
                }
                if (jsonobject.has("bank_code")) {
                    // bank_code lands in setBack_code, as the setter is named.
                    xts.setBack_code(jsonobject.getString("bank_code"));
                }
                if (jsonobject.has("idcard")) {
                    xts.setIdcard(jsonobject.getString("idcard"));
                }
                if (jsonobject.has("truename")) {
                    xts.setTruename(jsonobject.getString("truename"));
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: bank list
     */

    public static List<CardResp> parseCardList(String response) {
        // Maps each array element like parseCardInfo, adding holder name, creation time,
        // background, status and bank code; idcard and truename are not read here.
        List<CardResp> xts = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonobject = new JSONObject(array.get(i).toString());
                    CardResp resp = new CardResp();
                    if (jsonobject.has("bank")) {
                        resp.setBank(jsonobject.getString("bank"));
                    }
                    if (jsonobject.has("card_type")) {
                        resp.setCard_type(jsonobject.getString("card_type"));
                    }
                    if (jsonobject.has("cardno")) {
                        resp.setCardno(jsonobject.getString("cardno"));
                    }
                    if (jsonobject.has("is_open_account")) {
                        resp.setIs_open_account(jsonobject.getInt("is_open_account"));
                    }
                    if (jsonobject.has("id")) {
                        resp.setId(jsonobject.getLong("id"));
                    }
                    if (jsonobject.has("cardtype")) {
                        resp.setCardtype(jsonobject.getInt("cardtype"));
                    }
                    if (jsonobject.has("cardbank")) {
                        resp.setCardbank(jsonobject.getString("cardbank"));
                    }
                    if (jsonobject.has("cardholdname")) {
                        resp.setCardholdname(jsonobject.getString("cardholdname"));
                    }
                    if (jsonobject.has("create_time")) {
                        resp.setCreate_time(jsonobject.getString("create_time"));
                    }

                    if(jsonobject.has("bank_bg")){
                        resp.setBank_bg(jsonobject.getString("bank_bg"));
                    }

                    if(jsonobject.has("status")) {
                        resp.setStatus(jsonobject.getString("status"));
                    }
                    if(jsonobject.has("bank_code")) {
                        resp.setBack_code(jsonobject.getString("bank_code"));
                    }

                    // The card is added only after all its fields are read, so a failing element
                    // is left out and ends the loop.
                    xts.add(resp);
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 生成红包
     *
     * @return {@link RedResp }
     */

    public static RedResp parseRedPacket(String response) {
        // Reads the red packet summary plus two optional nested objects for sender and receiver.
        RedResp xts = new RedResp();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("amount")) {
                    xts.setAmount(jsonobject.getString("amount"));
                }
                if (jsonobject.has("redpacket_id")) {
                    xts.setRedpacketId(jsonobject.getString("redpacket_id"));
                }
                if (jsonobject.has("redpacket_id")) {
                    xts.setRedpacketId(jsonobject.getString("redpacket_id"));
                }
                if (jsonobject.has("blessing")) {
                    xts.setBlessing(jsonobject.getString("blessing"));
                }
                if (jsonobject.has("transfer_id")) {
                    xts.setTransfer_id(jsonobject.getString("transfer_id"));
                }
                if (jsonobject.has("instruction")) {
                    xts.setInstruction(jsonobject.getString("instruction"));
                }
                if (jsonobject.has("redpacket_style")) {
                    xts.setRedpacket_style(jsonobject.getString("redpacket_style"));
                }
                if (jsonobject.has("create")) {
                    // getString on a nested object returns its JSON text, so parsing it again
                    // yields the same object; its uid, nickname and headpic become the sender
                    // fields.
                    JSONObject createObject = new JSONObject(jsonobject.getString("create"));
                    if (createObject.has("uid")) {
                        xts.setSendId(createObject.getString("uid"));
                    }
                    if (createObject.has("nickname")) {
                        xts.setSendName(createObject.getString("nickname"));
                    }
                    if (createObject.has("headpic")) {
                        xts.setSendPic(createObject.getString("headpic"));
                    }

                }
                if (jsonobject.has("receive")) {
                    // receive fills the receiver fields the same way create fills the sender
                    // fields.
                    JSONObject receiveObject = new JSONObject(jsonobject.getString("receive"));
                    if (receiveObject.has("uid")) {
                        xts.setReceiveId(receiveObject.getString("uid"));
                    }
                    if (receiveObject.has("nickname")) {
                        xts.setReceiveName(receiveObject.getString("nickname"));
                    }
                    if (receiveObject.has("headpic")) {
                        xts.setReceivePic(receiveObject.getString("headpic"));
                    }
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 解析红包详情状态
     *
     * @return {@link RedStateResp }
     */

    public static RedStateResp parseRedState(String response) {
        // number, whether_receive and is_receive are kept as strings, while the block flags and
        // status are ints, all assigned straight to public fields; parseRedStatePay reads the same
        // keys entirely as ints.
        RedStateResp xts = new RedStateResp();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("number")) {
                    xts.number = jsonobject.getString("number");
                }
                if (jsonobject.has("whether_receive")) {
                    xts.whether_receive = jsonobject.getString("whether_receive");
                }
                if (jsonobject.has("is_receive")) {
                    xts.is_receive = jsonobject.getString("is_receive");
                }
                if (jsonobject.has("whether_block")) {
                    // getInt coerces a numeric string such as "1" to 1 but throws on other text,
                    // which skips every later key.
                    xts.whether_block = jsonobject.getInt("whether_block");
                }
                if (jsonobject.has("whether_unblock")) {
                    xts.whether_unblock = jsonobject.getInt("whether_unblock");
                }
                if (jsonobject.has("status")) {
                    xts.status = jsonobject.getInt("status");
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 获取紅包拆包状态
     */

    public static RedStatePayResp parseRedStatePay(String response) {
        // Every key is read as an int, so a non-numeric value for an early key such as number
        // leaves all later fields at their defaults.
        RedStatePayResp xts = new RedStatePayResp();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("number")) {
                    xts.setNumber(jsonobject.getInt("number"));
                }
                if (jsonobject.has("whether_receive")) {
                    xts.setWhether_receive(jsonobject.getInt("whether_receive"));
                }
                if (jsonobject.has("is_receive")) {
                    xts.setIs_receive(jsonobject.getInt("is_receive"));
                }
                if (jsonobject.has("whether_block")) {
                    xts.setWhether_block(jsonobject.getInt("whether_block"));
                }
                if (jsonobject.has("whether_unblock")) {
                    xts.setWhether_unblock(jsonobject.getInt("whether_unblock"));
                }
                if (jsonobject.has("status")) {
                    xts.setStatus(jsonobject.getInt("status"));
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 拆红包详细信息
     *
     * @return {@link RedDetailsResp }
     */

    public static RedDetailsResp parseRedDetails(String response) {
        RedDetailsResp xts = new RedDetailsResp();
        // Created up front but attached only when the list key exists and every element parses; a
        // failure inside the loop discards the entries gathered so far.
        List<RedPacket> redDetails = new ArrayList<>();

        if (!AppUtils.isBlank(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("num")) {
                    xts.setNum(jsonobject.getString("num"));
                }
                if (jsonobject.has("amount")) {
                    xts.setAmount(jsonobject.getString("amount"));
                }
                if (jsonobject.has("received_amount")) {
                    xts.setReceived_amount(jsonobject.getString("received_amount"));
                }
                if (jsonobject.has("received_num")) {
                    xts.setReceived_num(jsonobject.getString("received_num"));
                }
                if (jsonobject.has("self_amount")) {
                    xts.setSelf_amount(jsonobject.getString("self_amount"));
                }
                if (jsonobject.has("nickname")) {
                    xts.setNickname(jsonobject.getString("nickname"));
                }
                if (jsonobject.has("myaliuser")) {
                    xts.setMyaliuser(jsonobject.getString("myaliuser"));
                }
                if (jsonobject.has("greetings")) {
                    xts.setGreetings(jsonobject.getString("greetings"));
                }
                if (jsonobject.has("headpic")) {
                    xts.setHeadpic(jsonobject.getString("headpic"));
                }
                if (jsonobject.has("create_uid")) {
                    xts.setCreate_uid(jsonobject.getString("create_uid"));
                }
                if (jsonobject.has("group_id")) {
                    xts.setGroup_id(jsonobject.getString("group_id"));
                }
                if (jsonobject.has("create_time")) {
                    xts.create_time = jsonobject.getString("create_time");
                }
                if (jsonobject.has("status")) {
                    xts.status = jsonobject.getString("status");
                }

                if (jsonobject.has("list")) {
                    // list is fetched as text and parsed as an array, and each element is parsed
                    // again as an object; a missing key in an element only leaves that field
                    // unset.
                    JSONArray array = new JSONArray(jsonobject.getString("list"));
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obje = new JSONObject(array.get(i).toString());
                        RedPacket red = new RedPacket();
                        if (obje.has("amount")) {
                            red.setAmount(obje.getString("amount"));
                        }
                        if (obje.has("nickname")) {
                            red.setNickname(obje.getString("nickname"));
                        }
                        if (obje.has("headpic")) {
                            red.setHeadpic(obje.getString("headpic"));
                        }
                        if (obje.has("uid")) {
                            red.setUid(obje.getString("uid"));
                        }

                        if (obje.has("receive_time")) {
                            red.setReceiveTime(obje.getString("receive_time"));
                        }

                        if(obje.has("receive_timestamp")) {
                            // receive_timestamp and best_lucky are assigned to public fields
                            // directly rather than through setters.
                            red.receive_timestamp = obje.getString("receive_timestamp");
                        }

                        if(obje.has("best_lucky")) {
                            red.best_lucky = obje.getString("best_lucky");
                        }

                        redDetails.add(red);
                    }
                    xts.setmRedDetailsListResp(redDetails);
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

	/**
	 * 功能描述: 总红包详情
	 */

    public static RedSumDetailsResp parseRedSumDetails(String response) {
        RedSumDetailsResp xts = new RedSumDetailsResp();
        List<RedPacket> redDetails = new ArrayList<>();

        if (!AppUtils.isBlank(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("num")) {
                    // num is read as an int and sum as a double, so "12.5" or 12.5 both give 12.5,
                    // while the remaining totals stay strings.
                    xts.setNum(jsonobject.getInt("num"));
                }
                if (jsonobject.has("sum")) {
                    xts.setSum(jsonobject.getDouble("sum"));
                }
                if (jsonobject.has("amount")) {
                    xts.setAmount(jsonobject.getString("amount"));
                }
                if (jsonobject.has("received_amount")) {
                    xts.setReceived_amount(jsonobject.getString("received_amount"));
                }
                if (jsonobject.has("received_num")) {
                    xts.setReceived_num(jsonobject.getString("received_num"));
                }
                if (jsonobject.has("self_amount")) {
                    xts.setSelf_amount(jsonobject.getString("self_amount"));
                }

                if (jsonobject.has("list")) {
                    JSONArray array = new JSONArray(jsonobject.getString("list"));
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obje = new JSONObject(array.get(i).toString());
                        RedPacket red = new RedPacket();
                        if (obje.has("amount")) {
                            red.setAmount(obje.getString("amount"));
                        }
                        if (obje.has("nickname")) {
                            red.setNickname(obje.getString("nickname"));
                        }
                        if (obje.has("headpic")) {
                            red.setHeadpic(obje.getString("headpic"));
                        }
                        if (obje.has("uid")) {
                            red.setUid(obje.getString("uid"));
                        }

                        if (obje.has("receive_time")) {
                            red.setReceiveTime(obje.getString("receive_time"));
                        }
                        if (obje.has("type")) {
                            // Entries here also carry type, create time and a long redpacket_id,
                            // which parseRedDetails does not read.
                            red.setType(obje.getInt("type"));
                        }
                        if (obje.has("create_time")) {
                            red.setCreateTime(obje.getString("create_time"));
                        }

                        if (obje.has("redpacket_id")) {
                            red.setRedpacketId(obje.getLong("redpacket_id"));
                        }

                        redDetails.add(red);
                    }
                    // Attached only after the whole array parses, as in parseRedDetails.
                    xts.setmRedDetailsListResp(redDetails);
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 群列表
     */

    public static List<ContactSelectListResp> parseGroupList(String response) {
        // Each group becomes a ContactSelectListResp with optional fields; total_num goes through
        // getInt and must be numeric.
        List<ContactSelectListResp> xts = new ArrayList<>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());

                    ContactSelectListResp f = new ContactSelectListResp();
                    if (obj.has("group_id")) {
                        f.setGroup_id(obj.getString("group_id"));
                    }
                    if (obj.has("group_name")) {
                        f.setGroup_name(obj.getString("group_name"));
                    }
                    if (obj.has("announcement")) {
                        f.setAnnouncement(obj.getString("announcement"));
                    }
                    if (obj.has("group_pic")) {
                        f.setGroup_pic(obj.getString("group_pic"));
                    }
                    if (obj.has("total_num")) {
                        f.setTotal_num(obj.getInt("total_num"));
                    }

                    xts.add(f);
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 服务器返回的状态
     */

    public static String parseStatus(String response) {
        // Returns an empty, non-null string when the response is empty, not an object, or has no
        // status key, so callers can compare it without a null check. Example: {"status":1}
        // returns "1", since getString renders the number as text.
        String status = new String();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("status")) {
                    status = jsonobject.getString("status");
                }
            } catch (Exception e) {
            }
        }
        return status;
    }

    /**
     * 功能描述: 解析支付红包详情
     */

    public static RedPayResp parseRedPay(String response) {
        // Copies the payment parameters from the top level, then builds a nested RedResp from
        // api_return_data and takes one value from a nested payment response object.
        RedPayResp xts = new RedPayResp();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("pid")) {
                    xts.setPid(jsonobject.getString("pid"));
                }
                if (jsonobject.has("appid")) {
                    xts.setAppid(jsonobject.getString("appid"));
                }
                if (jsonobject.has("rsa_private_key")) {
                    xts.setRsa_private_key(jsonobject.getString("rsa_private_key"));
                }
                if (jsonobject.has("alipay_rsa_public_key")) {
                    xts.setAlipay_rsa_public_key(jsonobject.getString("alipay_rsa_public_key"));
                }
                if (jsonobject.has("gat_way_url")) {
                    xts.setGat_way_url(jsonobject.getString("gat_way_url"));
                }
                if (jsonobject.has("signature")) {
                    xts.setSignature(jsonobject.getString("signature"));
                }
                if (jsonobject.has("redpacket_id")) {
                    xts.setRedpacket_id(jsonobject.getString("redpacket_id"));
                }
                if (jsonobject.has("out_order_no")) {
                    xts.setOut_order_no(jsonobject.getString("out_order_no"));
                }
                if (jsonobject.has("out_request_no")) {
                    xts.setOut_request_no(jsonobject.getString("out_request_no"));
                }
                if (jsonobject.has("pay_timeout")) {
                    xts.setPay_timeout(jsonobject.getString("pay_timeout"));
                }
                if (jsonobject.has("amount")) {
                    xts.setAmount(jsonobject.getString("amount"));
                }
                if (jsonobject.has("sign")) {
                    xts.setSign(jsonobject.getString("sign"));
                }
                if (jsonobject.has("orderinfo")) {
                    xts.setOrderinfo(jsonobject.getString("orderinfo"));
                }
                if (jsonobject.has("trade_no")) {
                    xts.setTrade_no(jsonobject.getString("trade_no"));
                }
                 // redpacket_num is the only int at this level; a non-numeric value throws and
                 // skips the nested parts below.
                 if(jsonobject.has("redpacket_num")) {
                     xts.setRedpacket_num(jsonobject.getInt("redpacket_num"));
                 }

                // The RedResp is created and attached even when api_return_data is absent, so the
                // result carries an empty RedResp whenever parsing reaches this point.
                RedResp redResp = new RedResp();
                if (jsonobject.has("api_return_data")) {
                    JSONObject returnObject = new JSONObject(jsonobject.getString("api_return_data"));
                    if (returnObject.has("redpacket_id")) {
                        redResp.setRedpacketId(returnObject.getString("redpacket_id"));
                    }
                    if (returnObject.has("blessing")) {
                        redResp.setBlessing(returnObject.getString("blessing"));
                    }
                    if (returnObject.has("create_uid")) {
                        redResp.setCreate_uid(returnObject.getString("create_uid"));
                    }
                    if (returnObject.has("create")) {
                        // Sender and receiver sit one level deeper here than in parseRedPacket,
                        // inside api_return_data.
                        JSONObject createObject = new JSONObject(returnObject.getString("create"));
                        if (createObject.has("uid")) {
                            redResp.setSendId(createObject.getString("uid"));
                        }
                        if (createObject.has("nickname")) {
                            redResp.setSendName(createObject.getString("nickname"));
                        }
                        if (createObject.has("headpic")) {
                            redResp.setSendPic(createObject.getString("headpic"));
                        }

                    }
                    if (returnObject.has("receive")) {
                        JSONObject receiveObject = new JSONObject(returnObject.getString("receive"));
                        if (receiveObject.has("uid")) {
                            redResp.setReceiveId(receiveObject.getString("uid"));
                        }
                        if (receiveObject.has("nickname")) {
                            redResp.setReceiveName(receiveObject.getString("nickname"));
                        }
                        if (receiveObject.has("headpic")) {
                            redResp.setReceivePic(receiveObject.getString("headpic"));
                        }
                    }
                }
                xts.setRedResp(redResp);

                // Only auth_no is taken from this nested object.
                if (jsonobject.has("alipay_fund_coupon_order_app_pay_response")) {
                    JSONObject alipayObject = new JSONObject(jsonobject.getString("alipay_fund_coupon_order_app_pay_response"));
                    if (alipayObject.has("auth_no")) {
                        xts.setAuth_no(alipayObject.getString("auth_no"));
                    }

                }

            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * 功能描述: 充值金额
     *
     * @return {@link RechargResp }
     */

    public static RechargResp parseRecharge(String response) {
        // Only JSONException is caught here, unlike most parsers in this class, which catch every
        // Exception.
        RechargResp xts = new RechargResp();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("balance")) {
                    xts.setBalance(jsonobject.getString("balance"));
                }
                if (jsonobject.has("textmessage")) {
                    xts.setTextmessage(jsonobject.getString("textmessage"));
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return xts;
    }

    /**
     * 功能描述: 获得个人钱包
     *
     * @return {@link DataSelf }
     */

    public static DataSelf parseSelfData(String response) {
        // Reads wallet data in a fixed order: top-level flags and amounts, then default_card,
        // textmessage, onePostalAmount, postalmessage and redpacket; a failure in any of them
        // skips all keys after it.
        DataSelf selfData = new DataSelf();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("is_bind_card")) {
                    selfData.setIsbind(jsonobject.getInt("is_bind_card"));
                }
                if (jsonobject.has("balance")) {
                    selfData.setBalance(jsonobject.getString("balance"));
                }
                if (jsonobject.has("bind_card_num")) {
                    // The card counts are read as longs; bind_card_num and bind_card_nums are
                    // separate keys with separate setters.
                    selfData.setBind_card_num(jsonobject.getLong("bind_card_num"));
                }
                if (jsonobject.has("bind_card_nums")) {
                    selfData.setBind_card_nums(jsonobject.getLong("bind_card_nums"));
                }
                if (jsonobject.has("truename")) {
                    selfData.setTruename(jsonobject.getString("truename"));
                }
                if (jsonobject.has("mobile")) {
                    selfData.setMobile(jsonobject.getString("mobile"));
                }
                if(jsonobject.has("own_order_id")) {
                    selfData.setOwn_order_id(jsonobject.getString("own_order_id"));
                }
                if(jsonobject.has("pwd")) {
                    selfData.setPwd(jsonobject.getString("pwd"));
                }

                if (jsonobject.has("default_card")) {
                    CardResp card = new CardResp();
                    // Uses get().toString() and parses again; a JSON null value renders as "null",
                    // which is not an object, so it throws and every key after default_card is
                    // skipped.
                    JSONObject cardObject = new JSONObject(jsonobject.get("default_card").toString());
                    if (cardObject.has("cardbank")) {
                        card.setCardbank(cardObject.getString("cardbank"));
                    }
                    if (cardObject.has("cardno")) {
                        card.setCardno(cardObject.getString("cardno"));
                    }
                    if (cardObject.has("id")) {
                        card.setId(cardObject.getLong("id"));
                    }
                    if (cardObject.has("cardholdname")) {
                        card.setCardholdname(cardObject.getString("cardholdname"));
                    }

                    if(cardObject.has("status")) {
                        card.setStatus(cardObject.getString("status"));
                    }
                    if(cardObject.has("dayLimit")) {
                        card.setDayLimit(cardObject.getString("dayLimit"));
                    }
                    if(cardObject.has("singleLimit")) {
                        card.setSingleLimit(cardObject.getString("singleLimit"));
                    }
                    // The card is attached only after its own fields parse.
                    selfData.setDefault_card(card);
                }
                if (jsonobject.has("textmessage")) {
                    selfData.setTextmessage(jsonobject.getString("textmessage"));
                }

                if(jsonobject.has("onePostalAmount")) {
                    // Read with getInt, so a fractional value such as 100.5 is truncated to 100.
                    selfData.setOnePostalAmount(jsonobject.getInt("onePostalAmount"));
                }
                if (jsonobject.has("postalmessage")) {
                    // postal_message and fee_message are taken from the nested object and stored
                    // in a TextAmountResp.
                    TextAmountResp textAmountResp = new TextAmountResp();
                    JSONObject postalobject = new JSONObject(jsonobject.get("postalmessage").toString());
                    if (postalobject.has("postal_message")) {
                        textAmountResp.setPostal_message(postalobject.getString("postal_message"));
                    }
                    if (postalobject.has("fee_message")) {
                        textAmountResp.setFee_message(postalobject.getString("fee_message"));
                    }
                    selfData.setPostalmessage(textAmountResp);
                }

                if(jsonobject.has("redpacket")) {
                    // The red packet limits stay strings; keys missing from the nested object
                    // leave the matching BaRedpacketResp fields unset.
                    JSONObject redpacketObject = new JSONObject(jsonobject.get("redpacket").toString());
                    BaRedpacketResp mRedPacket = new BaRedpacketResp();
                    if(redpacketObject.has("oneone_max_redpacket_amount")) {
                        mRedPacket.setOneone_max_redpacket_amount(redpacketObject.getString("oneone_max_redpacket_amount"));
                    }
                    if(redpacketObject.has("dayone_max_redpacket_amount")) {
                        mRedPacket.setDayone_max_redpacket_amount(redpacketObject.getString("dayone_max_redpacket_amount"));
                    }
                    if(redpacketObject.has("oneone_min_redpacket_amount")) {
                        mRedPacket.setOneone_min_redpacket_amount(redpacketObject.getString("oneone_min_redpacket_amount"));
                    }

                    selfData.setBaRedpacketResp(mRedPacket);
                }
            } catch (Exception e) {
            }
        }
        return selfData;
    }

    /**
     * 功能描述: 获取流水列表
     *
     * @return {@link LooseResp }
     */

    public static List<LooseResp> parseLooseList(String response) {
        // Expects an object holding a list array; a response that is itself an array throws at
        // once and returns an empty list.
        List<LooseResp> xts = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("list")) {
                    JSONArray jsonarray = new JSONArray(jsonobject.getString("list"));
                    for (int i = 0; i < jsonarray.length(); i++) {
                        LooseResp resp = new LooseResp();
                        // Reassigning jsonobject to each element does not disturb the loop, since
                        // the list array was extracted before it began.
                        jsonobject = new JSONObject(jsonarray.get(i).toString());
                        if (jsonobject.has("ext")) {
                            resp.setExt(jsonobject.getString("ext"));
                        }
                        if (jsonobject.has("last_update_time")) {
                            resp.setLast_update_time(jsonobject.getString("last_update_time"));
                        }
                        if (jsonobject.has("amount")) {
                            resp.setAmount(jsonobject.getString("amount"));
                        }
                        if (jsonobject.has("reason")) {
                            resp.setReason(jsonobject.getInt("reason"));
                        }
                        if (jsonobject.has("type")) {
                            resp.setType(jsonobject.getInt("type"));
                        }
                        if (jsonobject.has("trade_sn")) {
                            resp.setTrade_sn(jsonobject.getString("trade_sn"));
                        }
                        if (jsonobject.has("balance")) {
                            resp.setBalance(jsonobject.getString("balance"));
                        }
                        if(jsonobject.has("reasonText")) {
                            // reasonText is assigned directly to a public field, next to the
                            // numeric reason code.
                            resp.reasonText = jsonobject.getString("reasonText");
                        }
                        xts.add(resp);
                    }
                }

            } catch (Exception e) {
            }
        }
        return xts;
    }


	/**
	 * 获取rc_token
	 */
    public static String parseRcToken(String response) {
        // Same pattern as parseStatus: an empty, non-null string unless rc_token is present.
        String rcToken = new String();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("rc_token")) {
                    rcToken = jsonobject.getString("rc_token");
                }
            } catch (Exception e) {
            }
        }
        return rcToken;
    }

    /**
     * get the detail of payAA
     */
    public static PayAA parsePayAA(String response) {
        // Top-level AA fields are all strings; the participant list is read last.
        PayAA xts = new PayAA();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("whether_participate")) {
                    xts.setWhether_participate(jsonobject.getString("whether_participate"));
                }
                if (jsonobject.has("group_id")) {
                    xts.setGroup_id(jsonobject.getString("group_id"));
                }
                if (jsonobject.has("whether_auth")) {
                    xts.setWhether_auth(jsonobject.getString("whether_auth"));
                }
                if (jsonobject.has("receipt_status")) {
                    xts.setReceipt_status(jsonobject.getString("receipt_status"));
                }
                if (jsonobject.has("instruction")) {
                    xts.setInstruction(jsonobject.getString("instruction"));
                }
                if (jsonobject.has("deal_receipt_num")) {
                    xts.setDeal_receipt_num(jsonobject.getString("deal_receipt_num"));
                }
                if (jsonobject.has("receipt_num")) {
                    xts.setReceipt_num(jsonobject.getString("receipt_num"));
                }
                if (jsonobject.has("type")) {
                    xts.setType(jsonobject.getString("type"));
                }
                if (jsonobject.has("amount")) {
                    xts.setAmount(jsonobject.getString("amount"));
                }
                if (jsonobject.has("status")) {
                    xts.setStatus(jsonobject.getString("status"));
                }
                if (jsonobject.has("create_nickname")) {
                    xts.setCreate_nickname(jsonobject.getString("create_nickname"));
                }
                if (jsonobject.has("create_headpic")) {
                    xts.setCreate_headpic(jsonobject.getString("create_headpic"));
                }
                if (jsonobject.has("timeout_time")) {
                    xts.setTimeout_time(jsonobject.getString("timeout_time"));
                }
                // The outer fields must all be read before this point, because jsonobject is
                // reassigned to each participant inside the loop and afterwards holds the last
                // one.
                if (jsonobject.has("list")) {
                    List<PayAADetail> listDetail = new ArrayList<>();
                    JSONArray array = new JSONArray(jsonobject.getString("list"));
                    for (int i = 0; i < array.length(); i++) {
                        PayAADetail detail = new PayAADetail();
                        jsonobject = new JSONObject(array.get(i).toString());
                        if (jsonobject.has("uid")) {
                            detail.setUid(jsonobject.getString("uid"));
                        }
                        if (jsonobject.has("amount")) {
                            detail.setAmount(jsonobject.getString("amount"));
                        }
                        if (jsonobject.has("nickname")) {
                            detail.setNickname(jsonobject.getString("nickname"));
                        }
                        if (jsonobject.has("status")) {
                            detail.setStatus(jsonobject.getString("status"));
                        }
                        if (jsonobject.has("headpic")) {
                            detail.setHeadpic(jsonobject.getString("headpic"));
                        }
                        if (jsonobject.has("type")) {
                            detail.setType(jsonobject.getString("type"));
                        }
                        listDetail.add(detail);
                    }
                    // A failing participant throws a JSONException, caught below, so setListdetail
                    // is never called and the partial participant list is dropped.
                    xts.setListdetail(listDetail);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return xts;
    }
    /**
     * Returns each array element as text; getString coerces numbers, so [1,"a"] yields "1" and
     * "a". A failure returns what was collected so far.
     */
    public static List<String> parseStringList(String response){
        List<String> xts = new ArrayList<>();
        if (!TextUtils.isEmpty(response)){
            try{
                JSONArray array = new JSONArray(response);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    xts.add(array.getString(i));
                }
            } catch (Exception e){

            }
        }
        return xts;
    }

    /**
     * No empty check and no default here: the result is null when the response is missing, is not
     * an object, or lacks any of uid, nickname, headpic, remarks or source.
     */
    public static Friend parseFriend(String response){
        Friend f = null;
        try {
            JSONObject jsonobject = new JSONObject(response);
            // The group member is built first and then attached to the Friend, which repeats uid,
            // nickname and the headpic Uri.
            GroupMemberCN groupMember = new GroupMemberCN(jsonobject.getString("uid"), jsonobject.getString("nickname"), Uri.parse(jsonobject.getString("headpic")), jsonobject.getString("remarks"),jsonobject.getString("source"));
            f = new Friend(jsonobject.getString("uid"), jsonobject.getString("nickname"), Uri.parse(jsonobject.getString("headpic")),groupMember);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        return f;
    }

    public static List<MyEmotionBean> parseEmotionList(String response) {
        // Each emoticon's fields, including pixW and pixH, are kept as strings, and an element
        // with no known keys still adds an empty bean.
        List<MyEmotionBean> answerList = new ArrayList<>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());
                    MyEmotionBean f = new MyEmotionBean();
                    if (obj.has("id")) {
                        f.setId(obj.getString("id"));
                    }
                    if (obj.has("uid")) {
                        f.setUid(obj.getString("uid"));
                    }
                    if (obj.has("remote_path")) {
                        f.setRemote_path(obj.getString("remote_path"));
                    }
                    if (obj.has("typeid")) {
                        f.setTypeid(obj.getString("typeid"));
                    }
                    if (obj.has("filecode")) {
                        f.setFilecode(obj.getString("filecode"));
                    }
                    if (obj.has("pixW")) {
                        f.setPixW(obj.getString("pixW"));
                    }
                    if (obj.has("pixH")) {
                        f.setPixH(obj.getString("pixH"));
                    }
                    answerList.add(f);
                }
            } catch (Exception e) {
            }
        }
        return answerList;
    }
    /**
     * 功能描述: 解析好友列表
     * */

    public static List<Friend> parseFriendListWithRemarks(String response) {
        // Rebuilds friends with role, preferring a remark already held by FriendManager for the
        // same uid over the server's remarks.
        List<Friend> xts = new ArrayList<Friend>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    //assemble friend bean
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());
                    Friend f;
                    // The lookup needs uid, so an element without it throws and ends the loop.
                    Friend f_old = FriendManager.getInstance().getFriend(obj.getString("uid"));
                    PinyinHelper pyHelper = new PinyinHelper();
                    // A cached remark wins: it is spelled and passed as the remark, and this
                    // branch requires phone and an int role. Example: cached "Boss" with server
                    // remarks "" still spells "Boss".
                    if (f_old != null && !TextUtils.isEmpty(f_old.getRemarks())) {
                        String friendName = pyHelper.getSpelling(f_old.getRemarks());
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        f = new Friend(obj.getString("uid"), obj.getString("nickname"), Uri.parse(obj.getString("headpic")), obj.getString("nickname"), obj.getString("phone"), friendName, friendName, f_old.getRemarks(),obj.getInt("role"));
                    } else {
                        // Without a cached remark, the server's remarks decide the spelling as in
                        // parseFriendList, and buildFriend fills the fields, tolerating a missing
                        // phone or role.
                        if (TextUtils.isEmpty(obj.getString("remarks"))) {
                            String friendName = pyHelper.getSpelling(obj.getString("nickname"));
                            if (pyHelper.hasInvalidChar)
                                friendName = "00000";
                            f = buildFriend(obj, friendName);
                        } else {
                            String friendName = pyHelper.getSpelling(obj.getString("remarks"));
                            if (pyHelper.hasInvalidChar)
                                friendName = "00000";
                            f = buildFriend(obj, friendName);
                        }
                    }
                    // Duplicates are dropped through Friend's equals, keeping the first.
                    if (!xts.contains(f)) {
                        xts.add(f);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return xts;
    }

    /**
     * 功能描述: 由 JSON 组装好友 bean，缺少的字段取空值
     */

    @NonNull
    private static Friend buildFriend(JSONObject obj, String nameSpelling) throws JSONException {
        // Every text field defaults to an empty string and role to 0, so a missing key yields
        // blanks instead of an exception; only a present but non-numeric role throws.
        String uid = "";
        String nickname = "";
        String headpic = "";
        String phone = "";
        String remarks = "";
        int role = 0;
        if (obj.has("uid")) {
            uid = obj.getString("uid");
        }
        if (obj.has("nickname")) {
            nickname = obj.getString("nickname");
        }
        if (obj.has("headpic")) {
            headpic = obj.getString("headpic");
        }
        if (obj.has("phone")) {
            phone = obj.getString("phone");
        }
        if (obj.has("remarks")) {
            remarks = obj.getString("remarks");
        }
        if (obj.has("role")) {
            role = obj.getInt("role");
        }
        // An empty headpic still goes through Uri.parse, giving an empty Uri rather than null.
        Friend f = new Friend(uid, nickname, Uri.parse(headpic));
        f.displayName = nickname;
        f.phoneNumber = phone;
        // The given spelling fills both spelling fields, as the constructor calls elsewhere in
        // this class do.
        f.nameSpelling = nameSpelling;
        f.displayNameSpelling = nameSpelling;
        f.remarks = remarks;
        f.role = role;
        return f;
    }

    /**
     * 功能描述: universial 解析关注的朋友为 朋友bean
     */

    public static Friend toFriend(FriendRequestListResp req) {
        // Maps a friend request straight to a Friend from its public fields, including sex,
        // whether_black, to_say and request_id, with no null checks.
        return new Friend(req.uid, req.nickname, Uri.parse(req.headpic), req.sex,req.whether_black,req.to_say,req.request_id);
    }

    /**
     * 功能描述: 解析群成员列表
     */

    public static List<Friend> parseFriendListWithRole(String response) {
        // Parses group members, passing both an effective remark and the server's raw remarks to
        // Friend; the effective remark is the cached one when FriendManager holds it.
        List<Friend> xts = new ArrayList<Friend>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    //assemble friend bean
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());

                    Friend f;
                    PinyinHelper pyHelper = new PinyinHelper();
                    Friend f_old = FriendManager.getInstance().getFriend(obj.getString("uid"));
                    // With empty server remarks, the spelling uses the cached remark if any, else
                    // the nickname, and the effective remark is the cached one or an empty string.
                    if (TextUtils.isEmpty(obj.getString("remarks"))) {
                        String friendName = "";
                        String remarks = "";
                        if (f_old != null && !TextUtils.isEmpty(f_old.getRemarks())) {
                            friendName = pyHelper.getSpelling(f_old.getRemarks());
                            remarks = f_old.getRemarks();
                        } else {
                            friendName = pyHelper.getSpelling(obj.getString("nickname"));
                        }
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        f = new Friend(obj.getString("uid"), obj.getString("nickname"), Uri.parse(obj.getString("headpic")), obj.getString("nickname"), null, obj.getString("phone"), null, null, friendName, friendName, remarks, obj.getString("remarks"), obj.getInt("role"));
                    } else {
                        String friendName = "";
                        String remarks = "";
                        if (f_old != null && !TextUtils.isEmpty(f_old.getRemarks())) {
                            friendName = pyHelper.getSpelling(f_old.getRemarks());
                            remarks = f_old.getRemarks();
                        } else {
                            friendName = pyHelper.getSpelling(obj.getString("remarks"));
                            remarks = obj.getString("remarks");
                        }
                        // "00000" replaces the spelling whenever the helper flagged an invalid
                        // character, whichever text was spelled.
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        f = new Friend(obj.getString("uid"), obj.getString("nickname"), Uri.parse(obj.getString("headpic")), obj.getString("nickname"), null, obj.getString("phone"), null, null, friendName, friendName, remarks, obj.getString("remarks"), obj.getInt("role"));
                    }

                    // Equal entries are dropped, keeping the first; a failure ends parsing
                    // silently with the members built so far.
                    if (!xts.contains(f)) {
                        xts.add(f);
                    }
                }

            } catch (Exception e) {
            }
        }
        return xts;
    }

    /**
     * Reads the login result; weixin_nickname is stored through setWx_nickname and status as an
     * int, and only JSONException is caught.
     */
    public static WXLoginEntity parseWxLogin(String response) {
        WXLoginEntity entity = new WXLoginEntity();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("openid")) {
                    entity.setOpenid(jsonobject.getString("openid"));
                }
                if (jsonobject.has("phone")) {
                    entity.setPhone(jsonobject.getString("phone"));
                }
                if (jsonobject.has("weixin_nickname")) {
                    entity.setWx_nickname(jsonobject.getString("weixin_nickname"));
                }
                if (jsonobject.has("status")){
                    entity.setStatus(jsonobject.getInt("status"));
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return entity;
    }

	/**
	 * 功能描述: 解析好友列表，并读取 is_join
	 */

    public static List<Friend> parseFriendListWithJoin(String response) {
        // Uses the same remark resolution as parseFriendListWithRemarks, plus an optional is_join
        // flag copied as a string.
        List<Friend> xts = new ArrayList<Friend>();
        if (!AppUtils.isBlank(response)) {
            try {
                JSONArray jsonarray = new JSONArray(response);
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    //assemble friend bean
                    JSONObject obj = new JSONObject(jsonarray.get(i).toString());
                    Friend f;
                    Friend f_old = FriendManager.getInstance().getFriend(obj.getString("uid"));
                    PinyinHelper pyHelper = new PinyinHelper();
                    if (f_old != null && !TextUtils.isEmpty(f_old.getRemarks())) {
                        String friendName = pyHelper.getSpelling(f_old.getRemarks());
                        if (pyHelper.hasInvalidChar)
                            friendName = "00000";
                        f = new Friend(obj.getString("uid"), obj.getString("nickname"), Uri.parse(obj.getString("headpic")), obj.getString("nickname"), obj.getString("phone"), friendName, friendName, f_old.getRemarks(),obj.getInt("role"));
                    } else {
                        if (TextUtils.isEmpty(obj.getString("remarks"))) {
                            String friendName = pyHelper.getSpelling(obj.getString("nickname"));
                            if (pyHelper.hasInvalidChar)
                                friendName = "00000";
                            f = buildFriend(obj, friendName);
                        } else {
                            String friendName = pyHelper.getSpelling(obj.getString("remarks"));
                            if (pyHelper.hasInvalidChar)
                                friendName = "00000";
                            f = buildFriend(obj, friendName);
                        }
                    }
                    // Applied after either branch, so both cache-based and rebuilt friends get
                    // is_join.
                    if (obj.has("is_join")){
                        f.setIs_join(obj.getString("is_join"));
                    }
                    // The duplicate check runs after is_join is set, so equality is tested on the
                    // finished Friend.
                    if (!xts.contains(f)) {
                        xts.add(f);
                    }
                }
            } catch (Exception e) {
            }
        }
        return xts;
    }

}
