/*
 * Serializable reply holding an info string and a list of NoBroughtOutResp items, open both as
 * public fields and through accessors.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 不带入理由列表
 */
public class NoBroughtDataResp implements Serializable {
    private static final long serialVersionUID = 3330369656982792155L;
    public String info;
    /**
     * Accessors store and return this same list reference; none is created, so it stays null until
     * set.
     */
    public List<NoBroughtOutResp> list;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<NoBroughtOutResp> getList() {
        return list;
    }

    public void setList(List<NoBroughtOutResp> list) {
        this.list = list;
    }
}
