/*
 * JSON key names shared by RedBaseMessage's encode and its byte[] constructor. Changing a value
 * breaks decoding of messages that were encoded with the old key.
 */
package com.garritix.brother.brotheraides.third.rdp;

public interface RedMessageKeys {
    String TARGET_ID = "targetId";
    String SENDER_ID = "senderId";
    String SENDER_NAME = "senderName";
    String SENDER_PIC = "senderPic";

    String RED_ID = "redId";
    String CONTENT = "content";
    String EXTRA = "extra";
    String IS_CLIENT_SEND = "isClientSend";
    String REDPACKET_EXTRA = "redpacket_extra";
    String RESEND_SIGN = "resendSign";
    String AMOUNT = "amount";
}
