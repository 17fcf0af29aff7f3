/*
 * Shows the user's contacts from the server as a list sorted by pinyin, with a letter index bar, a
 * search box that filters by memo, and add, edit and delete actions. The adapter reads list, the
 * filtered and sorted copy on screen. allList keeps the last full server result, which searchData
 * filters from. initData fetches the contacts again after a delete, and whenever
 * AddContactActivity, started with request code 2456, returns RESULT_OK. When the screen is opened
 * with FROM set to PayFragment, tapping a contact returns its memo and account to the caller.
 */
package com.calvivan.adt.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.ContactBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.KeyboardStateObserver;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SoftwareUtils;
import com.calvivan.adt.widget.Divider2;
import com.calvivan.adt.widget.IndexBar2;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactActivity extends BaseActivity {

  public TextView title;
  public RecyclerView recyclerFriend;
  public TextView tv;
  public RelativeLayout delete;
  public EditText friendAccount;
  public Toolbar toolbar;
  /**
   * Exactly one of recyclerFriend, noData and errorData is visible, as set by haveData, noData or
   * dataError.
   */
  public RelativeLayout noData,errorData;
  public IndexBar2 word;
  public LinearLayout llShow1;
  public LinearLayout llShow2;
  /**
   * Timer that hides the letter overlay tv. It is kept so that a newer letter can cancel it.
   */
  Disposable mDisposable;
  private ContactAdapter adapter;
  private LinearLayoutManager manager;
  /**
   * The adapter was given this instance, so it is cleared and refilled in place and never
   * reassigned.
   */
  private List<ContactBean> list = new ArrayList<>();
  private String fromFlag = "";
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
        //同步右侧索引栏的选中字母
        int p = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 when nothing is shown, so the index bar is
        // updated only for a real row.
        if (p >= 0) {
          word.setTouchIndex(list.get(p).getHeaderWord());
        }
      }
    }
  };
  /**
   * 存放所有的数据以用于数据源对搜索框里的值进行筛选
   */
  private List<ContactBean> allList = new ArrayList<>();
  private UserBean userBean;

  private ContactAdapter.OnClickListener onClickListener = new ContactAdapter.OnClickListener() {
    // Positions index into list, the filtered rows on screen, not into allList.
    @Override
    public void onClick(View view, int pos) {
      // Outside the pay flow, tapping a row does nothing.
      if (notEmpty(fromFlag) && fromFlag.equals("PayFragment")) {
        // The memo goes back under "name" and the account under "bundle".
        setResult(RESULT_OK, new Intent().putExtra("name", list.get(pos).getMemo())
            .putExtra("bundle",
                list.get(pos).getAccount()));
        finish();
      }
    }

    @Override
    public void onEdit(View view, int pos) {
      startActivityForResult(
          new Intent(ContactActivity.this, AddContactActivity.class).putExtra("from",
              "edit").putExtra("contact",
              (Serializable) list.get(pos)), 2456);

    }

    @Override
    public void onDelete(View view, int pos) {
      deleteContact(view, pos);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    initSystemBar();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact);
    // The check avoids registering twice if onCreate runs again on this instance.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initView();
    initListener();
    initData();
  }

  private void initData() {
    // Each load builds its own progress dialog, which a touch outside cannot dismiss.
    ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
    builder.cancelTouchout(false);
    ProgressDialog dialog = builder.progress();
    dialog.show();
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.putAll(getBaseParams());
    UserApi.getInstance().linkList(hashMap).subscribe(new BaseSubscriber<List<ContactBean>>(compositeDisposable) {
      @Override
      public void onNext(List<ContactBean> contactBeans) {
        dialog.dismiss();
        if (isEmpty(contactBeans)) {
            noData();
            return;
        }
        haveData();
        list.clear();
        // allList takes the server list itself. list gets a separate copy, so sorting list does
        // not reorder allList.
        allList = contactBeans;
        list.addAll(allList);
        //进行排序
        Collections.sort(list,(o1,o2)->o1.getPinyin().compareTo(o2.getPinyin()));
        adapter.notifyDataSetChanged();
      }
      @Override
      public void onError(ResponThrowable responThrowable) {
          dialog.dismiss();
          showToast(responThrowable.getMsg());
          // On error the adapter redraws whatever list still holds, and the error panel replaces
          // it on screen.
          adapter.notifyDataSetChanged();
          dataError();
      }
    });
  }

  private void initView() {
    title = findViewById(R.id.title);
    recyclerFriend = findViewById(R.id.recyclerFriend);
    tv = findViewById(R.id.tv);
    delete = findViewById(R.id.delete);
    friendAccount = findViewById(R.id.friendAccount);
    toolbar = findViewById(R.id.toolbar);
    noData = findViewById(R.id.noData);
    errorData = findViewById(R.id.errorData);
    word = findViewById(R.id.words);
    llShow1 = findViewById(R.id.ll_show1);
    llShow2 = findViewById(R.id.ll_show2);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    // FROM may be absent. Then notEmpty fails and the default title contact_t2 stays.
    fromFlag = getIntent().getStringExtra("FROM");
    title.setText(getString(R.string.contact_t2));
    if (notEmpty(fromFlag)) {
      if (fromFlag.equals("PayFragment")) {
        title.setText(getString(R.string.contact_t1));
      } else if (fromFlag.equals("MineFragment")) {
        title.setText(getString(R.string.contact_t2));
      }
    }
    adapter = new ContactAdapter(this, list);
    recyclerFriend.setAdapter(adapter);
    manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerFriend.setLayoutManager(manager);
    recyclerFriend.addItemDecoration(new Divider2(this, LinearLayoutManager.VERTICAL));
    word.setListener(letter -> updateWord(letter));
    llShow2.setVisibility(View.GONE);
    // The search panel llShow2 shows while the box has focus. The keyboard observer also shows and
    // hides it.
    friendAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (b) {
          llShow2.setVisibility(View.VISIBLE);
        } else {
          llShow2.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Shows the touched letter for 500 ms and jumps to its group. The previous timer is disposed
   * first, so while the user drags across letters the overlay stays up until 500 ms after the last
   * one.
   */
  private void updateWord(String str) {
    tv.setText(str);
    tv.setVisibility(View.VISIBLE);
    Loggers.e("mDisposable");
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
    mDisposable = Observable.timer(500, TimeUnit.MILLISECONDS).
        subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aLong -> tv.setVisibility(View.GONE));
    addDisposable(mDisposable);
    updateListView(str);
  }

  /**
   * Because list is sorted, the first row whose header word matches is the top of that letter's
   * group. With no match the list does not scroll.
   */
  private void updateListView(String letter) {
    for (int i = 0; i < list.size(); i++) {
      if (letter.equals(list.get(i).getHeaderWord())) {
        manager.scrollToPositionWithOffset(i, 0);
        return;
      }
    }
  }

  private void initListener() {
    toolbar.setNavigationOnClickListener(view -> finish());
    recyclerFriend.addOnScrollListener(onScrollListener);
    adapter.setOnClickListener(onClickListener);
    friendAccount.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The clear button shows only while the box holds text.
        if (haveString(friendAccount)) {
          delete.setVisibility(View.VISIBLE);
        } else {
          delete.setVisibility(View.GONE);
        }
        searchData();
      }
    });
    //判断软键盘出现或隐藏
    KeyboardStateObserver.getKeyboardStateObserver(this)
        .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
          @Override
          public void onKeyboardShow() {
            llShow2.setVisibility(View.VISIBLE);
          }

          @Override
          public void onKeyboardHide() {
            llShow2.setVisibility(View.GONE);
          }
        });

    findViewById(R.id.right).setOnClickListener(view -> goAddContact());
    // Setting "" fires afterTextChanged, so searchData runs with an empty string. Every memo
    // contains "", so the full list comes back.
    delete.setOnClickListener(view -> friendAccount.setText(""));
    llShow1.setOnClickListener(view -> showFirde());

  }

  private void showFirde() {
    llShow2.setVisibility(View.VISIBLE);
    friendAccount.setFocusable(true);
    friendAccount.setFocusableInTouchMode(true);
    friendAccount.requestFocus();
    SoftwareUtils.show(friendAccount);
  }

  private void goAddContact() {
    startActivityForResult(
        new Intent(this, AddContactActivity.class), 2456);
  }

  /**
   * Rebuilds list from allList on every text change, using a case-sensitive substring match on
   * memo. For example, "An" matches "Anna" but not "anna". An empty result shows the no-data
   * panel.
   */
  private void searchData() {
    list.clear();
    //获取输入框里面的值为筛选做准备
    String shopName = getEditString(friendAccount);
    //对分组列表里面的数据进行筛选
    for (ContactBean groupedListBean : allList) {
      if (groupedListBean.getMemo().contains(shopName)) {
        list.add(groupedListBean);
      }
    }
    if (isEmpty(list)) {
      noData();
      return;
    }
    haveData();
    //进行排序
    Collections.sort(list,(o1,o2)->o1.getPinyin().compareTo(o2.getPinyin()));
    adapter.notifyDataSetChanged();

  }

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

  private void dataError() {
    recyclerFriend.setVisibility(View.GONE);
    noData.setVisibility(View.GONE);
    errorData.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The add and edit screens share this request code, so a successful return from either reloads
    // the list.
    if (requestCode == 2456 && resultCode == RESULT_OK) {
      initData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFriednDetailToPay(EventBusType type) {
    // A FRIENDDETAILTOPAY event posted from elsewhere closes this screen.
    if (type.getBusType() == EventBusType.BusType.FRIENDDETAILTOPAY) {
      finish();
    }
    if (type.getBusType() == EventBusType.BusType.ADDORDELETEFRIEND) {
    }
  }

  private void deleteContact(View view, int pos) {
    // Deletion happens only after the user confirms. Cancel just closes the dialog.
    new XyDialog2.Builder(this).message(getString(R.string.contact_link_detel))
        .setPositiveButtonListener(getString(R.string.contact_link_ok), (tag, dialog, which) -> {
          reamlyDel(pos);
          dialog.dismiss();
        }).setNegativeButtonListener(getString(R.string.contact_link_cancel),(tag,targetDialog,which)->{
            targetDialog.dismiss();
        }).createNoticeDialog()
        .show();

  }

  private void reamlyDel(int pos) {
    ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
    builder.cancelTouchout(false);
    ProgressDialog dialog = builder.progress();
    dialog.show();
    HashMap<String, String> hashMap = new HashMap<>();
    // pos refers to the filtered list on screen, so the linkId belongs to the row the user tapped.
    hashMap.put("linkId",list.get(pos).getLinkId());
    hashMap.putAll(getBaseParams());
    UserApi.getInstance().deleteList(hashMap).subscribe(new BaseSubscriber<List<ContactBean>>(compositeDisposable) {
      @Override
      public void onNext(List<ContactBean> contactBeans) {
        dialog.dismiss();
        // The reload shows the full list again. The search text is applied again only when it next
        // changes.
        initData();
      }
      @Override
      public void onError(ResponThrowable responThrowable) {
        dialog.dismiss();
        showToast(responThrowable.getMsg());
      }
    });
  }
}
