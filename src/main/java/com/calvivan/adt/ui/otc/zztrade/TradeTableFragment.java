/*
 * Shows a buy/sell trading screen with one pager page per currency returned by the server, and two
 * tab strips kept in step with the pager. On first view creation it fetches the tradable
 * currencies, then builds one TradeFragment2 per currency in the same index order as the tab
 * entities. Tab, page and buy/sell switches then call into those children. A filter icon opens one
 * of two lazily built drop-down popups, chosen by the current buy/sell side, whose options are
 * fetched once into dataList. Searching or resetting in a popup pushes the resulting query map to
 * every child and rewrites the reference price label; order-form events from the event bus are
 * forwarded to the child at the index BaseApplication reports.
 */
package com.calvivan.adt.ui.otc.zztrade;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.OtcCurrency;
import com.calvivan.adt.net.model.OtcCurrentBean;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.TabEntity;
import com.calvivan.adt.ui.otc.trade.TradeShaixuanAdapter;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.widget.SFPopupWindow;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeTableFragment extends BaseFragment {
    public interface OnClickListener {
        void onClick(String text);
    }

    /**
     * The inflated root is kept across view re-creations; since the instance is retained,
     * onCreateView reuses it instead of inflating and fetching again.
     */
    private ViewGroup mView;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public CommonTabLayout tab_login;

    private SegmentTabLayout tl_1;
    private ImageView img_san;
    private TextView txt_bill_cankao;

    public String[] title;
    private String[] mTitles;
    private List<OtcCurrency> listTitle;
    /**
     * Filled in step with mTabEntities and listTitle, so index i in all three refers to the same
     * currency; every element is a TradeFragment2, which the listeners cast to.
     */
    private List<Fragment> trades = new ArrayList<Fragment>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /* 返回弹框  筛选框 */
    private SFPopupWindow popWindow;
    private SFPopupWindow popWindowRight;
    private AppBarLayout appbar;

    /**
     * Holds "0" or "1", the same strings as BUY and SELL; it decides which popup the filter icon
     * toggles and which side a popup search applies to.
     */
    private String buyOrSell = "0";
    /**
     * Last query taken from a filter popup; null until a popup search or reset runs, and the
     * buy/sell switch forwards it as it is.
     */
    private HashMap<String, String> map;
    private OtcCurrentBean otcCurrentBean;
    /**
     * mT1 and mT2 are the currency pairs shown in the price label by the buy-side and sell-side
     * popups respectively.
     */
    private String mT1 = "CADT/CNY";
    private String mT2 = "CADT/CNY";
    /*点击事件*/
    public static OnClickListener onClickListener;
    private static final String ARGUMENT = "tabpage";
    private final String BUY = "0";
    private final String SELL = "1";
    /**
     * Filter options from the server, shared by both popups; null means they have not been fetched
     * yet, which makes the filter icon fetch before showing anything.
     */
    LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> dataList;

    public TradeTableFragment() {
    }

    /**
     * Stores the given string in the arguments bundle under ARGUMENT so it survives fragment
     * re-creation.
     */
    public static TradeTableFragment newInstance(String string) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, string);
        TradeTableFragment fragment = new TradeTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, registers for events and starts the currency fetch; later
        // calls return the cached view.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.fragment_trade_table, container, false);
            // Guarded because EventBus rejects registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initView(mView);
            initListener();
            getOtcCurrent();
        }
        // A cached view may still be attached to the container of the previous view; it must be
        // detached before being returned, or adding it to a new parent fails.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mView, trades and dataList, across activity
        // re-creation.
        setRetainInstance(true);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 设置数据
     *
     * @param otcCurrentBean
     */
    private void initData(OtcCurrentBean otcCurrentBean) {
        // Runs only after the currency request succeeds, so the side tabs and pages appear once
        // data arrives.
        tl_1.setTabData(mTitles);
        title = new String[]{"进行中", "已完成", "已结束"};
        listTitle = otcCurrentBean.getCurrencyList();
        // For example, a list of three currencies yields three child fragments with indexes 0 to 2
        // and three tab entities with the same labels.
        for (int i = 0; i < listTitle.size(); i++) {
            trades.add(TradeFragment2.newInstance(listTitle.get(i).getCurrency(), i));
            mTabEntities.add(new TabEntity(listTitle.get(i).getCurrency(), 0, 0));
        }
        toolbar.setNavigationOnClickListener((v) -> {
            getActivity().finish();
        });

        // Pages come straight from trades; the count uses listTitle.size(), which equals
        // trades.size() because both are built in the same loop.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return trades.get(position);
            }

            @Override
            public int getCount() {
                return listTitle.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return listTitle.get(position).getCurrency();
            }
        });

        // A limit of 8 keeps up to eight pages on each side of the current one alive, so switching
        // between nearby currencies does not rebuild their child fragments.
        viewPager.setOffscreenPageLimit(8);
        // The strip's titles come from getPageTitle, that is, each currency's name.
        tabLayout.setupWithViewPager(viewPager);  // 关联ViewPager
        tab_login.setTabData(mTabEntities);
        //监听事件
        tab_login.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps and page swipes mirror each other: a tap moves the pager, a swipe moves
                // the tab strip, and each path asks the selected child to load its current data.
                viewPager.setCurrentItem(position);
                ((TradeFragment2) trades.get(position)).currentData();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tab_login.setCurrentTab(position);
                ((TradeFragment2) trades.get(position)).currentData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        tl_1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 is the buy tab and any other position is sell, matching the order of
                // mTitles; every child is re-queried with the current map, which is null if no
                // popup search or reset has run yet.
                if (position == 0) {
                    //  买入
                    for (int i = 0; i < trades.size(); i++) {
                        ((TradeFragment2) trades.get(i)).searChData(map, BUY);   //子组件替换刷新
                    }
                    buyOrSell = "0";
                } else {
                    // 卖出
                    for (int i = 0; i < trades.size(); i++) {
                        ((TradeFragment2) trades.get(i)).searChData(map, SELL);  //子组件替换刷新
                    }
                    buyOrSell = "1";
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 二级菜单市口控制
     */
    private void initListener() {
        //图标点击事件
        img_san.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each side has its own popup and adapter, so filter choices made on the buy side
                // are not shown on the sell side.
                if (buyOrSell.equals("0")) {
                    //代表买
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    } else {
                        // When options are missing, the fetch opens the popup itself once they
                        // arrive; on a failed fetch nothing opens and the next tap tries again.
                        if (dataList == null) {
                            getSelectData(true, false);
                        } else {
                            showPopWindos();
                        }
                    }
                } else {
                    if (popWindowRight != null && popWindowRight.isShowing()) {
                        popWindowRight.dismiss();
                    } else {
                        if (dataList == null) {
                            getSelectDataRight(true);
                        } else {
                            showPopWindosRight();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same request as getSelectData, but on success it opens the sell-side popup.
     */
    void getSelectDataRight(boolean isShow) {
        getSelectData(isShow, true);

    }

    //控件初始化
    private void initView(ViewGroup view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tab_login = (CommonTabLayout) view.findViewById(R.id.tab_login);

        tl_1 = (SegmentTabLayout) view.findViewById(R.id.tl_1);
        img_san = (ImageView) view.findViewById(R.id.img_san);
        txt_bill_cankao = (TextView) view.findViewById(R.id.txt_bill_cankao);

        appbar = (AppBarLayout) view.findViewById(R.id.appbar);

        img_san.setVisibility(View.VISIBLE);
        img_san.setImageResource(R.mipmap.icon_cw_rd);

        // These two titles feed tl_1 in initData; their order makes position 0 buy and position 1
        // sell.
        mTitles = new String[]{getString(R.string.otc_trade_buy), getString(R.string.otc_trade_sell)};
        // The starting label uses the default pair held in mT1 with a reference of 5.
        txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");
    }

    /**
     * 打开筛选层
     */
    private void showPopWindos() {
        // The popup is built once and reused, so its adapter keeps the dataList that was current
        // when it was first created.
        if (popWindow != null) {
            // Dims the activity window while the popup is open; the dismiss listener attached at
            // creation restores full opacity on every later dismiss too.
            setBackgroundAlpha(0.5f);
            popWindow.showAsDropDown(appbar);
        } else {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select, null);
            popWindow = new SFPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());//按返回键或者点击屏幕空白区域，取消弹窗
            popWindow.setOutsideTouchable(true);//点击窗口外，是否取消
            popWindow.setFocusable(true);
            RecyclerView recyclerView_select = (RecyclerView) v.findViewById(R.id.recyclerview_select);//筛选布局
            Button onResetData = (Button) v.findViewById(R.id.onResetData);
            Button onSearchData = (Button) v.findViewById(R.id.onSearchData);
            TradeShaixuanAdapter mSelectShaixuanAdapter = new TradeShaixuanAdapter(getActivity(), dataList);
            recyclerView_select.setAdapter(mSelectShaixuanAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView_select.setLayoutManager(layoutManager);
            onResetData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectShaixuanAdapter.setvMap();
                    // The cleared query replaces map, so a later buy/sell switch no longer filters
                    // with the last search.
                    map = mSelectShaixuanAdapter.getQuery();
                    // Reset calls resetChData on each child rather than passing them the cleared
                    // query.
                    for (int i = 0; i < trades.size(); i++) {
                        ((TradeFragment2) trades.get(i)).resetChData();   //子组件替换刷新
                    }
                    // The label returns to the CNY pair whatever the query held before.
                    mT1 = "CADT/CNY";
                    txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");
                    popWindow.dismiss();
                }
            });
            onSearchData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map = mSelectShaixuanAdapter.getQuery();
                    for (int i = 0; i < trades.size(); i++) {
                        ((TradeFragment2) trades.get(i)).searChData(map, buyOrSell);   //子组件替换刷新
                    }
                    // The pair is picked by whether any query value equals "CNY": a query
                    // containing "CNY" shows CADT/CNY with 5, and any other query, including an
                    // empty one, shows CADT/CAD with 1.
                    if (map.containsValue("CNY")) {
                        mT1 = "CADT/CNY";
                        txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");
                    } else {
                        mT1 = "CADT/CAD";
                        txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈1");
                    }
                    popWindow.dismiss();
                }
            });
            setBackgroundAlpha(0.5f);
            popWindow.showAsDropDown(appbar);//按钮弹窗组件出现的位置
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * 打开筛选层
     */
    private void showPopWindosRight() {
        // Sell-side twin of showPopWindos, using popWindowRight and mT2, so the two sides keep
        // separate popup state and label pair.
        if (popWindowRight != null) {
            setBackgroundAlpha(0.5f);
            popWindowRight.showAsDropDown(appbar);
        } else {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select, null);
            popWindowRight = new SFPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindowRight.setBackgroundDrawable(new BitmapDrawable());//按返回键或者点击屏幕空白区域，取消弹窗
            popWindowRight.setOutsideTouchable(true);//点击窗口外，是否取消
            popWindowRight.setFocusable(true);
            RecyclerView recyclerView_select = (RecyclerView) v.findViewById(R.id.recyclerview_select);//筛选布局
            Button onResetData = (Button) v.findViewById(R.id.onResetData);
            Button onSearchData = (Button) v.findViewById(R.id.onSearchData);
            TradeShaixuanAdapter mSelectShaixuanAdapter = new TradeShaixuanAdapter(getActivity(), dataList);
            recyclerView_select.setAdapter(mSelectShaixuanAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView_select.setLayoutManager(layoutManager);
            onResetData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectShaixuanAdapter.setvMap();
                    // As on the buy side, the cleared query replaces map, so later buy/sell
                    // switches send the cleared query to the children.
                    map = mSelectShaixuanAdapter.getQuery();
                    for (int i = 0; i < trades.size(); i++) {
                        ((TradeFragment2) trades.get(i)).resetChData();   //子组件替换刷新
                    }
                    mT2 = "CADT/CNY";
                    txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈5");
                    popWindowRight.dismiss();
                }
            });
            onSearchData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map = mSelectShaixuanAdapter.getQuery();
                    for (int i = 0; i < trades.size(); i++) {
                        ((TradeFragment2) trades.get(i)).searChData(map, buyOrSell);   //子组件替换刷新
                    }
                    // Same rule as the buy side: a "CNY" value selects CADT/CNY with 5, otherwise
                    // CADT/CAD with 1.
                    if (map.containsValue("CNY")) {
                        mT2 = "CADT/CNY";
                        txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈5");
                    } else {
                        mT2 = "CADT/CAD";
                        txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈1");
                    }
                    popWindowRight.dismiss();
                }
            });
            setBackgroundAlpha(0.5f);
            popWindowRight.showAsDropDown(appbar);//按钮弹窗组件出现的位置
            popWindowRight.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
    }


    /*
       * 设置添加屏幕的背景透明度
       */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so the fragment must be attached;
        // getActivity() returns null otherwise.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 点击事件
     *
     * @param onClickListener
     */
    public static void setOnClickListener(OnClickListener onClickListener) {
        // Replaces the listener for all instances at once, since the field is static.
        TradeTableFragment.onClickListener = onClickListener;
    }

    /**
     * 获取OTC可交易币种
     */
    void getOtcCurrent() {
        // The progress dialog is shown before the request and dismissed in both the success and
        // error callbacks.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> customHashMap = new CustomHashMap<>();
        // Only the common parameters from getBaseParams are sent.
        customHashMap.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance()
                .getOtcCurrent(customHashMap)
                .subscribe(new OriginalSubscriber<OtcCurrentBean>(compositeDisposable) {
                    @Override
                    public void onNext(OtcCurrentBean wallet, String timestamp) {
                        dialog.dismiss();
                        // A null result leaves the screen without pages or tabs; only a non-null
                        // bean builds them.
                        if (notNull(wallet)) {
                            initData(wallet);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                        // On failure the server message is shown and the currency list stays
                        // unloaded; this class calls getOtcCurrent only when it inflates a new
                        // view.
                        showToast(ex.getMsg());
                    }
                });
    }

    /**
     * isShow chooses whether to open a popup once loading finishes and isRight chooses which one;
     * dataList is stored in either case.
     */
    void getSelectData(boolean isShow, boolean isRight) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> customHashMap = new CustomHashMap<>();
        customHashMap.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance()
                .getSelectData(customHashMap)
                .subscribe(new BaseSubscriber<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>(compositeDisposable) {
                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> s) {
                        dialog.dismiss();

                        // With isShow false, the options are only cached for the next tap of the
                        // filter icon.
                        if (isShow) {
                            dataList = s;
                            if (isRight) {
                                showPopWindosRight();
                            } else {
                                showPopWindos();
                            }
                        } else {
                            dataList = s;
                        }
                    }


                    @Override
                    public void onError(ResponThrowable ex) {
                        // dataList is left as it was, so a failure on the first fetch keeps it
                        // null.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 创建订单回调
     *
     * @param eventBusType
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signeInfo(EventBusType eventBusType) {

        // Only ORDERBUYFORM events are handled: the payload is cast to SignedData and passed to
        // the child page whose index BaseApplication.getNumber() returns, which must lie within
        // trades.
        if (eventBusType.getBusType() == EventBusType.BusType.ORDERBUYFORM) {
            SignedData data = (SignedData) eventBusType.getObj();
            ((TradeFragment2) trades.get(BaseApplication.getNumber())).transsub(data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; because this is onDestroy rather than
        // onDestroyView, the retained instance keeps receiving events while its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
