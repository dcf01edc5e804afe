package com.garritix.brother.brotheraides.bean;

import java.util.List;

import io.rong.imkit.fragment.extendheader.bean.BannerBean;

/** The server's config (config/lists): red packet ads and the wallet token. */
public class ConfigBean {
    public List<BannerBean> redpacket_ad;
    public String jrmf_token;
}
