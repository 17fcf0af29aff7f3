/*
 * Fills in the cached user's name from the server's KYC record when the stored name or surname is
 * empty. onStartCommand loads "userBean" from SaveObjectTools before calling getKycStatu, whose
 * callback updates that same object and saves it back.
 */
package com.calvivan.adt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

/**
 * Description: kyc审核状态
 */
public class KycStatueService extends Service {

    private SaveObjectTools tools;

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    private UserBean userBean;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The storage helper is fetched once and kept for later starts and for the callback.
        if (tools == null) tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");
        if (TextUtils.isEmpty(userBean.getName()) || TextUtils.isEmpty(userBean.getSurName()))
            getKycStatu();
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void getKycStatu() {
        Loggers.e("------------KycStatueService  success-------------");
        HashMap<String, String> map = new HashMap<>();
        map.put("lang", "en");
        KYCApi.getInstance().kycStatus(map).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {

            @Override
            public void onNext(KycBean kycBean) {
                // The user is updated only when the response has user info with a non-empty name;
                // otherwise the cache is left unchanged.
                if (kycBean != null && kycBean.getUserInfo() != null && !TextUtils.isEmpty(kycBean.getUserInfo().getName())) {
                    userBean.setSurName(kycBean.getUserInfo().getSurname());
                    userBean.setName(kycBean.getUserInfo().getName());
                    // Auth "2" is written along with the names, and the whole bean is then saved
                    // back under "userBean".
                    userBean.setAuth("2");
                    tools.saveData(userBean, "userBean");
                }
            }

            @Override
            public void onError(ResponThrowable e) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Cancels a pending KYC request so its callback cannot write after the service is
            // destroyed.
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
