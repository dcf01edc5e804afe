package com.garritix.brother.brotheraides.bean;

import java.util.List;

import io.rong.imkit.fragment.extendheader.bean.BannerBean;

/** The server's config (config/lists): red packet ads, the wallet token and the feature switches. */
public class ConfigBean {
    public List<BannerBean> redpacket_ad;
    public String jrmf_token;
    /** Switches, "1" on: the three red packet kinds (a group's own switch overrides these), the
     *  newer OSS-backed media messages, Alipay payment code, poke, muted notifications, the
     *  stranger filter, the real-name screens and paying red packets by card. */
    public String open_redpacket, open_aliredpacket, open_jrmfredpacket, oss_media, ali_payment_code,
            poke, notify_mute, white_switch, auth_type, center_auth, card_pay;
    /** "0" turns wallet red packets off for everyone. */
    public String redpacket_switch;
    public String greetings, game_icon;
    /** Users whose messages pass the stranger filter. */
    public List<String> white_list;
}
