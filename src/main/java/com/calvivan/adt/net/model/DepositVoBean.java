/*
 * Pairs a RechargerPairsResVo with a RechargerstaticResVo. Both are null until set and are stored
 * and returned by reference.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

public class DepositVoBean implements Serializable {
    private RechargerPairsResVo rechargerPairsResVo ;
    /**
     * The field and its accessors use the name staticResVo, not the type's name.
     */
    private RechargerstaticResVo staticResVo ;

    public RechargerPairsResVo getRechargerPairsResVo() {
        return rechargerPairsResVo;
    }

    public void setRechargerPairsResVo(RechargerPairsResVo rechargerPairsResVo) {
        this.rechargerPairsResVo = rechargerPairsResVo;
    }


    public RechargerstaticResVo getStaticResVo() {
        return staticResVo;
    }

    public void setStaticResVo(RechargerstaticResVo staticResVo) {
        this.staticResVo = staticResVo;
    }
}
