/*
 * Shows the signed-in member's income detail for one month: the total and this-month figures plus
 * a paged list of income records. On creation it queries the current year and month, page 1. The
 * header icon opens a year-month picker that resets to page 1 and replaces the list. A pull-up on
 * the list loads the next page and appends it. Every query goes through getResuitls_Page. Its
 * callback fills the two totals and the adapter, toggles the empty-state text and ends the
 * pull-to-refresh indicators. The year, month and page fields are shared state between the picker,
 * the footer load and that callback.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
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
import com.teltalio.union.view.FixedHoloDatePickerDialog;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 收益明细界面
 */
public class Borrowing_Results_PageActivity extends BaseFragmentRequestPermissionActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	static private String TAG = "UpdateUserinfo";
	private TextView head_address_add;
	private ImageView header_right;
	private TextView totalincome;
	private TextView thismonthincome;
	private YearMonthDatePickerDialog yearMonthDatePickerDialog;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * One-based page number sent as destpage. The picker resets it to 1, and each footer load
	 * increments it before querying.
	 */
	private int pageIndex = 1;
	private ListView shouyi_listview;
	private final int pageCount = 10;
	private ListViewAdapter adapter;
	private MianXiQia_Income mianXiQia_income;
	private List<MianXiQia_Income_Info> list;
	private MianXiQia_Income_Info mianXiQia_income_info;
	private String Year_jilu;
	private String Month_jilu;
	/**
	 * Formatters for the initial query month only. "MM" is zero-padded, so March gives "03", while
	 * the picker builds Month_jilu without padding, giving "3".
	 */
	private SimpleDateFormat sDatequeryYear, sDatequeryMonth;
	private int total = 0;
	/**
	 * years and monthOfYears hold the last picked year and zero-based month. Both stay 0 until the
	 * first confirmed pick, and the header-icon branch uses that to decide where the picker opens.
	 */
	private int years = 0;
	private int monthOfYears = 0;
	private TextView zanwushuju;

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Borrowing_Results_PageActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.borrowing_results_page;
	}

	@Override
	protected void initView() {
		// Registers this activity in ExitClient's shared list.
		ExitClient.activityList.add(this);
		super.setTitle("收益明细");
		header_right = findViewById(R.id.header_right);
		shouyi_listview = findViewById(R.id.shouyi_listview);
		totalincome = findViewById(R.id.totalincome);
		thismonthincome = findViewById(R.id.thismonthincome);
		adapter = new ListViewAdapter(this);
		shouyi_listview.setAdapter(adapter);
		head_address_add = findViewById(R.id.header_right_tv);
		head_address_add.setVisibility(View.VISIBLE);
		head_address_add.setText("客服");
		head_address_add.setOnClickListener(this);
		header_right.setImageResource(R.drawable.time_huitong);
		header_right.setVisibility(View.VISIBLE);
		header_right.setOnClickListener(this);
		sDatequeryYear = new SimpleDateFormat("yyyy");// 设置日期格式
		sDatequeryMonth = new SimpleDateFormat("MM");// 设置日期格式
		Year_jilu = sDatequeryYear.format(new Date());
		Month_jilu = sDatequeryMonth.format(new Date());
		// The first page is requested with tg 1, so its records are appended to the adapter's
		// initially empty list.
		getResuitls_Page(Year_jilu, Month_jilu, "01", "true", "" + pageCount, "" + pageIndex, 1);
		// These preset values are overwritten when a successful response is parsed in
		// getResuitls_Page.
		mianXiQia_income = new MianXiQia_Income();
		mianXiQia_income.setTotalInCome("10000");
		mianXiQia_income.setThisMonthInCome("900");
		list = new ArrayList<>();
		// Kept only so its getCardReply can turn a response string into the record list.
		mianXiQia_income_info = new MianXiQia_Income_Info();
		// Replaces the listener set earlier on this view with this, so a tap opens the support
		// dialog instead of reaching onClick.
		head_address_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		zanwushuju = (TextView) findViewById(R.id.zanwushuju);
		// Assigns mAbPullToRefreshView, which every request callback dereferences to end the
		// refresh indicators.
		setListView();
	}

	/**
	 * Builds the contact-support dialog. It is shown first and its window content is then replaced
	 * with the custom layout, and an outside touch does not close it.
	 */
	private void dialog() {
		View view = LayoutInflater.from(Borrowing_Results_PageActivity.this).inflate(R.layout.dialog_phone, null);
		final Dialog dialog = new AlertDialog.Builder(Borrowing_Results_PageActivity.this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView title = ((TextView) view.findViewById(R.id.title));
		title.setText("联系客服");
		TextView content = ((TextView) view.findViewById(R.id.content));
		content.setText("tel:" + getString(R.string.mianxiqie_phone));
		TextView submit = view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mianxiqie_phone)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		TextView cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_left) {
			doBack();
		} else if (id == R.id.header_right) {
			Calendar c = Calendar.getInstance();
			// Both fields at 0 means nothing has been picked yet, so the picker opens on today's
			// year and month. After any pick the year is nonzero, even for a January pick whose
			// month is 0, and the else branch reopens on that pick.
			if (years == 0 && monthOfYears == 0) {
				// The theme argument 3 is accepted but the constructor does not pass it on to the
				// superclass, and the day is fixed at 1.
				yearMonthDatePickerDialog = new YearMonthDatePickerDialog(this, 3, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
				Log.i("aasd", "new Date()).getTime()=" + new Date().getTime());
				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d("Picker", "Correct behavior!");
								DatePicker dp = yearMonthDatePickerDialog.getDatePicker();
								int year = dp.getYear();
								int month = dp.getMonth();

								years = year;
								monthOfYears = month;
								pageIndex = 1;
								Year_jilu = year + "";
								// DatePicker months are zero-based. Picking March gives month 2,
								// stored as monthOfYears 2, and sent as Month_jilu "3".
								Month_jilu = month + 1 + "";
								// tg 0 makes the callback replace the adapter's list rather than
								// append, so records from the previous month are dropped.
								getResuitls_Page(Year_jilu, Month_jilu, "01", "true", "" + pageCount, "" + pageIndex, 0);
							}
						});

				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d("Picker", "Cancel!");
								yearMonthDatePickerDialog.dismiss();
							}
						});
				yearMonthDatePickerDialog.show();
			} else {
				yearMonthDatePickerDialog = new YearMonthDatePickerDialog(this, 3, null, years, monthOfYears, 1);
				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d("Picker", "Correct behavior!");
								DatePicker dp = yearMonthDatePickerDialog.getDatePicker();
								int year = dp.getYear();
								int month = dp.getMonth();

								years = year;
								monthOfYears = month;
								Year_jilu = "" + year;
								Month_jilu = monthOfYears + 1 + "";
								pageIndex = 1;
								getResuitls_Page(Year_jilu, Month_jilu, "01", "true", "" + pageCount, "" + pageIndex, 0);
							}
						});

				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d("Picker", "Cancel!");
								yearMonthDatePickerDialog.dismiss();
							}
						});
				yearMonthDatePickerDialog.show();
			}
		} else if (id == R.id.head_address_add) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:2131165330"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

	/**
	 * Queries one page of income records for the given year and month, using member, account and
	 * business-area ids from UnionApplication. tg selects how the records reach the adapter: 0
	 * replaces the list, any other value appends to it.
	 */
	private void getResuitls_Page(String queryYear, String queryMonth, String profitType, String pageable, String
			pagesize, String
                                          destpage, int tg) {
		UnionApplication.getCurrentUser().getUserAccount();
		getApi().getResuitls_Page(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
				queryYear, queryMonth, profitType, pageable, pagesize, destpage, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("正在查询...");

					}

					@Override
					public void onError(Object o) {
						// On failure the progress dialog is closed and both refresh indicators
						// end, so a pull gesture does not stay spinning.
						cancelProgress();
						if (o != null) {
							showToastMessage(o.toString());
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();

					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						Log.i("aasd", "o=" + o.toString());

						// code and msg are taken from the raw response text before any JSON
						// parsing. Only "000000" counts as success.
						String code = MianXiQia_Request.getcode(o.toString());
						String	msg= MianXiQia_Request.getmsg(o.toString());
						if (code.equals("000000")) {
							try {
								// Any exception from here on is caught below and only printed. In
								// that case the totals, the list and the indicators are left as
								// they were.
								mianXiQia_income = MianXiQia_Income.onParseResponse(new JSONObject(o.toString()));
								// The parsed fields may hold the literal text "null", which is
								// shown as "0.00" instead of being passed to Double.valueOf.
								if (!"null".equals(mianXiQia_income.getThisMonthInCome())) {
									double monthIncome = Double.valueOf(mianXiQia_income.getThisMonthInCome());
									// Formats to two decimals through NumberProgressBar, so a
									// value of 900 would show as "900.00" if that helper pads the
									// same way as doubleToString.
									thismonthincome.setText(NumberProgressBar.doubleToString(monthIncome) + "");
								} else {
									thismonthincome.setText("0.00");
								}
								if (!"null".equals(mianXiQia_income.getTotalInCome())) {
									double totalIncome = Double.valueOf(mianXiQia_income.getTotalInCome());
									totalincome.setText(NumberProgressBar.doubleToString(totalIncome + 0) + "");
								} else {
									totalincome.setText("0.00");
								}

								list = mianXiQia_income_info.getCardReply(o.toString());
								mianXiQia_income.setList(list);
								// An empty page still goes through the branch below. On an append
								// it leaves the list unchanged, and on a replace it clears the
								// list.
								if (list.size() == 0) {
									showToastMessage("没有更多信息了");
								}
								if (tg == 0) {
									adapter.setLists(list);
								} else {
									adapter.setList(list);
								}
								// The empty-state text depends on the adapter's whole list after
								// the merge, not on the page just received. A later empty page
								// therefore keeps earlier records visible.
								if (adapter.list.size() == 0) {
									zanwushuju.setVisibility(View.VISIBLE);
								} else {
									zanwushuju.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
								// Both refresh indicators are finished here on a successful parse
								// with code "000000"; onError and other codes finish them too.
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showToastMessage("" + msg);
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();

						}
					}

				});
	}

	/**
	 * Links the pull-to-refresh view to this activity's header and footer callbacks and gives both
	 * indicators the same circular progress drawable.
	 */
	private void setListView() {
		mAbPullToRefreshView = findViewById(R.id.investPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Log.i("aasd", "ok1");

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter over a list of income records. It starts empty and is grown by setList or swapped by
	 * setLists.
	 */
	public class ListViewAdapter extends BaseAdapter {

		Context context;
		private ImageItemHolder viewHolder;
		private final LayoutInflater mInflater;
		public List<MianXiQia_Income_Info> list;

		public ListViewAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			list = new ArrayList<>();
		}

		/**
		 * Appends the given records to the list the adapter already holds, for page-by-page
		 * loading.
		 */
		public void setList(List<MianXiQia_Income_Info> list) {
			this.list.addAll(list);
		}

		/**
		 * Replaces the held list reference itself, so the adapter then shows the caller's list
		 * object.
		 */
		public void setLists(List<MianXiQia_Income_Info> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.borrowing_results_page_item, null);
				viewHolder = new ImageItemHolder();
				viewHolder.transAmount = (TextView) convertView.findViewById(R.id.transAmount);
				viewHolder.transUpUser = (TextView) convertView.findViewById(R.id.transUpUser);
				viewHolder.transTime = (TextView) convertView.findViewById(R.id.transTime);
				viewHolder.backProfitAmount = (TextView) convertView.findViewById(R.id.backProfitAmount);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ImageItemHolder) convertView.getTag();
			}

			// The view named transAmount shows the transaction time, and transTime shows the phone
			// number after StringUtil formatting.
			if (list != null && list.size() > 0) {
				viewHolder.transAmount.setText(list.get(position).getTransTime());
				// Maps the consume-scene code to a label: "01", "02", "03" and "99" each get a
				// fixed label. Any other code keeps whatever text the recycled row last had.
				if (list.get(position).getConsumeScene().equals("01")) {
					viewHolder.transUpUser.setText("官方商城消费");
				}
				if (list.get(position).getConsumeScene().equals("02")) {
					viewHolder.transUpUser.setText("商圈/三方消费返润");
				}
				if (list.get(position).getConsumeScene().equals("03")) {
					viewHolder.transUpUser.setText("集赞提奖");
				}
				if (list.get(position).getConsumeScene().equals("99")) {
					viewHolder.transUpUser.setText("其他");
				}
				// An empty or literal "null" scene is labelled the same as "01". This check runs
				// last, so it overrides the checks above.
				if(TextUtils.isEmpty(list.get(position).getConsumeScene())||"null".equals(list.get(position).getConsumeScene())|| "".equals(list.get(position).getConsumeScene())){
					viewHolder.transUpUser.setText("官方商城消费");
				}
				viewHolder.transTime.setText(StringUtil.mobilePhoneAddSymbol(list.get(position).getTransUserMobilePhone()));
				String backProfitAmount = list.get(position).getBackProfitAmount();
				// A null or non-numeric amount is shown as "+0.00".
				try {
					viewHolder.backProfitAmount.setText("+" + doubleToString(new Double(backProfitAmount)));
				} catch (NumberFormatException | NullPointerException e) {
					viewHolder.backProfitAmount.setText("+0.00");
				}
				// An ARGB colour with full alpha, applied on every bind.
				viewHolder.backProfitAmount.setTextColor(Color.parseColor("#fffea54c"));
			}
			return convertView;
		}

		class ImageItemHolder {
			public Button bu1;
			public Button bu2;
			public Button bu3;
			public TextView transAmount;
			public TextView transUpUser;
			public TextView backProfitAmount;//收益
			public TextView transTime;

		}
	}

	/**
	 * Rounds to exactly two decimals with DecimalFormat "0.00". For example, 3 gives "3.00" and
	 * 12.5 gives "12.50".
	 */
	public static String doubleToString(double num) {
		return new DecimalFormat("0.00").format(num);
	}

	/**
	 * A date picker dialog meant for choosing a year and month only. Its title always reads year,
	 * 年, one-based month and 月.
	 */
	public class YearMonthDatePickerDialog extends FixedHoloDatePickerDialog {

		public YearMonthDatePickerDialog(Context context, int theme, DatePickerDialog
				.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			Log.i("aasd", "year=" + year + "  monthOfYear=" + monthOfYear);
			// monthOfYear is zero-based, so it is shown plus one. A value of 2 for 2024 gives the
			// title "2024年3月".
			setTitle(year + "年" + (monthOfYear + 1) + "月");
			/**
			 * 隐藏日
			 */
			try {
				((ViewGroup) ((ViewGroup) this
						.getDatePicker().getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

		public YearMonthDatePickerDialog(Context context, DatePickerDialog
				.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);


		}

		/**
		 * Keeps the title in step with the spinners while the user scrolls, using the same
		 * plus-one month.
		 */
		public void onDateChanged(DatePicker view, int year,
                                  int month, int day) {
			super.onDateChanged(view, year, month, day);
			setTitle(year + "年" + (month + 1) + "月");
			Log.i("aasd", "aa=" + year + "年" + (month + 1) + "月");
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		Log.i("aqq", "pageIndex=" + pageIndex);
		pageIndex++;
		getResuitls_Page(Year_jilu, Month_jilu, "01", "true", "" + pageCount, "" + pageIndex, 1);
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	protected void doBack() {
		super.doBack();
	}


	@Override
	public void onClick(Dialog dialog, boolean postive, boolean yes) {
		super.onClick(dialog, postive, yes);
		dialog.dismiss();
		if (postive) {
			goSetting();
		}
	}

}
