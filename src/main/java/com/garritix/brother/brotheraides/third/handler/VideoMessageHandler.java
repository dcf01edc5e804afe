package com.garritix.brother.brotheraides.third.handler;

/**
 * Named by the @MessageTag(messageHandler) of the video message classes. The IM stand-in runs no
 * per-type handler, so nothing calls a member of this class.
 */
public class VideoMessageHandler {
}
