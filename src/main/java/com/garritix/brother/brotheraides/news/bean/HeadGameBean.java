package com.garritix.brother.brotheraides.news.bean;

import java.util.List;

/**
 * A page of H5 games (game list reply): each with its name, icon, page url, id and type ("1": the
 * page wants the user's nickname).
 */
public class HeadGameBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String xid;
        private String name;
        private String icon;
        private String url;
        private String type;

        public String getXid() {
            return xid;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
