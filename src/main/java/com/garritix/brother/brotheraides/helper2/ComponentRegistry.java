/*
 * Holds one lazily created instance of each app component, plus a list of the created ones so they
 * can be released together. Each getter creates its component on first call, runs init through
 * register and keeps it; later calls return the same object. init creates the core set eagerly,
 * but only in the main process; in other processes components appear on their first getter call.
 * destroyAll releases the registered components and nulls every field, so the next getter call
 * builds and initializes a fresh instance.
 */
package com.garritix.brother.brotheraides.helper2;

import android.content.Context;

import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.config.PluginSettings;
import com.garritix.brother.brotheraides.helper2.message.impl.MessageServiceImpl;
import com.garritix.brother.brotheraides.helper2.message.api.MessageService;
import com.garritix.brother.brotheraides.library.core.LibraryConfig;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry {
    /**
     * Kept in creation order, which is also the order destroyAll releases them in.
     */
    private static List<Lifecycle> components = new ArrayList<>();

    private static MessageService messageService;
    private static HomeSettings homeSettings;
    private static UserProfile userProfile = null;
    private static AppSettings appSettings = null;
    private static ConfigManager configManager = null;
    private static MessageSender messageSender = null;
    private static RedDotState redDotState = null;
    private static PluginSettings pluginSettings = null;

    public static void destroyAll() {
        // 释放所有组件
        for (Lifecycle component :components) {
            // A release that throws is logged and skipped, so the remaining components still get
            // released.
            try {
                component.release();
            } catch (final Throwable throwable) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(throwable);
            }
        }

        components.clear();
        // The list is replaced and the fields are nulled, so every getter recreates its component
        // on its next call.
        components = new ArrayList<>();
        messageService = null;
        homeSettings = null;
        userProfile = null;
        appSettings = null;
        configManager = null;
        messageSender = null;
        redDotState = null;
        pluginSettings = null;
    }

    public static void init(Context appContext) {
        // 库环境
        LibraryConfig.setDebugMode(false);

        // 主进程初始化
        if (ApplicationHelper.isMainProcess()) {
            // In any other process nothing is created here; components are built on their first
            // getter call.
            initAll(appContext);
        }
    }

    private static void initAll(Context appContext) {
        ToastUtils.init(appContext);

        // 获取组件
        getMessageService();
        getAppSettings();
        getConfigManager();
        getUserProfile();
        getHomeSettings();
        getMessageSender();
        // RedDotState is not created eagerly; it is first built and initialized on its first
        // getRedDotState call.
        getPluginSettings();
    }

    public static MessageService getMessageService() {
        if (messageService == null) {
            messageService = new MessageServiceImpl();
            register(messageService);
        }
        return messageService;
    }

    public static HomeSettings getHomeSettings() {
        if (homeSettings == null) {
            homeSettings = new HomeSettings();
            register(homeSettings);
        }
        return homeSettings;
    }
    /**
     * init runs before the add, so destroyAll only releases components whose init returned
     * normally.
     */
    private static void register(Lifecycle component) {
        component.init();
        components.add(component);
    }

    public static UserProfile getUserProfile() {
        if (userProfile == null) {
            userProfile = new UserProfile();
            register(userProfile);
        }

        return userProfile;
    }

    public static AppSettings getAppSettings() {
        if (appSettings == null) {
            appSettings = new AppSettings();
            register(appSettings);
        }

        return appSettings;
    }

    public static ConfigManager getConfigManager() {
        if(configManager == null) {
            configManager = new ConfigManager();
            register(configManager);
        }

        return configManager;
    }

    public static MessageSender getMessageSender() {
        if (messageSender == null) {
            messageSender = new MessageSender();
            register(messageSender);
        }

        return messageSender;
    }

    public static RedDotState getRedDotState() {
        if (redDotState == null) {
            redDotState = new RedDotState();
            register(redDotState);
        }

        return redDotState;
    }

    public static PluginSettings getPluginSettings() {
        if (pluginSettings == null) {
            pluginSettings = new PluginSettings();
            register(pluginSettings);
        }

        return pluginSettings;
    }

}
