/*
 * Stand-in for the IM kit's (io.rong.imkit) provider annotation, written from the app's providers: it
 * names the content class a message provider renders and how the conversation screen frames its rows
 * (portrait, centred, progress while sending) and list summaries (sender's name first). Read receipts
 * are not carried by the stand-in, so showReadState changes nothing.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

    Class<? extends MessageContent> messageContent();

    boolean showReadState() default false;

    boolean showProgress() default true;

    boolean showSummaryWithName() default true;

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;
}
