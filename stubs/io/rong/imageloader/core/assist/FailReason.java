/*
 * Stand-in for the IM SDK's (io.rong) bundled image loader: why a load failed, as
 * universal-image-loader reports it.
 */
package io.rong.imageloader.core.assist;

public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
