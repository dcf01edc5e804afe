// Stand-in for youth banner 1.4's BannerConfig (com.youth.banner, not served): the one style the
// callers use.
package com.youth.banner;

public final class BannerConfig {
    public static final int NOT_INDICATOR = 0;

    private BannerConfig() {
    }
}
