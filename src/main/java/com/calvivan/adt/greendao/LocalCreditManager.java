/*
 * Reads and writes trust-line operation records in LOCAL_CREDIT_BEAN through the shared session.
 * The table has no key, so lookups and deletes select rows by user id and currency rather than by
 * entity identity.
 */
package com.calvivan.adt.greendao;

import android.content.Context;

import com.calvivan.adt.net.model.LocalCreditBean;

import java.util.List;

/**
 * 信任线操作记录的本地存储（用于短时间内防止重复操作）
 */
public class LocalCreditManager {

    private static LocalCreditBeanDao dao(Context context) {
        return DaoManager.getInstance(context).getSession().getLocalCreditBeanDao();
    }

    public static void insert(LocalCreditBean bean, Context context) {
        dao(context).insert(bean);
    }

    public static List<LocalCreditBean> queryAll(Context context) {
        return dao(context).loadAll();
    }

    /** 该用户该币种最近的一条记录，没有时为null */
    public static LocalCreditBean query(String userId, String currency, Context context) {
        // TimeTempStr is ordered as text, so "9" ranks above "10". Values of equal length order
        // the same way their numbers would.
        List<LocalCreditBean> list = dao(context).queryBuilder()
                .where(LocalCreditBeanDao.Properties.UserId.eq(userId),
                        LocalCreditBeanDao.Properties.Currency.eq(currency))
                .orderDesc(LocalCreditBeanDao.Properties.TimeTempStr)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** 删除与该记录同一用户、同一币种的记录 */
    public static void delete(LocalCreditBean bean, Context context) {
        // Runs a single DELETE on the matching rows without touching the session's entity cache.
        dao(context).queryBuilder()
                .where(LocalCreditBeanDao.Properties.UserId.eq(bean.getUserId()),
                        LocalCreditBeanDao.Properties.Currency.eq(bean.getCurrency()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteAll(Context context) {
        // Removes every record, for all users and currencies.
        dao(context).deleteAll();
    }
}
