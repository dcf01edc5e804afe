/*
 * Holds the list of reading-time entries. Each entry is a CommBean with the readingTime view type,
 * and its read_time is a numeric string.
 */
package com.garritix.brother.brotheraides.mine.bean;

import com.garritix.brother.brotheraides.mine.MineMenuType;

import java.io.Serializable;
import java.util.List;

public class ReadingTimeBean implements Serializable {

    public static class ReadingTimeEntity implements CommBean {
        public String title;
        public String read_time;

        @Override
        public int getViewType() {
            return MineMenuType.readingTime.getValue();
        }
    }


    public List<ReadingTimeEntity> list;
}
