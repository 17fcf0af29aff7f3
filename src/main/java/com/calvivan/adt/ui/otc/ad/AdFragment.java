/*
 * Loads one filtered list of the user's ads into a RecyclerView and turns the adapter's row
 * callbacks into server requests. newInstance stores the status filter in the arguments, and
 * onCreateView wires the adapter and pull-to-refresh, registers on EventBus and runs the first
 * load. A successful release, take-down or delete posts an ADDADG event instead of reloading
 * directly. change() receives that event on the main thread and reloads without a dialog, so the
 * tab that acted refreshes the same way as every other registered tab. All requests are added to
 * compositeDisposable from BaseFragment.
 */
package com.calvivan.adt.ui.otc.ad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AdBean;
import com.calvivan.adt.net.model.PayBean;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One tab of my ads: all of them for status "", released ones for "0", taken-down ones for "2".
 * Rows take a released ad down, release a taken-down one, delete a taken-down one after asking,
 * or open it in EditorAdActivity; the list reloads after each action and on every ADDADG event.
 */
public class AdFragment extends BaseFragment {
    /**
     * Arguments key for the status filter; written by newInstance and read back on every getAdList
     * call.
     */
    private static final String ARGUMENT = "status";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noData;
    private AdNewAdapter adapter;
    /**
     * Handed to the adapter in onCreateView, then cleared and refilled in place by getAdList.
     */
    private List<AdBean> ads = new ArrayList<>();

    /**
     * The status goes into the arguments Bundle rather than a field, so it survives the fragment
     * being recreated by the system.
     */
    public static AdFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT, status);
        AdFragment fragment = new AdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_list, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        noData = view.findViewById(R.id.noData);
        adapter = new AdNewAdapter(ads, getActivity());
        adapter.setOnClickPosition(onClickPosition);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh reloads without the progress dialog, because the refresh spinner already
        // shows.
        refreshLayout.setOnRefreshListener(() -> getAdList(false));
        // onDestroy, not onDestroyView, unregisters, so a recreated view can find this fragment
        // still registered; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getAdList(true);
        return view;
    }

    /**
     * Both load paths run through here: the first load shows a dialog, while refresh and ADDADG
     * reloads pass false and rely on the spinner or nothing.
     */
    private void getAdList(boolean showProgress) {
        ProgressDialog dialog = new ProgressDialog.Builder(getActivity()).cancelTouchout(false).progress();
        if (showProgress) {
            dialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        // With no arguments the status is null and no "status" parameter is sent.
        String status = getArguments() != null ? getArguments().getString(ARGUMENT) : null;
        if (notEmpty(status)) {
            params.put("status", status);
        }
        params.putAll(getBaseParams());
        OtcApi.getInstance().adList(params).subscribe(new BaseSubscriber<ArrayList<AdBean>>(compositeDisposable) {
            @Override
            public void onNext(ArrayList<AdBean> list) {
                // Both dialog and spinner are stopped on either outcome, so neither can stay on
                // screen after a reply.
                dialog.dismiss();
                refreshLayout.setRefreshing(false);
                // Clearing first makes a reload replace the rows instead of appending; a null
                // reply leaves the list empty and shows noData.
                ads.clear();
                if (list != null) {
                    ads.addAll(list);
                }
                adapter.notifyDataSetChanged();
                noData.setVisibility(ads.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ResponThrowable e) {
                // On error the previous rows stay as they were; only a toast is shown.
                dialog.dismiss();
                refreshLayout.setRefreshing(false);
                showToast(e.getMsg());
            }
        });
    }

    /**
     * Row callbacks from AdNewAdapter; the position argument p is not used, because every action
     * reloads the whole list.
     */
    private AdNewAdapter.OnClickPosition onClickPosition = new AdNewAdapter.OnClickPosition() {
        @Override
        public void releaseOrder(AdBean bean, int p) {
            adAction(OtcApi.getInstance().adRelease(adParams(bean)));
        }

        @Override
        public void editData(AdBean bean, int p) {
            startActivity(new Intent(getActivity(), EditorAdActivity.class).putExtra("bean", bean));
        }

        @Override
        public void putDownOrder(AdBean bean, int p) {
            adAction(OtcApi.getInstance().adPutdown(adParams(bean)));
        }

        @Override
        public void delate(AdBean bean, int p) {
            // Only delete asks for confirmation; release and take-down are sent at once.
            new XyDialog2.Builder(getActivity())
                    .message(getString(R.string.ad_add_delinfo))
                    .setPositiveButtonListener(getString(R.string.ad_add_ok), (o, dialog, which) -> {
                        dialog.dismiss();
                        adAction(OtcApi.getInstance().adDelete(adParams(bean)));
                    })
                    .setNegativeButtonListener(getString(R.string.ad_add_cancel), (o, dialog, which) -> dialog.dismiss())
                    .createNoticeDialog()
                    .show();
        }
    };

    /**
     * The server identifies the ad by its id under the "otcOrderId" key, plus the shared base
     * parameters.
     */
    private HashMap<String, String> adParams(AdBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("otcOrderId", bean.getId());
        params.putAll(getBaseParams());
        return params;
    }

    /**
     * Every tab shows the ad, so a change is announced to all of them.
     */
    private void adAction(Observable<PayBean> action) {
        // The dialog cannot be dismissed by touching outside it, so a second action cannot start
        // while a request is in flight.
        ProgressDialog dialog = new ProgressDialog.Builder(getActivity()).cancelTouchout(false).progress();
        dialog.show();
        action.subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean payBean) {
                dialog.dismiss();
                // This fragment's own change() also receives the post, which is how the tab that
                // acted reloads; the empty string payload is not read here.
                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADG, ""));
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    /**
     * MAIN thread mode lets getAdList touch views whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void change(EventBusType event) {
        // The null check skips the reload when the views have not yet been created.
        if (event.getBusType() == EventBusType.BusType.ADDADG && refreshLayout != null) {
            getAdList(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
