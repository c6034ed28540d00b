/*
 * Binds a list of records, each a string map, to RecyclerView rows that show a QR code of the card
 * password, the password in four-character groups, the verifying merchant and a status badge.
 * setList swaps in the records without notifying the view, so the caller must trigger the refresh.
 * Each bind reads the fields straight from the map at that position.
 */
package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.gszf.R;
import com.teltalio.util.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shopping_Order_KaQuan_Adapter extends RecyclerView.Adapter<Shopping_Order_KaQuan_Adapter.MyViewHolder> {

	private LayoutInflater layoutInflater;
	/**
	 * Pixel width and height passed for every QR bitmap generated during binding.
	 */
	private int qrSize = 720;
	private Context context;
	private Bitmap bm = null;
	private Bitmap mBitmap = null;
	// 定义对象数组存放相应的数据

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	public Shopping_Order_KaQuan_Adapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);

	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = layoutInflater.inflate(R.layout.dialog_item_kaquan, parent, false);

		return new MyViewHolder(itemView);
	}

	/**
	 * 通过覆写此方法实现在不同情况下加载不同的View
	 */

	public int getItemViewType(int position) {

		// Each position is its own view type, so a holder is only reused for the same position and
		// badges set for one row do not show up on another.
		return position;

	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// A new bitmap is made on every bind; bm keeps only the latest one, and the ImageView
		// holds its own reference.
		bm = QRCodeUtil.createQRCodeBitmap(list.get(position).get("oscrCardPassword"), qrSize, qrSize);
		holder.iv_qr.setImageBitmap(bm);
		StringBuilder str = new StringBuilder(list.get(position).get("oscrCardPassword").replace("-", ""));
		// Existing dashes are stripped first, then index counts the dashes to insert. For 10
		// characters index is 2 and j is 2, giving ABCD-EFGH-IJ. For 8, j is 0 so index drops to
		// 1, giving ABCD-EFGH with no trailing dash.
		int index = str.length() / 4;
		int j = str.length() % 4;
		if (j == 0) {
			index = index - 1;
		}
		// 每四个字符插入一个 "-"
		while (index > 0) {
			// Offsets are used from highest to lowest, so a dash already added never shifts a
			// position still to come.
			str = str.insert(index * 4, "-");
			index = index - 1;
		}
		Log.i("aasd", "str formatted");
		holder.kami.setText("" + str);
		try {
			// The merchant row is hidden when the value is missing, empty or the literal text
			// null.
			if ("null".equals(list.get(position).get("oscrVerificationMerchant"))
					|| TextUtils.isEmpty(list.get(position).get("oscrVerificationMerchant"))) {
				holder.shanghu.setVisibility(View.GONE);
			} else {
				holder.shanghu.setText("" + list.get(position).get("oscrVerificationMerchant"));
			}
		} catch (Exception e) {
		}
		// Status 0 shows the first badge only when verification status is 1. Status 1 reveals
		// lianxi, status 2 shows the second badge, and any other value leaves the row as inflated.
		if (list.get(position).get("oscrCardStatus").equals("0")) {
			if (list.get(position).get("oscrVerificationStatus").equals("1")) {
				holder.tupiao.setVisibility(View.VISIBLE);
				holder.tupiao.setImageResource(R.drawable.kaquanghexiao);
			}
		} else if (list.get(position).get("oscrCardStatus").equals("1")) {
			holder.lianxi.setVisibility(View.VISIBLE);
		} else if (list.get(position).get("oscrCardStatus").equals("2")) {
			holder.tupiao.setVisibility(View.VISIBLE);
			holder.tupiao.setImageResource(R.drawable.kaquanguoqi);
		}

	}

	private void saveBtimap(Bitmap bm) {

		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.RGB_565);
		}

		mBitmap.eraseColor(Color.WHITE);

		Canvas mCanvas = new Canvas(mBitmap);

		mCanvas.drawBitmap(bm, new Rect(100, 100, 0, 0), new Rect(100, 100, 0, 0), null);

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Looks up the five child views once per inflated row so binding does not search the tree
	 * again.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_qr, tupiao;
		private TextView kami, shanghu, lianxi;

		MyViewHolder(View itemView) {
			super(itemView);
			iv_qr = (ImageView) itemView.findViewById(R.id.iv_qr);
			tupiao = (ImageView) itemView.findViewById(R.id.tupiao);
			lianxi = (TextView) itemView.findViewById(R.id.lianxi);
			kami = (TextView) itemView.findViewById(R.id.kami);
			shanghu = (TextView) itemView.findViewById(R.id.shanghu);
		}

	}

}
