/*
 * Describes one chat background: its BgType kind, a built-in id, a resource value and a storage
 * key.
 */
package com.garritix.brother.brotheraides.bean;

public class ChatBg {
    public BgType  bgType;
    public int bgID; /*bgID  app内置的背景图片 或者颜色值id  */
    public String spValue; /*存储在 sp中的 key*/
    public int bgValue;  /*对应的 图片id 或者 颜色值id*/

    /**
     * Takes bgValue before spValue, unlike the field order.
     */
    public ChatBg(BgType bgType, int bgID, int bgValue, String spValue) {
        this.bgType = bgType;
        this.bgID = bgID;
        this.bgValue = bgValue;
        this.spValue = spValue;
    }


    public enum BgType {
        BG_COLOR,
        BG_IMG_APP,
        BG_IMG_LOCAL,
        BG_IMG_HTTP,
    }
}
