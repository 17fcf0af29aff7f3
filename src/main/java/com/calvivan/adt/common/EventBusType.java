/*
 * Pairs an event kind with an untyped payload for posting on an event bus. Receivers switch on
 * getBusType and cast getObj to the type named in that constant's comment.
 */
package com.calvivan.adt.common;

/**
 * EventBus事件：事件类型 + 携带的数据
 */
public class EventBusType {

    /**
     * Senders and receivers match on these constants, so renaming or removing one breaks every
     * subscriber that checks for it.
     */
    public enum BusType {
        /** 资产变动 */
        ASSETSCHANGEDS,
        /** 需要实名认证 */
        CERTIFY,
        /** 信任线变动 */
        CREDIT,
        /** 绑定手机成功，obj为手机号 */
        BINDPHONE,
        /** 绑定邮箱成功，obj为邮箱 */
        BINDEMAIL,
        /** 银行卡列表变动 */
        FLINK,
        /** 实名认证成功 */
        REALNAMECERTIFICATION,
        /** 扫码得到的付款地址（粘性），obj为地址 */
        ASSETSTOPAY2,
        /** 联系人详情，obj为地址 */
        FRIENDDETAL,
        /** 联系人详情去付款 */
        FRIENDDETAILTOPAY,
        /** 添加或删除联系人 */
        ADDORDELETEFRIEND,
        /** 卖单签名完成，obj为SignedData */
        SELLFRAGMENT,
        /** 买单签名完成，obj为SignedData */
        BUYFRAGMENT,
        /** 撤单签名完成，obj为SignedData */
        CANCALORDER,
        /** 切换钱包 */
        CHANGEWALLET,
        /** 广告变动 */
        ADDADG,
        /** 广告页刷新，obj为"1"时切到第二页 */
        ADDADFRAGMENT,
        /** OTC下单签名完成，obj为SignedData */
        ORDERBUYFORM,
        /** 全部币种，obj为币种列表 */
        ALLCODES
    }

    private BusType busType;
    /**
     * This can be null for events that carry no data, and receivers must cast it to the expected
     * type themselves.
     */
    private Object obj;

    public EventBusType(BusType busType, Object obj) {
        this.busType = busType;
        this.obj = obj;
    }

    public BusType getBusType() {
        return busType;
    }

    public Object getObj() {
        return obj;
    }
}
