// Stand-in for Tencent GDT's UnifiedBannerADListener (com.qq.e, not served): the stand-in banner only
// ever reports that it has no ad.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);
}
