/*
 * Lets the user pick a country or area from a list fetched from the server, and returns the choice
 * to the caller. onCreate wires views, then listeners, then starts the request; the response is
 * kept whole in allList and copied into list, which the adapter, the section headers, the letter
 * index and the scroll sync all read by position. Typing in the search box filters allList into
 * list by name and re-sorts it, so list must always stay in the displayed order. Tapping a row
 * finishes with RESULT_OK and the chosen CountryBean in the "area" extra.
 */
package com.calvivan.adt.ui.addres;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CountryBean;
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

/**
 * 选择地区
 */
public class CountryActivity extends BaseActivity {
    public TextView title;
    public Toolbar toolbar;
    public RecyclerView recyclerFriend;
    private CountryAdapter adapter;
    private LinearLayoutManager manager;
    private UserBean userBean;
    public IndexBar2 word;
    private Disposable mDisposable;
    public TextView tv;
    public EditText friendAccount;
    public RelativeLayout noData;
    public RelativeLayout errorData;
    public RelativeLayout delete;
    private String language;
    /**
     * Shared with the adapter as its data list, so this list is changed in place and not replaced;
     * only a following notifyDataSetChanged makes changes visible.
     */
    private List<CountryBean> list = new ArrayList<>();
    private String fromFlag = "";
    public LinearLayout llShow1, llShow2;
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // The order matters: initListener uses textChange and the adapter, which initView creates,
        // and initData should only start loading once the views and listeners exist.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        this.title = (TextView) this.findViewById(R.id.title);
        this.recyclerFriend = (RecyclerView) this.findViewById(R.id.recyclerFriend);
        this.tv = (TextView) this.findViewById(R.id.tv);
        this.delete = (RelativeLayout) this.findViewById(R.id.delete);
        this.friendAccount = (EditText) this.findViewById(R.id.friendAccount);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.noData = (RelativeLayout) this.findViewById(R.id.noData);
        this.errorData = (RelativeLayout) this.findViewById(R.id.errorData);
        this.word = (IndexBar2) this.findViewById(R.id.words);
        this.llShow1 = this.findViewById(R.id.ll_show1);
        this.llShow2 = this.findViewById(R.id.ll_show2);
        this.toolbar.setTitle("");
        this.setSupportActionBar(this.toolbar);
        title.setText(getString(R.string.addres_title));
        adapter = new CountryAdapter(this, list);
        this.recyclerFriend.setAdapter(this.adapter);
        this.manager = new LinearLayoutManager(this);
        this.manager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerFriend.setLayoutManager(this.manager);
        // A language of "en" selects English names and pinyin throughout this screen; any other
        // value, null included, uses the Chinese fields.
        this.language = LanguageUtils.getCountry(this);
        this.recyclerFriend.addItemDecoration(new SectionDecoration4(this, new SectionDecoration4.DecorationCallBack() {

            /**
             * 获取组标题
             */
            @Override
            public String getGroupFirstLine(int position) {
                if ("en".equals(language)) {
                    // The header text is the upper-cased first letter of the name's pinyin, so a
                    // row whose name gives "beijing" is shown under "B".
                    return PinyinUtils.getPinyin(list.get(position).getNameEn()).substring(0, 1).toUpperCase();
                } else {
                    return PinyinUtils.getPinyin(list.get(position).getNameCn()).substring(0, 1).toUpperCase();
                }
            }

            /**
             * 作用：判断比较两条记录组名是否相同
             */
            @Override
            public long getGroupId(int pos) {
                if ("en".equals(language)) {
                    // Rows are grouped by the character code of that upper-cased first letter, so
                    // "B" gives 66 and adjacent rows with the same id fall under one header; this
                    // only forms clean groups because list is kept sorted by pinyin.
                    return (long) Character.toUpperCase(PinyinUtils.getPinyin(list.get(pos).getNameEn()).charAt(0));
                } else {
                    return (long) Character.toUpperCase(PinyinUtils.getPinyin(list.get(pos).getNameCn()).charAt(0));
                }
            }

        }));
        this.word.setListener(new IndexBar2.WareHouseChangeListener() {
            @Override
            public void current(String cur) {
                updateWord(cur);
            }
        });
        // Created here and not in initListener, because initListener registers this same object on
        // the search box.
        textChange = new TextChange();
        // llShow2 starts hidden and is then shown or hidden by three sources: focus on the search
        // box, the keyboard observer, and a tap on llShow1.
        llShow2.setVisibility(View.GONE);
        friendAccount.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                llShow2.setVisibility(View.VISIBLE);
            } else {
                llShow2.setVisibility(View.GONE);
            }
        });
    }

    private TextChange textChange;
    /**
     * Runs on every edit of the search box: the delete button is shown only while there is text,
     * and the list is filtered again from allList.
     */
    private TextChange.OnTextChange onTextChange = editable -> {
        if (haveString(this.friendAccount)) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        searchData();
    };

    private View.OnTouchListener touchListener = (v, event) -> {
        friendAccount.setCursorVisible(true);
        // Returning false lets the EditText handle the touch as usual, so the cursor is made
        // visible without taking over focus or selection.
        return false;
    };

    private CountryAdapter.OnClickListener OnClickListener = (v, pos) -> {
        Intent intent = new Intent();
        // pos comes from the adapter's layout position, which indexes the current filtered and
        // sorted list, so the item returned is the one on screen.
        intent.putExtra("area", list.get(pos));
        setResult(RESULT_OK, intent);
        finish();
    };

    private View.OnKeyListener keyListener = (v, keyCode, event) -> {
        // Enter only hides the soft keyboard; returning false still lets the EditText process the
        // key.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(CountryActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                //获取可视的第一个view
                int topPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition gives a negative value when nothing is visible,
                // such as after an empty filter, so the index bar is updated only when a row
                // exists.
                if (topPosition >= 0) {
                    String name = "";
                    if (notEmpty(language) && "en".equals(language)) {
                        // The index bar is highlighted with the first pinyin letter of the top
                        // visible row, so it follows the list while scrolling.
                        name = list.get(topPosition).getPinyinEn().substring(0, 1);
                    } else {
                        name = list.get(topPosition).getPinyinCn().substring(0, 1);
                    }
                    word.setTouchIndex(name);
                }
            }
        }
    };

    private void initListener() {
        this.friendAccount.setOnKeyListener(keyListener);
        this.friendAccount.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
        this.friendAccount.setOnTouchListener(touchListener);
        this.toolbar.setNavigationOnClickListener(v -> this.finish());
        this.recyclerFriend.addOnScrollListener(onScrollListener);
        this.adapter.setOnClickListener(OnClickListener);
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        llShow2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onKeyboardHide() {
                        llShow2.setVisibility(View.GONE);
                    }
                });
        // Clearing the text fires the text-change callback, which hides this button and refilters
        // with an empty query, bringing back the full list.
        delete.setOnClickListener(v -> {
            friendAccount.setText("");
        });
        llShow1.setOnClickListener(v -> {
            llShow2.setVisibility(View.VISIBLE);
            friendAccount.setFocusable(true);
            friendAccount.setFocusableInTouchMode(true);
            friendAccount.requestFocus();
            SoftwareUtils.show(friendAccount);
        });
    }

    private void initData() {
        // The saved user is loaded here but not read anywhere else in this class.
        userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        areaList();
    }

    private void areaList() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        // cancelTouchout(false) keeps the progress dialog from being dismissed by touches outside
        // it while the request runs.
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        BasicCommonApi.getInstance().areaList(getBaseParams())
                .subscribe(new BaseSubscriber<List<CountryBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<CountryBean> countryBeans) {
                        // The dialog is dismissed on both success and error, so it cannot stay on
                        // screen after the request ends.
                        progressDialog.dismiss();
                        onSuccess(countryBeans);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progressDialog.dismiss();
                        showToast(e.getMsg());
                        // The adapter is refreshed before the error panel is shown, so any rows
                        // already in list are redrawn but stay hidden behind that panel.
                        adapter.notifyDataSetChanged();
                        dataError();
                    }

                });
    }

    private List<CountryBean> allList = new ArrayList<>();
    public void onSuccess(List<CountryBean> data) {
        // An empty response shows the empty panel and returns early, leaving list and allList as
        // they were.
        if (isEmpty(data)) {
            noData();
            return;
        }
        haveData();
        this.list.clear();
        // allList keeps the server list as received and list gets a copy, so searchData can clear
        // and refill list without losing the full set.
        this.allList = data;
        this.list.addAll(data);
        if (notEmpty(language) && "en".equals(language)) {
            // Sorting by pinyin puts rows with the same first letter next to each other, which the
            // section headers and the letter lookup both rely on.
            Collections.sort(list, (o1,o2) -> o1.getPinyinEn().compareTo(o2.getPinyinEn()));
        } else {
            Collections.sort(list, (o1,o2) -> o1.getPinyinCn().compareTo(o2.getPinyinCn()));
        }
        adapter.notifyDataSetChanged();
    }

    private void updateWord(String cur) {
        tv.setText(cur);
        tv.setVisibility(View.VISIBLE);
        Loggers.e("mDisposable");
        // Each new letter disposes the previous hide timer, so during a quick drag across the bar
        // the letter stays visible until 500 ms after the last change.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = Observable
                .timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> tv.setVisibility(View.GONE));
        // Added to compositeDisposable so a pending timer can also be cancelled together with the
        // activity's other subscriptions.
        compositeDisposable.add(mDisposable);
        updateListView(cur);
    }

    private void updateListView(String name) {
        // Scrolls to the first row whose pinyin starts with the touched letter; the comparison is
        // exact and case-sensitive, and if nothing matches the list does not move.
        for (int i = 0; i < list.size(); i++) {
            String word = "";
            if (notEmpty(language) && "en".equals(language)) {
                word = list.get(i).getPinyinEn().substring(0, 1);
            } else {
                word = list.get(i).getPinyinCn().substring(0, 1);
            }
            if (name.equals(word)) {
                manager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    private void searchData() {
        this.list.clear();
        String pinyin = getEditString(friendAccount);
        if (notEmpty(language) && "en".equals(language)) {
            for (CountryBean friendBean : allList) {
                // Matching is a case-sensitive substring test on the displayed name, and an empty
                // query matches every entry, so clearing the box restores all of allList.
                if (friendBean.getNameEn().contains(pinyin)) {
                    this.list.add(friendBean);
                }
            }
        } else {
            for (CountryBean friendBean : allList) {
                if (friendBean.getNameCn().contains(pinyin)) {
                    this.list.add(friendBean);
                }
            }
        }

        // When nothing matches, the empty panel replaces the list and list stays empty until the
        // next edit.
        if (isEmpty(this.list)) {
            noData();
            return;
        }
        haveData();
        // Filtered results are sorted again by pinyin so the headers and the letter index stay
        // consistent after a search.
        if (notEmpty(language) && "en".equals(language)) {
            Collections.sort(list, (o1,o2) -> o1.getPinyinEn().compareTo(o2.getPinyinEn()));
        } else {
            Collections.sort(list, (o1,o2) -> o1.getPinyinCn().compareTo(o2.getPinyinCn()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * haveData, noData and dataError each show exactly one of the list, the empty panel and the
     * error panel, and hide the other two.
     */
    private void haveData() {
        this.recyclerFriend.setVisibility(View.VISIBLE);
        this.noData.setVisibility(View.GONE);
        this.errorData.setVisibility(View.GONE);
    }

    private void noData() {
        this.recyclerFriend.setVisibility(View.GONE);
        this.noData.setVisibility(View.VISIBLE);
        this.errorData.setVisibility(View.GONE);
    }

    private void dataError() {
        this.recyclerFriend.setVisibility(View.GONE);
        this.noData.setVisibility(View.GONE);
        this.errorData.setVisibility(View.VISIBLE);

    }

}
