/*
 * Exercises the local record managers and the fingerprint table on Robolectric's application
 * context. Each test inserts rows, reads them back by user and key, deletes them, and checks the
 * counts left behind.
 */
package com.calvivan.adt.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calvivan.adt.net.model.BiologyInfo;
import com.calvivan.adt.net.model.LocalCreditBean;
import com.calvivan.adt.net.model.LocalOrderBean;
import com.calvivan.adt.net.model.MsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void creditRecords() {
        LocalCreditManager.insert(new LocalCreditBean("USD", "u1", "1000", 1), context);
        LocalCreditManager.insert(new LocalCreditBean("USD", "u1", "2000", 0), context);
        LocalCreditManager.insert(new LocalCreditBean("EUR", "u1", "1500", 1), context);
        // the latest record of that user and currency
        assertEquals(0, LocalCreditManager.query("u1", "USD", context).getTrusted());
        // Deletes the bean that the query returned, the newest USD record.
        LocalCreditManager.delete(LocalCreditManager.query("u1", "USD", context), context);
        // Neither USD record can be found after that one delete, and only one row is left in all,
        // the EUR one, so the test expects both USD inserts to be gone.
        assertNull(LocalCreditManager.query("u1", "USD", context));
        assertEquals(1, LocalCreditManager.queryAll(context).size());
        LocalCreditManager.deleteAll(context);
        assertEquals(0, LocalCreditManager.queryAll(context).size());
    }

    @Test
    public void orderRecords() {
        OrderManager.insert(new LocalOrderBean(null, "u1", "7", 100L), context);
        OrderManager.insert(new LocalOrderBean(null, "u1", "8", 200L), context);
        assertEquals(100L, OrderManager.query("u1", "7", context).getAddTime());
        // Queries match on user and order id together, so the same id "7" under user "u2" finds
        // nothing.
        assertNull(OrderManager.query("u2", "7", context));
        OrderManager.delete("u1", "7", context);
        assertNull(OrderManager.query("u1", "7", context));
        // By now only the "8" record is left, so get(0) picks it, and deleting that bean empties
        // the table.
        OrderManager.delete(OrderManager.queryAll(context).get(0), context);
        assertEquals(0, OrderManager.queryAll(context).size());
    }

    @Test
    public void unreadMessagesAndFingerprintRows() {
        MsgBean read = new MsgBean(null, "u1", "rA", "h1", "incoming", "1", "USD", "rB", "rA", "1", "tesSUCCESS", false);
        EntityManager.insert(read, context);
        EntityManager.insert(new MsgBean(null, "u1", "rA", "h2", "incoming", "1", "USD", "rB", "rA", "2", "tesSUCCESS", false), context);
        // Both messages were inserted with read status false; only this one is marked read.
        read.setReadStatus(true);
        // Update has to change the inserted row and not add a new one, because queryAll still
        // counts two messages below.
        EntityManager.update(read, context);
        // queryAllReadState returns only unread messages, so h2 is the single one left.
        assertEquals("h2", EntityManager.queryAllReadState("u1", "rA", context).get(0).getHash());
        assertEquals(1, EntityManager.queryAllReadState("u1", "rA", context).size());
        assertEquals(2, EntityManager.queryAll("u1", "rA", context).size());
        // Messages are kept per user, so the same account under "u2" has none.
        assertEquals(0, EntityManager.queryAll("u2", "rA", context).size());

        // as SettingActivity turns fingerprint login on and off
        BiologyInfoDao dao = DaoManager.getInstance(context).getSession().getBiologyInfoDao();
        dao.insert(new BiologyInfo(null, "u1", "1"));
        assertEquals("1", dao.queryBuilder().where(BiologyInfoDao.Properties.Token.eq("u1")).build().list().get(0).getType());
        // Deletes by token and type together, the way fingerprint login is switched off.
        dao.queryBuilder().where(BiologyInfoDao.Properties.Token.eq("u1")).where(BiologyInfoDao.Properties.Type.eq("1"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        assertEquals(0, dao.queryBuilder().where(BiologyInfoDao.Properties.Token.eq("u1")).build().list().size());
    }
}
