/*
 * Shows a searchable, letter-grouped list of US areas and hands the one the user taps back to the
 * calling activity as the "area" extra with RESULT_OK. On create it builds the views, wires the
 * listeners, then requests the area list from KYCApi behind a progress dialog. The response is
 * kept in allList as the source for every search, while list holds the rows on screen, filtered
 * and sorted. The adapter is built on that same list object, so each change to list is followed by
 * notifyDataSetChanged. The language from LanguageUtils.getCountry chooses English names and
 * pinyin when it is "en" and Chinese ones otherwise, for display, grouping, sorting and search
 * alike.
 */
package com.calvivan.adt.ui.kyc.areaselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.USAreaBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.webview.SectionDecoration4;
import com.calvivan.adt.utils.KeyboardStateObserver;
import com.calvivan.adt.utils.LanguageUtils;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.PinyinUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SoftwareUtils;
import com.calvivan.adt.utils.TextChange;
import com.calvivan.adt.widget.IndexBar2;
import com.melvazo.xydialog.dialog.ProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class USACountryActivity extends BaseActivity {


    /*************************************************** 控件布局 **********************************/
    public TextView title, tv;
    /**
     * Exactly one of recyclerFriend, noData and errorData is visible at a time; haveData, noData
     * and dataError switch between them.
     */
    public RelativeLayout delete, noData, errorData;
    public EditText friendAccount;
    public Toolbar toolbar;
    public RecyclerView recyclerFriend;

    /**
     * 字母索引
     */
    public IndexBar2 word; //字母索引控件
    /**
     * 搜索框显示区域
     */
    public LinearLayout llShow1, llShow2;


    /****************************************************** 变量 ***********************************/

    private LinearLayoutManager manager; //RecyclerView 布局管理器
    private USACountryAdapter adapter; //Adapter

    /**
     * Rows currently on screen; the adapter holds this same instance, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<USAreaBean> list = new ArrayList<>(); //数据源

    private String fromFlag = ""; //跳入方式


    /**
     * Forwards each edit of friendAccount to onTextChange, which reruns the search.
     */
    private TextChange textChange; //本地全民搜索输入监听
    /**
     * Pending 500 ms timer that hides the big letter tv; replaced on each index touch.
     */
    private Disposable mDisposable; //显示搜索字符动画
    private String language;
    private UserBean userBean;


    /*******************************************************************监听***********************************************************************/

    @Override
    protected void beforeCrete() {
        //进入透视状态栏
        initSystemBar();
    }

    /**
     * Order matters: initView creates the adapter and textChange that initListener attaches to,
     * and the data is requested last, once the views its callbacks update exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        initView();
        initListener();
        initData();
    }


    /**
     * ************************************初始化*************************************
     **/
    private void initView() {
        /** 标题 */
        title = (TextView) findViewById(R.id.title);
        /** RecyclerView */
        recyclerFriend = (RecyclerView) findViewById(R.id.recyclerFriend);
        /** 中心字母 */
        tv = (TextView) findViewById(R.id.tv);

        /*************************************** 搜索控件 *******************************************/
        /** 删除 */
        delete = (RelativeLayout) findViewById(R.id.delete);
        /** 输入框 */
        friendAccount = (EditText) findViewById(R.id.friendAccount);

        /**toolbar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        /** 空数据 */
        noData = (RelativeLayout) findViewById(R.id.noData);
        /** 数据错误 */
        errorData = (RelativeLayout) findViewById(R.id.errorData);

        /** word */
        word = (IndexBar2) findViewById(R.id.words);
        /** 搜索框显示区域 */
        llShow1 = (LinearLayout) findViewById(R.id.ll_show1);
        llShow2 = (LinearLayout) findViewById(R.id.ll_show2);


        //用Toolbar替换ActionBar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.addres_title));  //自定义标题

        //Adapter
        adapter = new USACountryAdapter(this, list);
        // Built on the field list itself, so in-place changes to list reach the screen after
        // notifyDataSetChanged.
        recyclerFriend.setAdapter(adapter);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerFriend.setLayoutManager(manager);


        // Read once here; the adapter reads LanguageUtils.getCountry on its own in its
        // constructor.
        language = LanguageUtils.getCountry(this);
        // Section grouping comes from the first letter of each row's name after
        // PinyinUtils.getPinyin, upper-cased.
        recyclerFriend.addItemDecoration(new SectionDecoration4(USACountryActivity.this,
                new SectionDecoration4.DecorationCallBack() {
                    @Override
                    public long getGroupId(int position) {
                        char first = 'A';
                        if ("en".equals(language)) {
                            first = Character.toUpperCase(PinyinUtils.getPinyin(list.get(position).getNameEn()).charAt(0));
                        } else {
                            first = Character.toUpperCase(PinyinUtils.getPinyin(list.get(position).getNameCn()).charAt(0));
                        }
                        // The char is widened to its code: a name whose pinyin starts with "t"
                        // gives 'T', returned as 84.
                        return first;
                    }

                    @Override
                    public String getGroupFirstLine(int position) {
                        if ("en".equals(language)) {
                            // Header text for the group: the same upper-cased first letter that
                            // getGroupId turns into the id.
                            return PinyinUtils.getPinyin(list.get(position).getNameEn()).substring(0, 1).toUpperCase();
                        } else {
                            return PinyinUtils.getPinyin(list.get(position).getNameCn()).substring(0, 1).toUpperCase();
                        }
                    }
                }));
        // Touching a letter on the index bar calls updateWord with that letter.
        word.setListener(this::updateWord);


        /****************************************搜索控件**************************/
        /**监听输入框内容变化*/
        textChange = new TextChange();

        //初始化隐藏搜索输入区域
        llShow2.setVisibility(View.GONE);
    }

    /**
     * Hooks up input, search, scrolling and row clicks, and keeps the search area llShow2 shown
     * while the field has focus or the keyboard is up, hidden otherwise.
     */
    private void initListener() {
        /**  回车键隐藏输入法*/
        friendAccount.setOnKeyListener(keyListener);
        /**  输入框   */
        friendAccount.addTextChangedListener(textChange);
        /**  输入框 内容变动 */
        textChange.setOnTextChange(onTextChange);
        /**  输入点击监听 */
        friendAccount.setOnTouchListener(touchListener);
        /**  Toolbar返回监听 */
        toolbar.setNavigationOnClickListener(v -> finish());
        /**  RecyclerView监听 */
        recyclerFriend.addOnScrollListener(onScrollListener);
        /**  适配器点击监听 */
        adapter.setOnClickListener(OnClickListener);

        /** 加软键盘的监听  */
        KeyboardStateObserver.getKeyboardStateObserver(USACountryActivity.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                llShow2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHide() {
                llShow2.setVisibility(View.GONE);
            }
        });


        // Clearing the text fires onTextChange, and searchData then refills list with every row,
        // since any name contains the empty string.
        delete.setOnClickListener(v -> {
            friendAccount.setText("");
        });


        /**  展开搜索输入 */
        llShow1.setOnClickListener(v -> {
            // The field is made focusable and focused before the keyboard opens, so typed text
            // goes straight into it.
            llShow2.setVisibility(View.VISIBLE);
            friendAccount.setFocusable(true);
            friendAccount.setFocusableInTouchMode(true);
            friendAccount.requestFocus();
            SoftwareUtils.show(friendAccount);
        });

        /** 输入框 焦点 监听 */
        friendAccount.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {//获得焦点
                llShow2.setVisibility(View.VISIBLE);
            } else {//失去焦点
                llShow2.setVisibility(View.GONE);
            }
        });

    }

    /*************************************************************************** listener *****************************************************************************/
    /**
     * 输入框内容变动 监听
     **/
    private TextChange.OnTextChange onTextChange = s -> {
        // delete is shown only while the field has text.
        if (haveString(friendAccount)) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        // Reruns on every change, deletions included, each time starting again from allList.
        searchData();
    };

    /*******************
     * 输入框 点击事件
     ******************************/
    private View.OnTouchListener touchListener = (v, event) -> {
        friendAccount.setCursorVisible(true);
        // Returning false leaves the touch unconsumed, so the EditText still handles it itself.
        return false;
    };

    /**
     * 适配器点击事件
     **/
    private USACountryAdapter.OnClickListener OnClickListener = (v, p) -> {
        Intent intent = new Intent();
        // p indexes list as currently filtered and sorted, because the adapter draws from that
        // same list; the caller reads the bean back under the "area" key.
        intent.putExtra("area", list.get(p));
        setResult(RESULT_OK, intent);
        finish();
    };

    /**
     * 输入软键盘 隐藏
     **/
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter hides the soft keyboard; the key action is not checked, so this runs for the
            // press and the release alike.
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returning false leaves the key for the field to handle as well.
            return false;
        }
    };


    /**
     * 滑动时同步索引字母
     **/
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                //获取可视的第一个view
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                // The first visible row's first pinyin letter becomes the index bar's highlighted
                // letter, keeping the bar in step while scrolling.
                int topPosition = linearManager.findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition gives -1 when no row is laid out, e.g. after a
                // search leaves list empty, so that case is skipped.
                if (topPosition >= 0) {
                    String leftStr = "";
                    if (notEmpty(language) && "en".equals(language)) {
                        // Uses the bean's stored pinyin, not PinyinUtils as the section headers
                        // do, and passes the letter without changing its case.
                        leftStr = list.get(topPosition).getPinyinEn().substring(0, 1);
                    } else {
                        leftStr = list.get(topPosition).getPinyinCn().substring(0, 1);
                    }
                    word.setTouchIndex(leftStr);
                }
            }
        }
    };


    /***************************************************************** 全民搜索 *********************************************************************/
    private List<USAreaBean> allList = new ArrayList<>();

    /**
     * *****************************************加载数据**********************************************************
     **/
    private void initData() {
        userBean = (UserBean) SaveObjectTools.getInstance(USACountryActivity.this).getObjectData(
                "userBean");

        areaList();
    }


    /**
     * The dialog cannot be closed by touching outside it; both the success and the error path
     * dismiss it before updating the views.
     */
    private void areaList() {

        //请求前配置项
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();

        KYCApi.getInstance().usAreaList(getBaseParams())
                .subscribe(new BaseSubscriber<List<USAreaBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<USAreaBean> areaBeanList) {
                        progressDialog.dismiss();
                        onSuccess(areaBeanList);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progressDialog.dismiss();
                        showToast(e.getMsg());
                        // list is left as it was, so this only redraws; dataError then covers the
                        // list with the error view.
                        adapter.notifyDataSetChanged();
                        dataError();
                    }
                });
    }

    public void onSuccess(List<USAreaBean> areaBeanList) {
        // An empty result shows the empty view and leaves list and allList as they were.
        if (isEmpty(areaBeanList)) {
            //无数据
            noData();
            return;
        }
        //数据正常
        haveData();

        list.clear();
        // allList keeps the response object in the order received, while list gets the same beans
        // in its own ArrayList, so sorting and filtering list never reorder allList.
        allList = areaBeanList;
        list.addAll(areaBeanList);
        //排序
        if (notEmpty(language) && "en".equals(language)) {
            // Sorting puts rows with the same first letter next to each other; updateListView
            // stops at the first match from the top, so the match is the start of that letter's
            // run.
            Collections.sort(list, (c1, c2) -> c1.getPinyinEn().compareTo(c2.getPinyinEn()));
        } else {
            Collections.sort(list, (c1, c2) -> c1.getPinyinCn().compareTo(c2.getPinyinCn()));
        }
        adapter.notifyDataSetChanged();
    }


/*******************
 *
 * 字母搜索
 *******************************/

    /**
     * 显示动画, 让RecyclerView 滚寻找相同字母
     */
    private void updateWord(String str) {
        // Shows the touched letter large in tv, then hides it 500 ms after the last touch.
        tv.setText(str);
        tv.setVisibility(View.VISIBLE);
        Loggers.e("mDisposable");
        // Cancelling the previous timer stops an earlier touch from hiding tv while the finger is
        // still moving across letters.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The timer waits on the io scheduler and hides tv back on the main thread, where views
        // may be changed.
        mDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    tv.setVisibility(View.GONE);
                });
        // Also tracked in compositeDisposable, alongside the network subscription.
        compositeDisposable.add(mDisposable);

        updateListView(str);
    }


    /**
     * 滚动到相同字母
     */
    private void updateListView(String str) {
        // Linear scan of the current rows. With rows starting A, A, C, touching C scrolls to index
        // 2, and touching B scrolls nothing.
        for (int i = 0; i < list.size(); i++) {
            String leftStr = "";
            if (notEmpty(language) && "en".equals(language)) {
                leftStr = list.get(i).getPinyinEn().substring(0, 1);
            } else {
                leftStr = list.get(i).getPinyinCn().substring(0, 1);
            }
            if (str.equals(leftStr)) {
                // Offset 0 puts the matched row at the very top, not merely somewhere on screen.
                manager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /*******************
     * 搜索
     *******************************/

    private void searchData() {
        // Rebuilds list from allList: a row stays if its shown name contains the typed text,
        // compared case-sensitively by String.contains, so "tex" does not match "Texas".
        list.clear();
        String data = getEditString(friendAccount);

        if (notEmpty(language) && "en".equals(language)) {
            for (USAreaBean area : allList) {
                if (area.getNameEn().contains(data)) {
                    list.add(area);
                }
            }
        } else {
            for (USAreaBean area : allList) {
                if (area.getNameCn().contains(data)) {
                    list.add(area);
                }
            }
        }

        // No match hides the list and shows the empty view.
        if (isEmpty(list)) {
            noData();
            return;
        }

        haveData();
        //排序
        if (notEmpty(language) && "en".equals(language)) {
            // allList keeps the order received, so the filtered rows are sorted again the same way
            // as on load.
            Collections.sort(list, (c1, c2) -> c1.getPinyinEn().compareTo(c2.getPinyinEn()));
        } else {
            Collections.sort(list, (c1, c2) -> c1.getPinyinCn().compareTo(c2.getPinyinCn()));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * **************设置视图展示**************
     **/
    private void haveData() {
        recyclerFriend.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    private void noData() {
        recyclerFriend.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }


    /**
     * Reached only from the request's error path.
     */
    private void dataError() {
        recyclerFriend.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }
}
