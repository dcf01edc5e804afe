/*
 * Stand-in for the IM kit's (io.rong.imkit) link tap hook, written from the app's text provider:
 * true means the tap was handled.
 */
package io.rong.imkit.widget;

public interface ILinkClickListener {

    boolean onLinkClick(String link);
}
