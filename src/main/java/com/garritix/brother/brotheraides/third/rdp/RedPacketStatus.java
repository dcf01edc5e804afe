/*
 * Status values stored as a message extra; markOpened writes STATE_OPENED.
 */
package com.garritix.brother.brotheraides.third.rdp;

/**
 * 红包状态
 */

public interface RedPacketStatus {
    String STATE_PENDING = "1";
    String STATE_OPENED = "2";
    String STATE_FINISHED = "4";
}
