/*
 * Lists reading-time entries using mine_readingtime_item. Each row shows a title and a duration.
 * convert casts the item to ReadingTimeBean.ReadingTimeEntity, and bindReadingTime turns the
 * string read_time into a long before formatting it with TimeFormatter.formatReadTime.
 */
package com.garritix.brother.brotheraides.mine.adapter;

import android.text.TextUtils;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.mine.bean.ReadingTimeBean;
import com.garritix.brother.brotheraides.mine.holder.ReadingTimeViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 阅读时间 Adapter
 */

public class ReadingTimeAdapter extends BaseQuickAdapter {

    public ReadingTimeAdapter() {
        super(R.layout.mine_readingtime_item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ReadingTimeViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindReadingTime((ReadingTimeViewHolder) helper, (ReadingTimeBean.ReadingTimeEntity) item);
    }

    protected void bindReadingTime(ReadingTimeViewHolder holder, ReadingTimeBean.ReadingTimeEntity item) {
        if (item == null) return;
        holder.tips.setText(item.title);
        // A null or empty read_time skips parsing and shows "0分钟" directly.
        if (!TextUtils.isEmpty(item.read_time)) {
            // Long.valueOf throws NumberFormatException for anything but an optional sign and
            // digits. For example, "120" parses but "12.5" fails, so read_time must hold a whole
            // number.
            holder.time.setText(TimeFormatter.formatReadTime(Long.valueOf(item.read_time)));
        } else {
            holder.time.setText("0分钟");
        }
    }
}
