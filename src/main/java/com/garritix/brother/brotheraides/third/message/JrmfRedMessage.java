/*
 * Red-packet chat message registered as "CN:JrmfRed". Its fields and serialization are inherited
 * from RedBaseMessage; this class fills those inherited fields and supplies the Parcel CREATOR.
 * obtained() is the factory for outgoing messages, while the byte[] and Parcel constructors pass
 * received data straight to the parent.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import com.garritix.brother.brotheraides.third.rdp.RedBaseMessage;

import io.rong.imlib.MessageTag;

@MessageTag(value = "CN:JrmfRed", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class JrmfRedMessage extends RedBaseMessage {

    /**
     * All nine parameters are Strings, including amount and isClientSend, so the compiler cannot
     * catch arguments passed in the wrong order; obtained() forwards them in the order it receives
     * them.
     */
    private JrmfRedMessage(String isClientSend, String targetId, String senderId, String senderName,
                           String senderPic, String redId, String content, String redpacket_extra,
                           String amount) {
        this.targetId = targetId;
        this.isClientSend = isClientSend;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderPic = senderPic;
        this.redId = redId;
        this.content = content;
        this.redpacket_extra = redpacket_extra;
        this.amount = amount;
    }

    public JrmfRedMessage() {
        super();
    }

    public JrmfRedMessage(byte[] data) {
        super(data);
    }

    public static JrmfRedMessage obtained(String isClientSend, String targetId, String senderId,
                                          String senderName, String senderPic, String redId, String content,
                                          String redpacket_extra, String amount) {
        return new JrmfRedMessage(isClientSend, targetId, senderId, senderName, senderPic, redId, content,
                redpacket_extra, amount);
    }

    public JrmfRedMessage(Parcel in) {
        super(in);
    }

    /**
     * Builds instances through the Parcel constructor, which hands the Parcel to RedBaseMessage.
     */
    public static final Creator<JrmfRedMessage> CREATOR = new Creator<JrmfRedMessage>() {
        @Override
        public JrmfRedMessage createFromParcel(Parcel source) {
            return new JrmfRedMessage(source);
        }

        @Override
        public JrmfRedMessage[] newArray(int size) {
            return new JrmfRedMessage[size];
        }
    };
}
