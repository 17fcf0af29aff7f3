/*
 * Deletes locally stored orders that are more than three minutes old, then stops itself. Each
 * start spawns a worker thread, and clearDB is synchronized, so overlapping runs happen one after
 * another.
 */
package com.calvivan.adt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calvivan.adt.greendao.OrderManager;
import com.calvivan.adt.net.model.LocalOrderBean;
import com.calvivan.adt.utils.Loggers;

import java.util.List;

/**
 * Description: 清除数据库中过期的订单
 */
public class DBClearService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(()->clearDB()).start();
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void clearDB() {
        List<LocalOrderBean> list = OrderManager.queryAll(getApplicationContext());
        if (list != null && !list.isEmpty()) {
            Loggers.i("----------order size--------------:  " + list.size());
            for (LocalOrderBean bean : list) {
                // 1000*60*3 = 180,000 ms, so an order added 200,000 ms ago is deleted and one
                // added 100,000 ms ago is kept.
                if ((System.currentTimeMillis() - bean.getAddTime()) > 1000 * 60 * 3)
                    OrderManager.delete(bean, getApplicationContext());
            }
        }
        // Called from the worker thread after the pass, whether or not anything was deleted.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Loggers.i("----------DBClearService  onDestroy--------------");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
