/*
 * Stand-in for the IM SDK's (io.rong) shared constants, written from the app's calls.
 */
package io.rong.imlib;

public class RongCommonDefine {

    /** FRONT: messages older than a time, newest first; BEHIND: newer ones, oldest first. */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
