/*
 * Listener for an update check: update info, messages, errors and finish.
 */
package com.garritix.brother.brotheraides.callback;

import com.garritix.brother.brotheraides.entity.UpdateEntity;

public interface UpdateCallback {
    void onUpdate(UpdateEntity updateEntity);

    void onMessage2(String message);

    void onError2(String error);

    void onFinish();
}
