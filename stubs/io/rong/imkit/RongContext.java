/*
 * Stand-in for the IM kit's (io.rong.imkit) context, written from the app's calls: the application
 * context (made by RongIM.init), the kit's event bus, the click listeners the app set on RongIM, and
 * the registry of message providers, by the content class named in their @ProviderTag (the last
 * registration for a class wins, so the app's providers replace the built-in ones).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.DefaultProviders;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public class RongContext extends ContextWrapper {

    private static RongContext instance;
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> PROVIDERS =
            new LinkedHashMap<>();

    static {
        for (IContainerItemProvider.MessageProvider provider : DefaultProviders.all()) {
            registerMessageTemplate(provider);
        }
    }

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext());
        }
    }

    /** Null until RongIM.init. */
    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return RongIM.conversationClickListener;
    }

    /** The stand-in offers no setter for this listener (the app sets none), so it is always null. */
    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return null;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return RongIM.conversationListBehaviorListener;
    }

    static synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        PROVIDERS.remove(provider.getClass().getAnnotation(ProviderTag.class).messageContent());
        PROVIDERS.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider for a content class, or the one for unknown contents. */
    public static synchronized IContainerItemProvider.MessageProvider getMessageTemplate(
            Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = PROVIDERS.get(type);
        return provider != null ? provider : PROVIDERS.get(io.rong.imlib.model.UnknownMessage.class);
    }

    /** Every registered provider, in registration order. */
    public static synchronized List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return new ArrayList<>(PROVIDERS.values());
    }
}
