package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of released OTC ads.
 */
public class AdHome implements Serializable {

    /**
     * Null when the reply has no list, so check it before iterating.
     */
    private List<AdHomeBean> list;

    public List<AdHomeBean> getList() {
        return list;
    }
}
