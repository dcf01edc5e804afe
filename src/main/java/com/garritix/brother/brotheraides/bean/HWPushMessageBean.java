/*
 * Serializable holder of push-message routing fields, all public Strings read and written directly
 * with no accessors.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public class HWPushMessageBean implements Serializable {
    private static final long serialVersionUID = -1;
    public String objectName;
    public String fromUserId;
    public String id;
    public String sourceType;

    public String tId;
    public String targetId;
    public String conversationType;

}
