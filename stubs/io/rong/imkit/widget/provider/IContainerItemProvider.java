/*
 * Stand-in for the IM kit's (io.rong.imkit) row providers, written from the app's providers. A
 * MessageProvider renders one content class (named by its @ProviderTag) in the conversation screen:
 * newView once per row, bindView for each message shown in it, updateView when an UpdateEvent reports
 * upload progress, and getContentSummary for the conversation list. The screen always calls the
 * UIMessage form of updateView; most of the app's providers override the Object form, some the
 * UIMessage form, so both exist.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View view, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }

        public void updateView(View view, int position, UIMessage message) {
            updateView(view, position, (Object) message);
        }

        public void updateView(View view, int position, Object data) {
        }
    }
}
