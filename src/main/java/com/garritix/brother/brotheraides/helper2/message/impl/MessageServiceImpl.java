/*
 * Answers MessageService from the running application's context. init and release do nothing. Each
 * getter reads ApplicationHelper.sContext, so that context must already be set when they are
 * called.
 */
package com.garritix.brother.brotheraides.helper2.message.impl;

import android.content.pm.PackageManager;

import com.garritix.brother.brotheraides.helper2.message.api.MessageService;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

/** MessageService read from the installed package. */
public class MessageServiceImpl implements MessageService {
    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public String getVersionName() {
        try {
            // The version comes from this package's own PackageInfo. A NameNotFoundException gives
            // an empty string instead of an error.
            return ApplicationHelper.sContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public String getPackageName() {
        return ApplicationHelper.sContext.getPackageName();
    }

    @Override
    public String getAppName() {
        // The label is loaded through the PackageManager, so its text depends on the current
        // locale's resources.
        return ApplicationHelper.sContext.getApplicationInfo().loadLabel(ApplicationHelper.sContext.getPackageManager()).toString();
    }
}
