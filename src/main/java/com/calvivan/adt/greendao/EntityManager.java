/*
 * Stores and looks up transfer message records through the app-wide MsgBeanDao, filtered by user
 * id and account.
 */
package com.calvivan.adt.greendao;

import android.content.Context;

import com.calvivan.adt.net.model.MsgBean;

import java.util.List;

/**
 * 转账消息的本地存储
 */
public class EntityManager {

    /**
     * The DAO is resolved on each call, so every method goes through DaoManager's single shared
     * session.
     */
    private static MsgBeanDao dao(Context context) {
        return DaoManager.getInstance(context).getSession().getMsgBeanDao();
    }

    public static void insert(MsgBean msgBean, Context context) {
        dao(context).insert(msgBean);
    }

    /** 保存已读状态等修改 */
    public static void update(MsgBean msgBean, Context context) {
        dao(context).update(msgBean);
    }

    /** 该用户（id与账户地址）的全部消息，按时间从新到旧 */
    public static List<MsgBean> queryAll(String userId, String account, Context context) {
        // The two conditions are combined with AND, so a message must match both the user id and
        // the account.
        return dao(context).queryBuilder()
                .where(MsgBeanDao.Properties.UserId.eq(userId),
                        MsgBeanDao.Properties.Account.eq(account))
                .orderDesc(MsgBeanDao.Properties.Date)
                .list();
    }

    /** 该用户（id与账户地址）的未读消息 */
    public static List<MsgBean> queryAllReadState(String userId, String account, Context context) {
        // Unlike queryAll, this applies no ordering, so the list comes back in whatever order
        // SQLite returns.
        return dao(context).queryBuilder()
                .where(MsgBeanDao.Properties.UserId.eq(userId),
                        MsgBeanDao.Properties.Account.eq(account),
                        MsgBeanDao.Properties.ReadStatus.eq(false))
                .list();
    }
}
