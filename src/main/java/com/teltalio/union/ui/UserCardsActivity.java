/*
 * Shows the member's cards in a list and reloads them from the server on every onResume. getData
 * fetches the cards into memberCards, and putData flattens them into the shared datas list:
 * prepayment cards, a divider marker string, bank cards, then a footer marker string. The inner
 * Adapter turns each marker string into its own row layout and each MemberCard into a card row.
 * Tapping a card row opens the fast-pay screen for that card, and the right title button opens the
 * add-bank screen.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 个人银行卡
 */
public class UserCardsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mBankCardsList;
	/**
	 * Shared by the activity and the adapter; it holds MemberCard objects mixed with the marker
	 * strings "线", "没有更多" and "null", which the adapter tells apart by their text.
	 */
	private List<Object> datas = new ArrayList<>();
	private Adapter mAdapter = null;
	/**
	 * Last parsed card list. It is replaced only when the server returns a non-empty array, so a
	 * null data field leaves the previous cards on screen.
	 */
	private List<MemberCard> memberCards = null;

	private boolean showDel = false;

	private LayoutInflater inflater = null;

	@Override
	protected int getLayoutId() {
		return R.layout.usercards;
	}


	@Override
	protected void doRight() {

		startActivity(new Intent(this, AddBankActivity.class));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than once in initView means cards added on the add-bank screen
		// appear when the user comes back.
		getData();
	}

	@Override
	protected void initView() {
		setTitle(getResources().getString(R.string.mymember_title));
		setRight(R.drawable.mymember_add);

		mBankCardsList = (ListView) findViewById(R.id.bankcards_list);
		mAdapter = new Adapter();
		mBankCardsList.setAdapter(mAdapter);
		mBankCardsList.setOnItemClickListener(this);

	}


	private void getData() {

        getApi().getCards(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在更新数据...");
            }

            @Override
            public void onError(Object object) {
                cancelProgress();
                if (object != null) {
                    showToastMessage(object.toString());
                }
            }

            @Override
            public void onCompelete(Object object) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) object;

                // A flag of 0 is treated as failure; the rows already on screen are left
                // unchanged.
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);

                } else {

                    JSONArray jsonArray = (JSONArray) mResponse.data;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (memberCards != null) {
                            memberCards.clear();
                        }
                        memberCards = MemberCard.onParseResponse(jsonArray);
                    }
                    putData();

                    // If data is null, this block is skipped. An empty array clears the
                    // rows putData just built, footer included, so the list ends up with no rows.
                    if (jsonArray != null && jsonArray.length() == 0) {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
	}

	/**
	 * Rebuilds datas from memberCards on each call. With 2 prepayment cards and 3 bank cards the
	 * rows are P, P, "线", B, B, B, "没有更多", which is 7 rows; with no cards at all, the only row is
	 * "null".
	 */
	private void putData() {
		if (datas == null) {
			datas = new ArrayList<Object>();
		} else {
			datas.clear();
		}


		if (memberCards != null && memberCards.size() > 0) {

			// Sorting happens before the split, so both groups are taken from the sorted list.
			memberCards = MemberCard.sortIsAuthList(memberCards);

			List<MemberCard> prepaymentCards = MemberCard.getList(memberCards, MemberCard.CardType.PrepaymentCard);
			if (prepaymentCards != null && prepaymentCards.size() > 0) {
				datas.addAll(prepaymentCards);
			}


			List<MemberCard> bankCards = MemberCard.getList(memberCards, MemberCard.CardType.BankCard);
			// The divider is added only when prepayment rows came before it; with bank cards
			// alone, datas is still empty here and no divider is added.
			if (datas.size() > 0 && bankCards != null && bankCards.size() > 0) {
				datas.add("线");
			}
			if (bankCards != null && bankCards.size() > 0) {
				datas.addAll(bankCards);
			}
		}

		if (memberCards != null && memberCards.size() > 0) {
			datas.add("没有更多");
		} else {
			datas.add("null");
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.bankcards_add:
				showDel = false;
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only card rows (view type 0) carry a MemberViewHolder tag. The divider has no tag and
		// both footers carry a TiSHIViewHolder, so taps on those rows do nothing.
		Object tag = view.getTag();
		if (tag instanceof MemberViewHolder) {

			// The position can index datas directly because the list has no header views added.
			MemberCard memberCard = (MemberCard) datas.get(position);

			BanKCardFastPayActivity.launch(this, memberCard);
		}
	}

	private class Adapter extends BaseAdapter {
		private MemberViewHolder memberViewHolder = null;
		private TiSHIViewHolder tiSHIViewHolder = null;

		@Override
		public int getViewTypeCount() {
			// The count must cover the four values 0 to 3 that getItemViewType returns; ListView
			// then passes only a recycled view of the same type back into getView.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {

			// The row type is chosen by comparing the item's text with the three marker strings.
			// Anything else, in practice a MemberCard, is a card row of type 0.
			Object object = getItem(position);
			if ("线".equals(object.toString())) {

				return 1;
			}
			if ("没有更多".equals(object.toString())) {
				return 2;
			}
			if ("null".equals(object.toString())) {
				return 3;
			}

			return 0;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Empties the shared datas list directly, so getCount returns 0 until putData runs again.
		 */
		public void clear() {
			datas.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The work runs in two phases: it inflates and tags a new view only when there is
			// nothing to recycle, then binds data to the view whether it is new or recycled.
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
					case 0:

						convertView = LayoutInflater.from(UserCardsActivity.this).inflate(R.layout.bankcards_item, null);

						memberViewHolder = new MemberViewHolder();
						memberViewHolder.bankcard_num = (TextView) convertView.findViewById(R.id.bankcard_num);
						memberViewHolder.bankcard_type = (TextView) convertView.findViewById(R.id.bankcard_type);
						memberViewHolder.card_status = (ImageView) convertView.findViewById(R.id.card_status);
						memberViewHolder.bankcard_logo = (ImageView) convertView.findViewById(R.id.bankcard_logo);

						convertView.setTag(memberViewHolder);
						break;

					case 1:
						convertView = LayoutInflater.from(UserCardsActivity.this).inflate(R.layout.line_grey, null);
						break;

					case 2:

						convertView = LayoutInflater.from(UserCardsActivity.this).inflate(R.layout.usercard_none_more, null);
						tiSHIViewHolder = new TiSHIViewHolder();
						tiSHIViewHolder.tishi = (TextView) convertView.findViewById(R.id.tishi);
						convertView.setTag(tiSHIViewHolder);

						break;

					case 3:
						convertView = LayoutInflater.from(UserCardsActivity.this).inflate(R.layout.member_card_none, null);
						tiSHIViewHolder = new TiSHIViewHolder();
						tiSHIViewHolder.tishi = (TextView) convertView.findViewById(R.id.tishi);
						convertView.setTag(tiSHIViewHolder);

						break;
					default:
						break;
				}
			}
			switch (type) {
				case 0:

					memberViewHolder = (MemberViewHolder) convertView.getTag();
					MemberCard memberCard = (MemberCard) getItem(position);
					memberViewHolder.bankcard_type.setText(memberCard.getBankName());

					// Bank cards get the blue logo, and every other card type keeps the VIP logo.
					int logResource = R.drawable.bankcard_vip_logo;
					if (memberCard.getCardType() == MemberCard.CardType.BankCard.ordinal()) {
						logResource = R.drawable.bankcard_blue;
					}
					memberViewHolder.bankcard_logo.setImageDrawable(getResources().getDrawable(logResource));

					// An isAuth value of -1 hides the status icon and 0 shows a grey icon. Any
					// other value shows a blue icon for bank cards and an orange one for other
					// cards.
					switch (memberCard.getIsAuth()) {
						case -1:
							memberViewHolder.card_status.setVisibility(View.GONE);
							break;

						case 0:
							memberViewHolder.card_status.setVisibility(View.VISIBLE);
							memberViewHolder.card_status.setImageDrawable(getResources().getDrawable(R.drawable.fast_pay_gray));
							break;

						default:
							memberViewHolder.card_status.setVisibility(View.VISIBLE);
							if (memberCard.getCardType() == MemberCard.CardType.BankCard.ordinal()) {
								memberViewHolder.card_status.setImageDrawable(getResources().getDrawable(R.drawable.fast_pay_blue));
							} else {
								memberViewHolder.card_status.setImageDrawable(getResources().getDrawable(R.drawable.fast_pay_orange));
							}
							break;
					}


					String bankNum = StringUtil.formatBankCardNumber4End(memberCard.getBankNum());
					memberViewHolder.bankcard_num.setText(bankNum);

					break;
				case 2:
					if (datas.size() < 1) {
						tiSHIViewHolder.tishi.setText("您还未添加会员卡");
					}
					break;

				default:
					break;
			}
			return convertView;
		}

	}


	class MemberViewHolder {

		TextView bankcard_num;
		ImageView card_status, bankcard_logo;
		TextView bankcard_type;
	}

	class TiSHIViewHolder {
		TextView tishi;
	}

}
