/*
 * Carries three lists of string-to-string maps: pairsArr, statusArr and typeArr. Each list is
 * stored and returned by reference, with no check on the keys inside the maps.
 */
package com.calvivan.adt.net.model;

import java.util.HashMap;
import java.util.List;

public class HisSearchListBean {

    /**
     * Each entry is a HashMap, so its keys come back in no defined order and readers must look
     * them up by name.
     */
    private List<HashMap<String,String>> pairsArr;
    private List<HashMap<String,String>> statusArr;
    private List<HashMap<String,String>> typeArr;

    public List<HashMap<String, String>> getPairsArr() {
        return pairsArr;
    }

    public void setPairsArr(List<HashMap<String, String>> pairsArr) {
        this.pairsArr = pairsArr;
    }

    public List<HashMap<String, String>> getStatusArr() {
        return statusArr;
    }

    public void setStatusArr(List<HashMap<String, String>> statusArr) {
        this.statusArr = statusArr;
    }

    public List<HashMap<String, String>> getTypeArr() {
        return typeArr;
    }

    public void setTypeArr(List<HashMap<String, String>> typeArr) {
        this.typeArr = typeArr;
    }


}
