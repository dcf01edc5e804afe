package com.garritix.brother.brotheraides.third;

/**
 * 消息类型
 */

public interface MessageTypes {
    /**
     * 融云消息  TxTMessage
     */
    String TXT_MSG = "RC:TxtMsg";//文本消息
    /**
     * Values are exact type names matched as strings, so keep case and prefix unchanged, e.g.
     * "CN:shareWebpage" with a lower-case s.
     */
    String IMG_MSG = "RC:ImgMsg";//图片消息
    String NEWS_MSG = "CN:NewsMsg";//内容消息
    String POKE_MSG = "CN:PokeMsg";//拍一拍消息
    String VC_MSG = "RC:VcMsg";//语音消息
    String GROUP_INVITE_NTF = "CN:GroupInviteNtf";//公会邀请加群通知
    String CN_AUDIO_MSG = "CN:CnAudioMsg";//音频消息
    String CN_VIDEO_MSG = "CN:CnVideoMsg";//视频消息
    String CN_SHARE_MSG = "CN:CnShareMsg";//分享
    String CN_IMAGE_MSG = "CN:CnImageMsg";//分享图片消息
    String THIRD_IMAGE_MSG = "CN:ThirdImageMsg";//三方发送图片
    /**
     * Unlike the other types, this name has no prefix.
     */
    String SHARE_CARD_MSG = "ShareCardMsg";//分享名片
    String AA_RECEIVE_MONEY = "CN:AAReciveMoney";//AA收款消息
    String CARD_CASE = "CM:CardCase";//名片消息
    String SYSTEM_MESSAGE = "CN:SystemMessage";//系统消息
    String CONTACT_MESSAGE = "CN:ContactMessage";//同意添加好友消息
    String CN_MONEY_INFO_SYSTEM_MESSAGE = "CN:CNMoneyInfoSystemMessage";//对方已经收款消息
    String EXPRESSION_MESSAGE = "CN:ExpressionMessage";//表情消息
    String FILE_MSG = "CN:FileMsg";//文件消息
    String GROUP_MEMBER_AUDIT_MESSAGE = "CN:GroupMemberAuditMessage";//审批发出的通知入群消息
    String JRMF_RED = "CN:JrmfRed";//第三方红包消息
    String CN_SCAN_TRANSFER_SYSTEM_MESSAGE = "CN:CNScanTransferSystemMessage";//支付系统消息


    String SHARE_WEBPAGE = "CN:shareWebpage";//h5分享
    String ONLINE_STATUS = "WEB:OnlineStatus";//在线状态信息
    String CONTACT_NTF = "RC:ContactNtf";//融云好友通知添加消息
    String NOTICES_MESSAGE = "SY:NoticesMessage";//审批发出的通知消息
    String XD_RED = "XD:Red";//XD红包消息
    String RED_PACKET = "RP:RedPacket";//红包
    String TST_MSG = "RCD:TstMsg";//提示消息
    String TNS_MESSAGE = "SY:TNsMessage";//审批消息
    String XD_TRANSFER = "XD:Transfer";//XD转账消息
    /**
     * VIDEO_MSG and CN_VIDEO_MSG are different names and do not match each other.
     */
    String VIDEO_MSG = "CN:VideoMsg";//视频消息



}
