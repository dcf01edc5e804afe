/*
 * Serializable wrapper pairing a uri string with a list of CollectionUploadMsgBean items.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;
import java.util.List;

public class CollectionListBean implements Serializable {
    private static final long serialVersionUID = -1L;
    public String uri;
    public List<CollectionUploadMsgBean> list;
}
