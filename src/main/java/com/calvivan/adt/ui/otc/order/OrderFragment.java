/*
 * Shows a paged list of OTC orders for one status, with a filter popup and a route to each order's
 * detail screen. onActivityCreated turns the fragment argument into a status code, and every
 * onResume reloads from page 1 and prefetches the filter options. getHisList builds the query from
 * the stored user, the page counter, the status and any active filter parameters. getOrderList
 * then appends the results, advances `pages`, and switches between the list, empty and error
 * views. Tapping a row first fetches that order's details and only then opens OrderDetailActivity.
 * Search and reset in the popup replace the filter parameters and reload from page 1.
 */
package com.calvivan.adt.ui.otc.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.OrdersBean;
import com.calvivan.adt.net.model.OtcOrderBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.ctc.SelectShaixuanAdapter;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.widget.SFPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 订单列表Fragment
 */
public class OrderFragment extends BaseFragment {

	public Toolbar toolbar;
	public TextView title;
	public RelativeLayout noData, errorData;
	public RecyclerView recyclerView;
	public ImageView img_san;// 筛选
	public SmartRefreshLayout refreshLayout;
	public AppBarLayout appbar;

	public static final String ARGUMENT = "argument";
	/**
	 * Set in onActivityCreated; it stays null for any argument other than the three mapped there.
	 */
	private String status;// 0挂卖，1挂买 ，2已完成，3异常，4已取消，5进行中
	/**
	 * This same list is handed to OrderAdapter; this class changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<OtcOrderBean> orderBeanList = new ArrayList<>();

	private OrderAdapter adapter;
	private UserBean userBean;

	private ViewGroup mView;
	SaveObjectTools tools;
	// 交易类型
	private String type = "";
	boolean authType = false;

	/**
	 * The argument is matched against "going", "complete" and "over" in onActivityCreated.
	 */
	public static OrderFragment newInstance(String status) {
		Bundle args = new Bundle();
		args.putString(ARGUMENT, status);
		OrderFragment fragment = new OrderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Views and listeners are built only on the first call, and later calls reuse the same
		// view.
		if (mView == null) {
			mView = (ViewGroup) inflater.inflate(R.layout.fragment_otc_order, container, false);

			initView(mView);
			initListener();
		}
		// A View can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			String mArgument = bundle.getString(ARGUMENT);
			// Mapping: "going" → "5", "complete" → "2", "over" → "4". This runs before onResume,
			// so status is set before initData's first request.
			if ("going".equals(mArgument)) {
				status = "5";
			} else if ("complete".equals(mArgument)) {
				status = "2";
			} else if ("over".equals(mArgument)) {
				status = "4";
			}
		}

	}

	private void initView(View view) {
		tools = SaveObjectTools.getInstance(getActivity());
		recyclerView = view.findViewById(R.id.recyclerView);
		title = view.findViewById(R.id.title);
		img_san = view.findViewById(R.id.img_san);
		refreshLayout = view.findViewById(R.id.refreshLayout);
		toolbar = view.findViewById(R.id.toolbar);
		noData = view.findViewById(R.id.noData);
		errorData = view.findViewById(R.id.errorData);
		appbar = view.findViewById(R.id.appbar);

		toolbar.setNavigationOnClickListener(v -> {
			getActivity().finish();
		});
		title.setText(R.string.otc_order_order);
		img_san.setVisibility(View.VISIBLE);
		img_san.setImageResource(R.mipmap.icon_cw_rd);
		// Tapping the icon again closes an open popup. If the options have not arrived yet, they
		// are fetched and the popup opens on success.
		img_san.setOnClickListener(v -> {
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
				return;
			}
			if (dataList == null) {
				getSelectData(true);
			} else {
				showPopWindos();
			}
		});

		LinearLayoutManager manage = new LinearLayoutManager(getActivity());
		manage.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manage);

		// Read once; if it is null, getHisList never sends a request.
		userBean = (UserBean) tools.getObjectData("userBean");

		adapter = new OrderAdapter(orderBeanList, getActivity());
		recyclerView.setAdapter(adapter);
		// The hidden app bar still serves as the popup's drop-down anchor.
		appbar.setVisibility(View.GONE);
	}

	private void initListener() {

		refreshLayout.setOnRefreshLoadmoreListener(onRefreshLoadmoreListener);
		adapter.setListener(onClickListener);

	}

	/**
	 * Next page to request; it resets to 1 on refresh, search, reset and resume, and is
	 * incremented only in getOrderList.
	 */
	public int pages = 1;

	private OnRefreshLoadmoreListener onRefreshLoadmoreListener = new OnRefreshLoadmoreListener() {
		@Override
		public void onLoadmore(RefreshLayout refreshlayout) {
			// Requests whatever page pages currently holds, without clearing the list.
			getHisList(false);
		}

		@Override
		public void onRefresh(RefreshLayout refreshlayout) {
			// Clearing before the request means the list is empty while page 1 loads, and
			// resetNoMoreData lets load-more run again.
			pages = 1;
			orderBeanList.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.resetNoMoreData();
			getHisList(false);
		}
	};

	private OrderAdapter.OnClickListener onClickListener = new OrderAdapter.OnClickListener() {
		@Override
		public void onClick(View v, int postion) {
			// Both orderId and type must be non-empty for anything to happen.
			if (notNull(getActivity()) && notNull(orderBeanList) && !orderBeanList.isEmpty() && notEmpty(orderBeanList.get(postion).getOrderId()) && notEmpty(orderBeanList.get(postion).getType())) {
				type = orderBeanList.get(postion).getType();// 0买， 1 卖
				authType = orderBeanList.get(postion).isAuthType();// true 卖出， fale 买入
				// Example: a row with type "0" and authType true gives type "1". Any other value
				// is kept.
				if (authType && notEmpty(type)) {
					if ("0".equals(type)) {
						type = "1";
					} else if ("1".equals(type)) {
						type = "0";
					}
				}
				UserBean userBean = (UserBean) tools.getObjectData("userBean");
				if (notNull(userBean) && notEmpty(userBean.getId())) {
					// Kept in a field because the detail callback reads it later; a failed request
					// clears it.
					issuer = orderBeanList.get(postion).getIssuer();
					// The request sends the row's raw type, while the swapped value in the type
					// field goes to the detail screen.
					getUserOrderInfo(userBean.getId(), orderBeanList.get(postion).getOrderId(), orderBeanList.get(postion).getType());
				}
			}
		}

		@Override
		public void onLongClick(View v, int postion) {

		}
	};

	/**
	 * Filter parameters are merged after userId, page and status, so a filter with the same key
	 * replaces them.
	 */
	private HashMap<String, String> mapParam = new HashMap<>();

	String issuer;

	private void getHisList(boolean isdialog) {
		if (userBean == null) return;

		HashMap<String, String> map = new HashMap<>();
		map.put("userId", userBean.getId());
		map.put("page", String.valueOf(pages));
		map.put("status", status);

		if (mapParam != null && mapParam.size() > 0) {
			map.putAll(mapParam);
		}
		getOrderList(map, isdialog);
	}

	private void initData() {
		pages = 1;
		orderBeanList.clear();
		adapter.notifyDataSetChanged();
		getHisList(true);

		// Fetches the filter options on every resume, so dataList is refreshed each time.
		getSelectData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Filter options; null until the first successful getSelectData.
	 */
	LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> dataList;
	private SFPopupWindow popWindow;
	private SelectShaixuanAdapter mSelectShaixuanAdapter;

	void getSelectData(boolean showData) {
		ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
		builder.cancelTouchout(false);
		ProgressDialog dialog = builder.progress();
		CustomHashMap<String, String> map = new CustomHashMap<>();
		map.putAll(getBaseParams());
		dialog.show();
		OtcApi.getInstance().getSelectOrderData(map).subscribe(new BaseSubscriber<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>(compositeDisposable) {
			@Override
			public void onNext(LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> data) {
				dialog.dismiss();
				// Both branches store the data; only showData also opens the popup.
				if (showData) {
					dataList = data;
					showPopWindos();
				} else {
					dataList = data;
				}
			}

			@Override
			public void onError(ResponThrowable throwable) {
				// On failure dataList keeps its previous value, so after a first failure the icon
				// fetches again.
				dialog.dismiss();
			}
		});
	}

	/**
	 * @param map      查询参数，其中status 0挂卖，1挂买 ，2已完成，3异常，4已取消，5进行中
	 * @param isDialog
	 */
	void getOrderList(HashMap<String, String> map, boolean isDialog) {
		ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
		builder.cancelTouchout(false);
		ProgressDialog dialog = builder.progress();
		CustomHashMap<String, String> customHashMap = new CustomHashMap<>();
		// Put first so the caller's map can replace it, and getBaseParams goes last and overrides
		// both.
		customHashMap.put("rows", "15");
		customHashMap.putAll(map);
		customHashMap.putAll(getBaseParams());
		dialog.show();
		OtcApi.getInstance().getOrderList(customHashMap).subscribe(new OriginalSubscriber<OrdersBean>(compositeDisposable) {
			@Override
			public void onNext(OrdersBean data, String message) {
				dialog.dismiss();
				List<OtcOrderBean> list = data.getList();
				// A null list is treated as an empty page.
				if (list == null) {
					list = new ArrayList<>();
				}
				// An empty first page shows the empty state and leaves the adapter untouched. An
				// empty later page falls through and ends load-more.
				if (pages == 1 && (list == null || list.size() <= 0)) {
					noData();
				} else {
					haveData();
					// Example: page 1 returns 15 rows, so pages becomes 2 and load-more stays on.
					// Page 2 returns 7 rows, which marks no more data and leaves pages at 2. A
					// first page under 10 rows disables load-more and clears the list before
					// appending.
					if (pages > 1 && list.size() < 10) {
						refreshLayout.finishLoadmoreWithNoMoreData();
					} else if (pages == 1 && list.size() < 10) {
						// 为true可以触发加载,false完全禁止加载,并显示没有更多数据的状态
						refreshLayout.setEnableLoadmore(false);
						orderBeanList.clear();
					} else {
						pages++;
						refreshLayout.setEnableLoadmore(true);
						refreshLayout.finishLoadmore();
					}
					orderBeanList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// Both finish calls run, so whichever gesture started the request is ended.
				refreshLayout.finishLoadmore();
				refreshLayout.finishRefresh();
			}

			@Override
			public void onError(ResponThrowable throwable) {
				dialog.dismiss();
				showToast(throwable.getMsg());
				// Only a first-page failure shows the error view. A later page keeps its rows and
				// leaves pages unchanged, so the next load-more asks for the same page again.
				if (pages == 1) {
					adapter.notifyDataSetChanged();
					dataError();
					refreshLayout.setEnableLoadmore(false);
				}
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadmore();
			}
		});
	}

	/**
	 * @param userId
	 * @param orderId
	 * @param type    0买， 1 卖
	 */
	void getUserOrderInfo(String userId, String orderId, String type) {
		ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
		builder.cancelTouchout(false);
		ProgressDialog dialog = builder.progress();
		CustomHashMap<String, String> map = new CustomHashMap<>();
		map.put("orderId", orderId);
		map.put("type", type);
		map.putAll(getBaseParams());
		dialog.show();
		OtcApi.getInstance().getUserOrderInfo(map).subscribe(new OriginalSubscriber<OrderDetailBean>(compositeDisposable) {
			@Override
			public void onNext(OrderDetailBean data, String message) {
				dialog.dismiss();
				if (notNull(data)) {
					// Request code 1638. OrderFragment.this.type picks the swapped field value,
					// not the raw type parameter.
					startActivityForResult(new Intent(getActivity(), OrderDetailActivity.class).putExtra("data", data).putExtra("data1", OrderFragment.this.type).putExtra("issuer", issuer).putExtra("data2", authType), 1638);
				}
			}

			@Override
			public void onError(ResponThrowable throwable) {
				dialog.dismiss();

				// Clears the issuer kept for this tap, so it is not reused.
				issuer = null;
				showToast(throwable.getMsg());
			}
		});
	}

	/**
	 * haveData, noData and dataError each show exactly one of the list, empty view and error view.
	 */
	private void haveData() {
		recyclerView.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		errorData.setVisibility(View.GONE);
	}

	private void noData() {
		recyclerView.setVisibility(View.GONE);
		noData.setVisibility(View.VISIBLE);
		errorData.setVisibility(View.GONE);
	}

	private void dataError() {
		recyclerView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		errorData.setVisibility(View.VISIBLE);
	}

	/**
	 * 搜索
	 *
	 * @param map
	 */
	public void searChData(HashMap<String, String> map) {
		// Replaces every earlier filter rather than adding to it, then reloads from page 1.
		mapParam.clear();
		mapParam.putAll(map);
		pages = 1;
		orderBeanList.clear();
		adapter.notifyDataSetChanged();
		refreshLayout.resetNoMoreData();
		getHisList(false);
	}

	/**
	 * Same reload as searChData, with no filter parameters.
	 */
	public void resetChData() {
		mapParam.clear();
		pages = 1;
		orderBeanList.clear();
		adapter.notifyDataSetChanged();
		refreshLayout.resetNoMoreData();
		getHisList(false);
	}

	private void showPopWindos() {
		// The popup is built once and then only dimmed and shown again. Its options adapter keeps
		// the dataList it was built with.
		if (popWindow != null) {
			setBackgroundAlpha(0.5f);
			popWindow.showAsDropDown(appbar);
			return;
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select, null);

		popWindow = new SFPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable is set together with outside-touchable so taps outside the popup
		// can dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);

		RecyclerView recyclerView = view.findViewById(R.id.recyclerview_select);
		Button onResetData = view.findViewById(R.id.onResetData);
		Button onSearchData = view.findViewById(R.id.onSearchData);

		// Local variable shared by both button listeners below.
		OrderShaixuanAdapter mSelectShaixuanAdapter = new OrderShaixuanAdapter(getActivity(), dataList);
		recyclerView.setAdapter(mSelectShaixuanAdapter);

		LinearLayoutManager manage = new LinearLayoutManager(getActivity());
		manage.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manage);

		// 重置数据
		onResetData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空选中状态
				mSelectShaixuanAdapter.setvMap();
				// Reloads from page 1 with no filters, after the adapter has cleared its
				// selections.
				resetChData();
				popWindow.dismiss();
			}
		});

		// 搜索数据
		onSearchData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query comes from the options selected in the popup adapter.
				HashMap<String, String> query = mSelectShaixuanAdapter.getQuery();
				searChData(query);
				popWindow.dismiss();
			}
		});

		// Dims before showing; the dismiss listener set next brings alpha back to 1.0, also for
		// later reshows from the early-return path.
		setBackgroundAlpha(0.5f);
		popWindow.showAsDropDown(appbar);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1.0f);
			}
		});
	}

	/**
	 * 重置Activity背景透明度
	 *
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// Changes the alpha of the host activity's whole window, so it needs the fragment to be
		// attached.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
}
