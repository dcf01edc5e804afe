package com.garritix.brother.brotheraides.entity;

import java.io.Serializable;

/**
 * What the group QR screen shows: the conversation type's name, the group id, name and picture,
 * the member ids (as a list's text) and whether joining needs approval (examine).
 */
public class QrEntity implements Serializable {
    public String conversationType;
    public String targetId;
    public String groupName;
    public String groupPic;
    public String friends;
    public String examine;
}
