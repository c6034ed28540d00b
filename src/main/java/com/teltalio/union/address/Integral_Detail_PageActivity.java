/*
 * Shows a paged list of monthly earnings records with this month's and the total income above it,
 * and lets the user pick another year and month to query. initView wires the views, sets up the
 * pull-to-refresh container and loads the current month. The header picker stores the chosen year
 * and month and queries again. getResuitls_Page sends the request and, on a "000000" code, fills
 * the two income labels and hands the parsed records to ListViewAdapter. A first load appends to
 * the adapter's list, and a picker query replaces it.
 */
package com.teltalio.union.address;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Income;
import com.teltalio.union.enity.MianXiQia_Income_Info;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.NumberProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Integral_Detail_PageActivity extends BaseFragmentRequestPermissionActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private static String TAG = "UpdateUserinfo";

	/**
	 * Calendar icon in the header; clicking it opens the year-month picker in onClick.
	 */
	private ImageView header_right;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView shouyi_listview;
	private TextView totalincome, thismonthincome;
	private ListViewAdapter adapter;
	private TextView head_address_add;
	/**
	 * Page counter sent with the first request. The footer load callback only increments it, and
	 * picker queries always send "1" instead.
	 */
	private int pageIndex = 1;
	private final int pageCount = 10;
	private int total = 0;
	/**
	 * Year and month from the last confirmed picker choice. Both are 0 until then, and onClick
	 * uses that to decide whether the picker opens on today or on the stored choice.
	 */
	private int years = 0;
	/**
	 * Zero-based as DatePicker returns it, so March is 2, and one is added only when the query is
	 * sent.
	 */
	private int monthOfYears = 0;
	private YearMonthDatePickerDialog yearMonthDatePickerDialog;
	private SimpleDateFormat sDatequeryYear;
	private SimpleDateFormat sDatequeryMonth;

	/**
	 * Seeded with placeholder amounts in initView and replaced by the parsed response on each
	 * successful query.
	 */
	private MianXiQia_Income mianXiQia_income;
	private List<MianXiQia_Income_Info> list;
	private MianXiQia_Income_Info mianXiQia_income_info;

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Integral_Detail_PageActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.borrowing_results_page;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		ExitClient.activityList.add(this);
		super.setTitle("积分明细");
		header_right = (ImageView) findViewById(R.id.header_right);
		shouyi_listview = (ListView) findViewById(R.id.shouyi_listview);
		totalincome = (TextView) findViewById(R.id.totalincome);
		thismonthincome = (TextView) findViewById(R.id.thismonthincome);
		adapter = new ListViewAdapter(Integral_Detail_PageActivity.this);
		shouyi_listview.setAdapter(adapter);
		head_address_add = (TextView) findViewById(R.id.header_right_tv);
		head_address_add.setVisibility(View.VISIBLE);
		// The listener set a few lines below replaces this one, so a click on this view opens the
		// contact dialog rather than reaching onClick.
		head_address_add.setOnClickListener(this);


		header_right.setImageResource(R.drawable.time_huitong);
		header_right.setVisibility(View.VISIBLE);
		header_right.setOnClickListener(this);

		// Used to format today's date as the "yyyy" year and "MM" month strings for the first
		// query, for example "2" is sent as "02".
		sDatequeryYear = new SimpleDateFormat("yyyy");
		sDatequeryMonth = new SimpleDateFormat("MM");

		mianXiQia_income = new MianXiQia_Income();
		mianXiQia_income.setTotalInCome("10000");
		mianXiQia_income.setThisMonthInCome("900");
		list = new ArrayList<MianXiQia_Income_Info>();
		mianXiQia_income_info = new MianXiQia_Income_Info();
		head_address_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});

		// Must run before the first query, because the success callback calls finish methods on
		// the pull-to-refresh view that this assigns.
		setListView();
		// First load for the current month with page size "10" and page "1". The last argument 1
		// makes the adapter append to its empty list.
		getResuitls_Page(sDatequeryYear.format(new Date()), sDatequeryMonth.format(new Date()), "01", "true", "" + pageCount, "" + pageIndex, 1);
	}

	/**
	 * Builds a contact dialog from a custom layout. show() is called before setContentView on its
	 * window so the custom view takes the whole dialog, and touches outside do not close it.
	 */
	private void dialog() {
		View view = LayoutInflater.from(Integral_Detail_PageActivity.this).inflate(R.layout.dialog_phone, null);
		final Dialog dialog = new AlertDialog.Builder(Integral_Detail_PageActivity.this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		((TextView)view.findViewById(com.geetest.sdk.R.id.title)).setText("联系客服");
		TextView content = (TextView)view.findViewById(com.teltalio.payplugin.R.id.content);
		content.setText("tel:" + getString(R.string.mianxiqie_phone));

		TextView submit = (TextView) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The DIAL action only opens the dialer with the number filled in; it does not
				// place the call.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getString(R.string.mianxiqie_phone))); // 直接显示打电话界面
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		//关闭对话框
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.header_left) {
			doBack();
		} else if (id == R.id.header_right) {
			// In both branches the day argument is 1. The day spinner is hidden, so only year
			// and month matter.
			final Calendar c = Calendar.getInstance();
			// Both fields are still 0 only before the first confirmed choice, so the picker opens
			// on the current year and month. Afterwards the else branch reopens it on the stored
			// choice.
			if (years == 0 && monthOfYears == 0) {
				yearMonthDatePickerDialog = new YearMonthDatePickerDialog(this, YearMonthDatePickerDialog.THEME_HOLO_LIGHT, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						1);
				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Picker", "Correct behavior!");
						DatePicker mDatePicker = yearMonthDatePickerDialog
								.getDatePicker();
						int year = mDatePicker.getYear();
						int month = mDatePicker.getMonth();
						// The chosen year and month are stored and that month is queried. The
						// month is zero-based as DatePicker returns it, so March is stored as 2.
						years = year;
						monthOfYears = month;
						// Sends the one-based month, so a picker month of 2 is queried as "3",
						// always from page "1". Passing 0 makes the adapter replace its list
						// rather than append.
						getResuitls_Page("" + year, "" + (month + 1), "01", "true", "" + pageCount, "1", 0);
					}

				});

				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Picker", "Cancel!");
						yearMonthDatePickerDialog.dismiss();
					}

				});
				yearMonthDatePickerDialog.show();
			} else {
				yearMonthDatePickerDialog = new YearMonthDatePickerDialog(this, YearMonthDatePickerDialog.THEME_HOLO_LIGHT, null, years, monthOfYears, 1);
				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Picker", "Correct behavior!");
						DatePicker mDatePicker = yearMonthDatePickerDialog
								.getDatePicker();
						int year = mDatePicker.getYear();
						int month = mDatePicker.getMonth();
						years = year;
						monthOfYears = month;
						getResuitls_Page("" + year, "" + (month + 1), "01", "true", "" + pageCount, "1", 0);
					}

				});

				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Picker", "Cancel!");
						yearMonthDatePickerDialog.dismiss();
					}

				});
				yearMonthDatePickerDialog.show();
			}

		} else if (id == R.id.head_address_add) {
			Intent intent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + getString(R.string.mianxiqie_phone))); // 直接显示打电话界面
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/*
	 * 获取交易界面
	 */
	private void getResuitls_Page(String queryYear, String queryMonth, String profitType, String pageable, String pagesize, String destpage, final int tg) {

		UnionApplication.getCurrentUser().getUserAccount();

		getApi().getResuitls_Page(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), queryYear, queryMonth, profitType, pageable, pagesize,
				destpage, new ApiListener() {

					@Override
					public void onStart() {
						showProgress("正在查询...");
					}

					@Override
					public void onError(Object o) {
						cancelProgress();
						if (o != null) {
							showToastMessage(o.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						Log.i("aasd", "o=" + o.toString());
						String code = MianXiQia_Request.getcode(o.toString());
						String msg = MianXiQia_Request.getmsg(o.toString());
						// Any other code only shows the server's message, and the list and labels
						// keep their previous contents.
						if (code.equals("000000")) {

							try {
								mianXiQia_income = MianXiQia_Income.onParseResponse(new JSONObject(o.toString()));
								// The parsed fields can hold the literal text "null", which is
								// shown as "0.00" instead of being parsed as a number.
								if (!"null".equals(mianXiQia_income.getThisMonthInCome())) {
									double income = Double.valueOf(mianXiQia_income.getThisMonthInCome());
									thismonthincome.setText("" + NumberProgressBar.doubleToString(income));
								} else {
									thismonthincome.setText("0.00");
								}
								if (!"null".equals(mianXiQia_income.getTotalInCome())) {
									double income = Double.valueOf(mianXiQia_income.getTotalInCome());
									totalincome.setText("" + NumberProgressBar.doubleToString(income));
								} else {
									totalincome.setText("0.00");

								}

								list = mianXiQia_income_info.getCardReply(o.toString());
								mianXiQia_income.setList(list);
								if (tg == 0) {
									adapter.setLists(list);
								} else {
									adapter.setList(list);
								}

								// If parsing or number conversion throws, control jumps to the
								// catch block below. The adapter refresh and the pull-view finish
								// calls are then skipped.
								adapter.notifyDataSetChanged();
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {

							showToastMessage("" + msg);
						}
					}

				});
	}

	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result is only logged, and all results are still passed to the base class.
		if (resultCode == RESULT_OK) {
			Log.i("aasd", "ok1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 下拉刷新数据
	 */
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Ends the pull gesture right away. Neither finish call triggers a new query here.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	/**
	 * 上拉加载数据
	 */
	public void onFooterLoad(AbPullToRefreshView view) {
		Log.i("aqq", "pageIndex=" + pageIndex);
		pageIndex++;

	}

	/**
	 * 返回按钮处理
	 */
	protected void doBack() {
		super.doBack();
	}

	@Override
	public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
		super.onClick(dialog, confirm, isForces);
		dialog.dismiss();
		if (confirm) {
			goSetting();
		}
	}

	// 只显示年月的日期选择对话框
	public class YearMonthDatePickerDialog extends DatePickerDialog {

		public YearMonthDatePickerDialog(Context context, int theme,
										 OnDateSetListener callBack, int year, int monthOfYear,
										 int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
			Log.i("aasd", "year=" + year + "  monthOfYear=" + monthOfYear);
			// Sets the first title from the raw monthOfYear value; onDateChanged later sets it
			// with one added.
			setTitle(year + "年" + monthOfYear + "月");
			/**
			 * 隐藏日选择器
			 */
			View mSpinners = ((ViewGroup)
					((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2);
			mSpinners.setVisibility(View.GONE);

		}

		public YearMonthDatePickerDialog(Context context,
										 OnDateSetListener callBack, int year, int monthOfYear,
										 int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);

		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			// DatePicker months are zero-based, so month 0 is shown as "1月".
			setTitle(year + "年" + (month + 1) + "月");
			Log.i("aasd", "aa=" + year + "年" + (month + 1) + "月");
		}

	}

	/**
	 * Adapter over the income records, where each row shows the amount, user, time and profit of
	 * one record.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private List<MianXiQia_Income_Info> list;
		private final LayoutInflater mInflater;
		Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			list = new ArrayList<MianXiQia_Income_Info>();
		}

		public void setList(List<MianXiQia_Income_Info> list) {
			// Appends to the adapter's own list, so records from repeated calls pile up.
			this.list.addAll(list);
		}

		public void setLists(List<MianXiQia_Income_Info> list) {
			// Takes over the caller's list reference instead of copying it, so the adapter and the
			// activity field point to the same list.
			this.list = list;

		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * One holder field is shared by all rows. Each getView call reassigns it before use,
		 * either to a new holder or to the one tagged on the recycled view.
		 */
		private ImageItemHolder viewHolder;

		class ImageItemHolder {
			public TextView transAmount;
			public TextView transUpUser;
			public TextView transTime;
			public TextView backProfitAmount;
			public Button bu1, bu2, bu3;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {

				view = this.mInflater.inflate(R.layout.borrowing_results_page_item, null);
				this.viewHolder = new ImageItemHolder();
				this.viewHolder.transAmount = (TextView) view.findViewById(R.id.transAmount);
				this.viewHolder.transUpUser = (TextView) view.findViewById(R.id.transUpUser);
				this.viewHolder.transTime = (TextView) view.findViewById(R.id.transTime);
				this.viewHolder.backProfitAmount = (TextView) view.findViewById(R.id.backProfitAmount);
				view.setTag(this.viewHolder);
			} else {
				this.viewHolder = (ImageItemHolder) view.getTag();
			}

			// With an empty list getCount is 0 and no rows are requested, so this check only
			// protects against a list emptied between calls.
			if (list != null && list.size() > 0) {

				viewHolder.transAmount.setText("交易金额 ￥" + list.get(position).getTransAmount());
				viewHolder.transUpUser.setText(list.get(position).getTransUpUser());
				viewHolder.transTime.setText(list.get(position).getTransTime());
				viewHolder.backProfitAmount.setText("收益 ￥" + list.get(position).getBackProfitAmount());
			}
			return view;
		}
	}
}
