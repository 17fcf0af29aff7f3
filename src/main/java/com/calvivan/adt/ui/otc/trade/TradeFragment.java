/*
 * Runs a two-page trade screen, with buy at page 0 and sell at page 1, in a ViewPager kept in step
 * with a segment tab bar, under a header that shows a pair label and a price line. On first view
 * creation it fetches filter options into dataList. Tapping the filter icon opens one of two popup
 * panels, chosen by the current page; each panel is built from dataList on first use and reused
 * after that. A panel's search or reset button forwards work to the buy or sell child and rewrites
 * a label: mT1 for the page-0 panel, mT2 for the page-1 panel. The page and tab listeners read
 * these labels to refresh the header on every switch.
 */
package com.calvivan.adt.ui.otc.trade;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.widget.SFPopupWindow;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class TradeFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores its argument; nothing in this class reads it back.
     */
    public static final String ARGUMENT = "argument";
    private String[] mTitles;
    private ViewGroup mView;
    public Toolbar toolbar;
    private SegmentTabLayout t1;
    private TextView txt_bill;
    private TextView txt_bill_cankao;
    private ImageView img_san;
    private ViewPager viewpager;
    private TradeFragmentBuy mTradeFragmentBuy;
    private TradeFragmentSell mTradeFragmentSell;
    /**
     * Label owned by the page-0 popup: reset restores this value, and search sets either the CNY
     * or the CAD form depending on the query.
     */
    private String mT1 = "CADT/CNY";
    /**
     * Same role as mT1, but written only by the page-1 popup.
     */
    private String mT2 = "CADT/CNY";
    /**
     * Page-0 popup, created on first show and kept, so its adapter and selections persist between
     * openings.
     */
    private SFPopupWindow popWindow;
    private AppBarLayout appbar;
    private SFPopupWindow popWindowRight;

    /**
     * Stores argument in the fragment's arguments bundle under ARGUMENT rather than in a field, so
     * it survives the system recreating the fragment.
     */
    public static TradeFragment newInstance(String argument) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, argument);
        TradeFragment fragment = new TradeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per instance; later calls reuse mView, so
        // initView, initListener (and with it the filter fetch) and initData each run a single
        // time.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.fragment_otc_trade, container, false);
            initView(mView);
            initListener();
            initData();
        }
        // A reused view may still be attached to its previous container, and the framework throws
        // if it is given a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so mView, dataList and both popups, across configuration
        // changes; this is what lets onCreateView find a cached view.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        txt_bill = (TextView) view.findViewById(R.id.txt_bill);
        txt_bill_cankao = (TextView) view.findViewById(R.id.txt_bill_cankao);//可参考1:5
        // The navigation icon finishes the whole host activity instead of popping a back stack.
        toolbar.setNavigationOnClickListener(v -> {
            getActivity().finish();
        });

        // Titles must exist before initData hands them to setTabData, which is why initView runs
        // first.
        mTitles = new String[]{getString(R.string.otc_trade_buy), getString(R.string.otc_trade_sell)};
        t1 = (SegmentTabLayout) view.findViewById(R.id.tl_1);//切换
        img_san = (ImageView) view.findViewById(R.id.img_san);//筛选
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        img_san.setVisibility(View.VISIBLE);
        img_san.setImageResource(R.mipmap.icon_cw_rd);
        // The initial header matches the default mT1; since that label contains CNY, the price
        // line ends in "≈5".
        txt_bill.setText(mT1);
        txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");


        img_san.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is chosen by the page showing at tap time; if that popup is already
                // open, the tap just dismisses it and returns.
                if (viewpager.getCurrentItem() == 0) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                        return;
                    }
                    // If no options have arrived yet, for example because the startup fetch
                    // failed, they are fetched again with isShow set, so the popup opens when data
                    // returns; otherwise the cached options are used at once.
                    if (dataList == null) {
                        getSelectData(true, false);
                    } else {
                        showPopWindos();
                    }
                } else {
                    if (popWindowRight != null && popWindowRight.isShowing()) {
                        popWindowRight.dismiss();
                        return;
                    }
                    if (dataList == null) {
                        getSelectDataRight(true);
                    } else {
                        showPopWindosRight();
                    }
                }
            }
        });
    }

    /**
     * Fetches options without opening a popup, so dataList is usually filled before the first tap.
     */
    private void initListener() {
        getSelectData(false, false);

    }

    /**
     * Filter options from getSelectData: each key maps to a list of option rows, and each row is a
     * string map; LinkedHashMap keeps the received order. Stays null until a fetch succeeds.
     */
    LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> dataList;

    /**
     * Shows a progress dialog that touching outside does not cancel, sends the base params, and on
     * success stores the result in dataList. isShow decides whether a popup then opens; isRight
     * picks page 1's panel when true and page 0's when false. On error only the dialog closes and
     * dataList keeps its old value, so the next icon tap fetches again.
     */
    void getSelectData(final boolean isShow, final boolean isRight) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getSelectData(map).subscribe(new BaseSubscriber<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>(compositeDisposable) {
            @Override
            public void onNext(LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> dataList) {
                // Dismissed first on both success and error paths, so the dialog never stays up
                // after a reply.
                dialog.dismiss();
                if (isShow) {
                    TradeFragment.this.dataList = dataList;
                    if (isRight) {
                        showPopWindosRight();
                    } else {
                        showPopWindos();
                    }
                } else {
                    // The silent path only caches the options; both branches store the same value.
                    TradeFragment.this.dataList = dataList;
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wrapper that fixes isRight to true, so page 1's panel opens after the fetch.
     */
    void getSelectDataRight(final boolean isShow) {
        getSelectData(isShow, true);
    }

    private void initData() {
        final ArrayList<Fragment> fragments = new ArrayList<>();
        // References to the buy and sell instances are kept so that popup buttons can call
        // resetChData and searChData on them directly.
        fragments.add(mTradeFragmentBuy = TradeFragmentBuy.newInstance(""));
        fragments.add(mTradeFragmentSell = TradeFragmentSell.newInstance(""));
        t1.setTabData(mTitles);
        // The pager adapter uses this fragment's child fragment manager, and the list holds the same
        // buy and sell instances that the popup buttons call directly.
        viewpager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instance for the position (0 buy, 1 sell) instead of
                // creating a new one on each call.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping syncs the tab bar and then rebuilds the header from that page's label.
                // For example, after a non-CNY search on page 1, mT2 is "CADT/CAD", so the line
                // reads the price string, a space, then "CADT/CAD≈1". An empty label leaves the
                // header unchanged.
                t1.setCurrentTab(position);
                if (position == 0) {
                    if (!TextUtils.isEmpty(mT1)) {
                        if (mT1.contains("CNY")) {
                            txt_bill.setText(mT1);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");
                        } else {
                            txt_bill.setText(mT1);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈1");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(mT2)) {
                        if (mT2.contains("CNY")) {
                            txt_bill.setText(mT2);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈5");
                        } else {
                            txt_bill.setText(mT2);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈1");
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        t1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moves the pager, then applies the same header rule as onPageSelected, so text
                // set there is simply set again with identical values.
                viewpager.setCurrentItem(position);
                if (position == 0) {
                    if (!TextUtils.isEmpty(mT1)) {
                        if (mT1.contains("CNY")) {
                            txt_bill.setText(mT1);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");
                        } else {
                            txt_bill.setText(mT1);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈1");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(mT2)) {
                        if (mT2.contains("CNY")) {
                            txt_bill.setText(mT2);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈5");
                        } else {
                            txt_bill.setText(mT2);
                            txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈1");
                        }
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


    }

    /**
     * On later calls the existing popup is simply dimmed and reshown. Its adapter was built from
     * dataList at first show and is not rebuilt, so a later refresh of dataList does not reach it.
     */
    private void showPopWindos() {
        if (popWindow != null) {
            setBackgroundAlpha(0.5f);
            popWindow.showAsDropDown(appbar);
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select, null);
        popWindow = new SFPopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable and focusable so that a
        // touch outside the popup or the back key closes it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_select);
        Button button = (Button) view.findViewById(R.id.onResetData);
        Button button1 = (Button) view.findViewById(R.id.onSearchData);
        final TradeShaixuanAdapter mSelectShaixuanAdapter = new TradeShaixuanAdapter(getActivity(), dataList);
        recyclerView.setAdapter(mSelectShaixuanAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        button.setOnClickListener(new View.OnClickListener() {  //重置
            @Override
            public void onClick(View v) {
                // Reset calls setvMap, then getQuery with its result discarded. The resetChData
                // call goes to whichever child the pager shows at click time.
                mSelectShaixuanAdapter.setvMap();
                mSelectShaixuanAdapter.getQuery();
                if (viewpager.getCurrentItem() == 0) {
                    mTradeFragmentBuy.resetChData();
                } else {
                    mTradeFragmentSell.resetChData();
                }
                // Reset restores the default label, so the header goes back to the "≈5" form.
                mT1 = "CADT/CNY";
                txt_bill.setText(mT1);
                txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");
                popWindow.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() { //搜索
            @Override
            public void onClick(View v) {
                // Search builds the query from the adapter's selections and sends it to the child
                // of the page showing at click time.
                HashMap<String, String> query = mSelectShaixuanAdapter.getQuery();
                if (viewpager.getCurrentItem() == 0) {
                    mTradeFragmentBuy.searChData(query);
                } else {
                    mTradeFragmentSell.searChData(query);
                }
                // containsValue matches only a value exactly equal to "CNY", under any key; such a
                // query gives "CADT/CNY" with "≈5". Any other query, including an empty one, gives
                // "CADT/CAD" with "≈1".
                if (query.containsValue("CNY")) {
                    mT1 = "CADT/CNY";
                    txt_bill.setText(mT1);
                    txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈5");
                } else {
                    mT1 = "CADT/CAD";
                    txt_bill.setText(mT1);
                    txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT1 + "≈1");
                }


                popWindow.dismiss();
            }
        });
        // The window is dimmed before showing. The dismiss listener, registered once on first
        // build, restores full opacity however the popup closes: by a button, an outside touch or
        // the back key.
        setBackgroundAlpha(0.5f);
        popWindow.showAsDropDown(appbar);
        //添加pop窗口关闭事件
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    /**
     * Same flow as showPopWindos, for page 1: its own popup instance and adapter over the shared
     * dataList, with mT2 updated in place of mT1.
     */
    private void showPopWindosRight() {
        if (popWindowRight != null) {
            setBackgroundAlpha(0.5f);
            popWindowRight.showAsDropDown(appbar);
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select, null);
        popWindowRight = new SFPopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindowRight.setBackgroundDrawable(new BitmapDrawable());
        popWindowRight.setOutsideTouchable(true);
        popWindowRight.setFocusable(true);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_select);
        Button button = (Button) view.findViewById(R.id.onResetData);
        Button button1 = (Button) view.findViewById(R.id.onSearchData);
        final TradeShaixuanAdapter mSelectShaixuanAdapter = new TradeShaixuanAdapter(getActivity(), dataList);
        recyclerView.setAdapter(mSelectShaixuanAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        button.setOnClickListener(new View.OnClickListener() {  //重置
            @Override
            public void onClick(View v) {
                mSelectShaixuanAdapter.setvMap();
                mSelectShaixuanAdapter.getQuery();
                if (viewpager.getCurrentItem() == 0) {
                    mTradeFragmentBuy.resetChData();
                } else {
                    mTradeFragmentSell.resetChData();
                }
                // Page-1 reset restores mT2 only; mT1 keeps whatever the page-0 panel last set.
                mT2 = "CADT/CNY";
                txt_bill.setText(mT2);
                txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈5");
                popWindowRight.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() { //搜索
            @Override
            public void onClick(View v) {
                HashMap<String, String> query = mSelectShaixuanAdapter.getQuery();
                if (viewpager.getCurrentItem() == 0) {
                    mTradeFragmentBuy.searChData(query);
                } else {
                    mTradeFragmentSell.searChData(query);
                }


                // Same CNY-value rule as the page-0 panel, but it writes mT2.
                if (query.containsValue("CNY")) {
                    mT2 = "CADT/CNY";
                    txt_bill.setText(mT2);
                    txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈5");
                } else {
                    mT2 = "CADT/CAD";
                    txt_bill.setText(mT2);
                    txt_bill_cankao.setText(getString(R.string.otc_trade_price) + " " + mT2 + "≈1");
                }
                popWindowRight.dismiss();
            }
        });
        setBackgroundAlpha(0.5f);
        popWindowRight.showAsDropDown(appbar);
        //添加pop窗口关闭事件
        popWindowRight.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the host activity window's alpha: 0.5f dims the screen behind a popup and 1f
        // restores it. It goes through getActivity, so it relies on the fragment still being
        // attached when a popup shows or closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


}
