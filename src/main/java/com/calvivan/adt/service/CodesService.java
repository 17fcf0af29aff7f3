/*
 * Fetches the currency list on each start, puts an entry for the main currency first, stores the
 * list under "codelist" and, unless the service was started from the splash screen, posts it on
 * EventBus. The request is tied to the shared CompositeDisposable, which onDestroy disposes.
 */
package com.calvivan.adt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calvivan.adt.R;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 获取所有币种
 */
public final class CodesService extends Service {
    public static final String SERVICE_NAME = "com.calvivan.adt.service.CodesService";

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        if (intent != null) {
            final SaveObjectTools tools = SaveObjectTools.getInstance(this);
            final HashMap<String, String> map = new HashMap<>();
            map.put("lang", "en");
            BasicCommonApi.getInstance().getAllcurrency(map).subscribe(new BaseSubscriber<ArrayList<CreditGrantBean>>(compositeDisposable) {
                @Override
                public void onNext(ArrayList<CreditGrantBean> list) {
                    if (list != null) {
                        // The main-currency placeholder goes at index 0, with an empty
                        // counterparty and "0" as value and status, so it is first in the saved
                        // list.
                        CreditGrantBean bean = new CreditGrantBean();
                        bean.setCurrency(getString(R.string.main_currency));
                        bean.setCounterparty("");
                        bean.setValue("0");
                        bean.setStatus("0");
                        list.add(0, bean);
                        tools.saveData(list, "codelist");
                        // A missing "from" extra also suppresses the event; only a non-null value
                        // other than "splash" posts ALLCODES.
                        String add = intent.getStringExtra("from");
                        if (add != null && !add.equals("splash")) {
                            Loggers.e("------------code success-------------");
                            EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ALLCODES, list));
                        }
                    }
                    // stopSelf(startId) stops the service only if this is the latest start, so an
                    // older response cannot end the service while a newer request is pending.
                    stopSelf(startId);
                }

                @Override
                public void onError(ResponThrowable e) {

                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Disposing cancels any request still in flight, so no callback runs after the service
            // is gone.
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
