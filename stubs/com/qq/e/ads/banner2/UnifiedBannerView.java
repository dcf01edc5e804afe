// Stand-in for Tencent GDT's UnifiedBannerView (com.qq.e, not served): an empty banner. loadAD loads
// nothing and tells the listener there is no ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    /** GDT's code for "no ad to show". */
    private static final int NO_AD = 5004;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(new AdError(NO_AD, "no ad"));
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
