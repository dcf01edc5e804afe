package com.garritix.brother.brotheraides.ui.transfer;

import com.garritix.brother.brotheraides.third.message.TransferMessage;

/**
 * A transfer as the transfer status reply gives it: the transfer and its status ("1" to "3"),
 * handed to the receive screen, which reads it as a TransferMessage.
 */
public class TransferMessage2 extends TransferMessage {
    public String status;
}
