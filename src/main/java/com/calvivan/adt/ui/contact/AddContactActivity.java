/*
 * Lets the user enter or scan a contact name and address, checks the address by running the
 * isValidAddress function of a local asset page loaded into a WebView, and then creates or edits
 * the contact on the server. A save runs onAddContact, then checkWebLoad, which waits until the
 * page has loaded, then checkValidAddress. Its JavaScript result goes through mHandler either to
 * an invalid-address toast or to sendSrivesData, which picks addFriend or editFriend. One progress
 * dialog is shown when the check starts and is closed through mHandlerDiss when the check fails or
 * the server call returns. On success the activity sets RESULT_OK and finishes.
 */
package com.calvivan.adt.ui.contact;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.ContactBean;
import com.calvivan.adt.net.model.WalletT;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.QrUtils;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressTextDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class AddContactActivity extends BaseActivity {


  public EditText contact_name, contact_addres;
  public ImageView img_san_contact;
  public WebView webView;
  public FrameLayout back;
  public TextView title;
  ContactBean contactBean;
  String from;
  ProgressTextDialog dialog;
  private boolean isWebLoadFinsh = false;
  private long mTimeClick = 0L;
  /**
   * Message codes: 1 retries checkWebLoad with the address carried in obj, 2 shows the
   * invalid-address toast, 3 sends the contact to the server. Posting here runs the JavaScript
   * callback's follow-up on this handler's looper.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        checkWebLoad((String) msg.obj);
      } else if (msg.what == 2) {
        showToast(getString(R.string.contact_add_inval));

      } else if (msg.what == 3) {
        sendSrivesData();
      }
    }
  };

  /**
   * Any message closes the progress dialog. disDialogP posts here so that the JavaScript and
   * network callbacks close the dialog through the handler's looper.
   */
  Handler mHandlerDiss = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      dissDailogP();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    initSystemBar();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_add);
    initView();
    initView();
    initData();
    initListener();
    initWebView();
  }

  private void initData() {
    title.setText(R.string.contact_add_ti);
    from = getIntent().getStringExtra("from");
    // Edit mode applies only when the "from" extra is "edit". It then expects a ContactBean under
    // "contact", which ContactActivity.onEdit supplies, fills both fields from it and places each
    // cursor at the end of the text.
    if (notEmpty(from) && from.equals("edit")) {
      title.setText(R.string.contact_edit_ti);
      contactBean = (ContactBean) getIntent().getSerializableExtra("contact");
      contact_name.setText(notEmpty(contactBean.getMemo()) ? contactBean.getMemo() : "");
      contact_name.setSelection(contact_name.getText().toString().trim().length());

      contact_addres
          .setText(notEmpty(contactBean.getAccount()) ? contactBean.getAccount() : "");
      contact_addres.setSelection(contact_addres.getText().toString().trim().length());
    }
  }

  public void onAddContact(View v) {
    final String name = contact_name.getText().toString()
        .trim();
    final String address = contact_addres.getText().toString()
        .trim();
    // Both values are trimmed and must be non-empty. Otherwise a toast names the missing field and
    // no check or request starts.
    if (TextUtils.isEmpty(name)) {
      showToast(R.string.contact_add_input_1);
      return;
    }
    if (TextUtils.isEmpty(address)) {
      showToast(R.string.contact_add_input_addres_2);
      return;
    }
    checkWebLoad(address);
  }

  private void initListener() {
    back.setOnClickListener(view -> {
      AddContactActivity.this.finish();
    });
    img_san_contact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The camera permission is requested first, and scan runs only from the grant callback.
        new PermissionUtils()
            .getInstance(AddContactActivity.this)
            .permissions("android.permission.CAMERA")
            .errHint(getString(R.string.permissions_canera))
            .permission(permissions -> AddContactActivity.this.scan())
            .start();
      }
    });
  }

  final void scan() {
    QrUtils.getInstance(this)
        .startScan(this, msg -> {
          Loggers.e("P2 Scan succeeded：" + msg);
          // Scanned text replaces the address field as is. It is checked only when the user saves.
          contact_addres.setText(msg);
        });
  }

  private void initView() {
    contact_name = findViewById(R.id.contact_name);
    img_san_contact = findViewById(R.id.img_san_contact);
    contact_addres = findViewById(R.id.contact_addres);
    webView = findViewById(R.id.webView);
    back = findViewById(R.id.back);
    title = findViewById(R.id.title);
  }

  private void initWebView() {


    webView.getSettings().setJavaScriptEnabled(true);
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setAppCacheEnabled(true);
    if (Build.VERSION.SDK_INT >= 21) {
      // Pages may load http content inside https pages on API 21 and later.
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Remote debugging of the WebView is on only when the app is built debuggable.
      WebView.setWebContentsDebuggingEnabled(
          (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    webView.setWebViewClient(new WebViewClient() {
      @Override
      @Deprecated
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns true for every URL, so the WebView never follows a navigation itself. Only URLs
        // that pass isAssetUrl are loaded again explicitly.
        if (isAssetUrl(url)) {
          view.loadUrl(url);
        }
        return true;
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        new WebSSLDialog(webView, handler, error);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // checkWebLoad reads this flag. Until the page finishes loading, isValidAddress cannot be
        // called.
        isWebLoadFinsh = true;
        super.onPageFinished(view, url);
      }
    });
    // The extra slash is harmless because the path is read as "//android_asset/index.html", and
    // isAssetUrl collapses leading slashes.
    webView.loadUrl("file:////android_asset/index.html");

  }

  public boolean isWebLoadFinsh() {
    return isWebLoadFinsh;
  }

  private static boolean isAssetUrl(String url) {
    if (url == null) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    return "file".equalsIgnoreCase(uri.getScheme())
        && TextUtils.isEmpty(uri.getAuthority())
        && path != null
        && !path.contains("..")
        && path.replaceFirst("^/+", "/").startsWith("/android_asset/");
  }

  public void checkValidAddress(final String address) {
    // the address is passed as a quoted JS string literal so it cannot break out of the call
    webView.evaluateJavascript("javascript:isValidAddress(" + JSONObject.quote(address) + ")",
        new ValueCallback<String>() {
          @Override
          public void onReceiveValue(String value) {
            try {
              // Gson parses the JSON text that evaluateJavascript returns into WalletT. If the
              // result is "null", the WalletT is null and reading wallet throws, so the catch
              // block runs, which only closes the dialog.
              Gson gson = new Gson();
              WalletT walletT = gson.fromJson(value, WalletT.class);
              if (walletT.wallet) {
                mHandler.sendEmptyMessage(3);
              } else {
                disDialogP();
                mHandler.sendEmptyMessage(2);
              }
              Log.e(" signeddata ", value);
            } catch (Exception e) {
              disDialogP();
              e.printStackTrace();
            }
            Log.e("value", " data : " + value);
          }
        });
  }

  /**
   * The dialog is shown before anything else. While the page is loading, the request is retried
   * every 1000 ms, and mTimeClick records when each retry is scheduled. A repeat call within 900
   * ms of that returns at once. Example: at t=0 the page is not ready, so a retry is set for
   * t=1000. A tap at t=500 returns early. At t=1000 the retry passes the 900 ms test and either
   * checks the address or schedules again.
   */
  public void checkWebLoad(final String msg) {
    showPDailog(
        (getResources().getString(R.string.common_being)));

    if ((System.currentTimeMillis() - mTimeClick) < 900) {
      return;
    }

    if (isWebLoadFinsh()) {
      checkValidAddress(msg);
    } else {
      mTimeClick = System.currentTimeMillis();
      Message message = new Message();
      message.obj = msg;
      message.what = 1;
      mHandler.sendMessageDelayed(message, 1000);
    }

  }


  /**
   * The dialog is built once and reused. Its text is replaced on every call, even when it is
   * already showing.
   */
  public void showPDailog(final String msg) {

    if (dialog == null) {
      ProgressTextDialog.Builder builder = new ProgressTextDialog.Builder(this);
      builder.cancelTouchout(false);
      dialog = builder.progress();
      dialog.setCanceledOnTouchOutside(false);
    }
    if (!dialog.isShowing()) {
      dialog.show();
    }
    dialog.setContext(msg);
  }

  private void dissDailogP() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void disDialogP() {
    mHandlerDiss.sendEmptyMessage(1);

  }


  private void sendSrivesData() {
    // -- 调用接口
    final String name = contact_name.getText().toString()
        .trim();
    final String address = contact_addres.getText().toString()
        .trim();
    // The edit request needs the edit flag, a bean and a non-empty linkId. Without them a new
    // contact is added. The fields are read again here, so the text sent is whatever they hold
    // after the check.
    if (notEmpty(from) && from.equals("edit") && notNull(contactBean) && notEmpty(
        contactBean.getLinkId())) {

      editFriend( name,address);
    } else {
      addFriend(name, address);
    }
  }

  private void addFriend(String name, String address) {
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("account",address);
    hashMap.put("memo",name);
    // Base parameters are added last, so they would replace account or memo if they used the same
    // keys.
    hashMap.putAll(getBaseParams());
    UserApi.getInstance().addList(hashMap).subscribe(new BaseSubscriber<List<ContactBean>>(compositeDisposable) {
      @Override
      public void onNext(List<ContactBean> contactBeans) {
        disDialogP();
        // ContactActivity reloads its list when it receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
      }
      @Override
      public void onError(ResponThrowable responThrowable) {
        disDialogP();
        showToast(responThrowable.getMsg());
      }
    });
  }

  private void editFriend(String name, String address) {
    HashMap<String, String> hashMap = new HashMap<>();
    // linkId identifies which server-side contact the new account and memo replace.
    hashMap.put("linkId",contactBean.getLinkId());
    hashMap.put("account",address);
    hashMap.put("memo",name);
    hashMap.putAll(getBaseParams());
    UserApi.getInstance().editList(hashMap).subscribe(new BaseSubscriber<List<ContactBean>>(compositeDisposable) {
      @Override
      public void onNext(List<ContactBean> contactBeans) {
        disDialogP();
        setResult(RESULT_OK);
        finish();
      }

      @Override
      public void onError(ResponThrowable responThrowable) {
        disDialogP();
        showToast(responThrowable.getMsg());
      }
    });
  }
}
