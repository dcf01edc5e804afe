// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls.
package com.velnetor.tools.manager;

import android.content.Context;

public final class GlobalExceptionManager {
    private static final GlobalExceptionManager INSTANCE = new GlobalExceptionManager();

    public static GlobalExceptionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
