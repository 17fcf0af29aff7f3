/*
 * Keeps a local record, in the LocalOrderBean table, of orders whose cancellation was sent, looked
 * up by user id and sequence. Every method fetches the DAO afresh from the DaoManager singleton
 * session, so callers hold no state.
 */
package com.calvivan.adt.greendao;

import android.content.Context;

import com.calvivan.adt.net.model.LocalOrderBean;

import java.util.List;

/**
 * 已提交撤单的挂单的本地存储
 */
public class OrderManager {

    private static LocalOrderBeanDao dao(Context context) {
        return DaoManager.getInstance(context).getSession().getLocalOrderBeanDao();
    }

    public static void insert(LocalOrderBean bean, Context context) {
        dao(context).insert(bean);
    }

    public static List<LocalOrderBean> queryAll(Context context) {
        return dao(context).loadAll();
    }

    /** 该用户该序号的记录，没有时为null */
    public static LocalOrderBean query(String userId, String sequence, Context context) {
        // If several rows match, descending AddTime order with limit 1 returns only the newest.
        List<LocalOrderBean> list = dao(context).queryBuilder()
                .where(LocalOrderBeanDao.Properties.UserId.eq(userId),
                        LocalOrderBeanDao.Properties.Sequence.eq(sequence))
                .orderDesc(LocalOrderBeanDao.Properties.AddTime)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static void delete(String userId, String sequence, Context context) {
        // Removes every matching row in one SQL DELETE; objects already loaded through the session
        // stay attached to it.
        dao(context).queryBuilder()
                .where(LocalOrderBeanDao.Properties.UserId.eq(userId),
                        LocalOrderBeanDao.Properties.Sequence.eq(sequence))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void delete(LocalOrderBean bean, Context context) {
        dao(context).delete(bean);
    }
}
