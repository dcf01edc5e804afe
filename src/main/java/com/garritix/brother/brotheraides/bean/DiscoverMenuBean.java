package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * status is a String, so compare it with "1" or "2", not with numbers.
 */
public class DiscoverMenuBean implements Serializable  {
    private   static final long serialVersionUID=-1L;
    public String  id;//自增id
    public String  title;//标题
    public String  url;//连接
    public String  icon;//图标
    public String  status;//  1 正常 2 维护
    public String  message;//维护时显示的字符串
}
