package com.garritix.brother.brotheraides.guild;

import android.view.View;

/**
 * 公会推荐 搜索: the guild search opened from the recommended guilds, so without the link back to
 * them.
 */
public class GuildRecommendSearchAct extends GuildSearchAct {

    @Override
    protected void initViews() {
        super.initViews();
        setHeaderTitle("搜索公会");
        recommendView.setVisibility(View.GONE);
    }
}
