/*
 * Shows the credit quota summary for the last entry of MianxiqiaActivity.mianXiQia_info's credit
 * quota list. Taps open Details_Of_RepaymentActivity, swap which of the two layouts casdh and
 * casdhs is shown, or open a ratio dialog. onCreateView binds every view, fills the views once
 * through dainji and only then sets isInit. After that, isCanLoadData (also reached from
 * setUserVisibleHint) refills the views only when they exist and the fragment is visible to the
 * user. onDestroyView clears both flags, so the next view starts over.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.union.enity.MianXiQia_Info;
import com.teltalio.union.gszf.R;

public class RepaymentFragment extends Fragment {

    private MianXiQia_Info mianXiQia_info;
    /**
     * Set at the end of onCreateView and cleared in onDestroyView; while it is false,
     * isCanLoadData does nothing, which keeps it away from view fields that are not yet bound.
     */
    protected boolean isInit = false;
    /**
     * Set after the views have been filled while visible; cleared together with isInit in
     * onDestroyView.
     */
    protected boolean isLoad = false;
    private LinearLayout casdh;
    private LinearLayout casdhs;
    private View v;
    private TextView leavecreditquota;
    private TextView paybackcreditquota;
    private TextView usedcreditquota;
    private TextView totalcreditquota;
    private ImageView puanduans;
    private ImageView puanduan;
    private Button button;
    private Button luiaojie;
    private TextView thirdCreditQuota;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.mianxiqia_repayment, null);
        casdh = (LinearLayout) v.findViewById(R.id.casdh);
        casdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the repayment details screen from the host activity.
                Details_Of_RepaymentActivity.lanuch(getActivity());
            }
        });
        // Re-runs onAttach to refresh mianXiQia_info from the host activity.
        onAttach(getActivity());

        button = (Button) v.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only shows a long toast; it starts no other action.
                Toast.makeText(getActivity(), "暂无账单，无需还款", Toast.LENGTH_LONG).show();
            }

        });
        leavecreditquota = (TextView) v.findViewById(R.id.leavecreditquota);
        paybackcreditquota = (TextView) v.findViewById(R.id.paybackcreditquota);
        usedcreditquota = (TextView) v.findViewById(R.id.usedcreditquota);
        totalcreditquota = (TextView) v.findViewById(R.id.totalcreditquota);
        puanduans = (ImageView) v.findViewById(R.id.puanduans);
        puanduan = (ImageView) v.findViewById(R.id.puanduan);
        casdhs = (LinearLayout) v.findViewById(R.id.casdhs);
        luiaojie = (Button) v.findViewById(R.id.luiaojie);
        thirdCreditQuota = (TextView) v.findViewById(R.id.thirdCreditQuota);
        casdhs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Details_Of_RepaymentActivity.lanuch(getActivity());
            }
        });
        leavecreditquota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        puanduans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // puanduans, puanduan and casdhs (after its listener is replaced) all swap the
                // same two layouts, so after any of these taps one of casdh and casdhs is visible
                // and the other is gone.
                casdh.setVisibility(View.VISIBLE);
                casdhs.setVisibility(View.GONE);
            }
        });
        puanduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                casdh.setVisibility(View.GONE);
                casdhs.setVisibility(View.VISIBLE);

            }
        });

        // Replaces the listener set on casdhs above
        casdhs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                casdh.setVisibility(View.VISIBLE);
                casdhs.setVisibility(View.GONE);
            }
        });

        luiaojie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared list from MianxiqiaActivity on each tap, so the ratio comes
                // from the data present at the time of the tap.
                if (MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean() != null && MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().size() > 0){
                    // Uses the last entry; an empty list goes to the toast below instead.
                    int lastIndex = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().size() - 1;
                    String quotaRatio = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().get(lastIndex).getQuotaRatio();
                    // Null, the literal text "null" and empty all become "X"; a ratio of "2"
                    // yields "1：2" in the dialog text.
                    if (quotaRatio == null || quotaRatio.equals("null") || quotaRatio.equals("")){
                        quotaRatio = "X";
                    }
                    dialogtishi(quotaRatio + "");
                }else {
                    Toast.makeText(getActivity(), "获取不到用户数据！", Toast.LENGTH_LONG).show();
                }
            }
        });
        //赋值
        dainji();
        // Set only after every view field is bound, so isCanLoadData cannot reach dainji while the
        // views are unbound.
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return v;
    }


    /**
     * Shows the quota ratio explanation as a modal dialog that only the jixu button closes, with
     * quotaRatio inserted after "1：".
     */
    private void dialogtishi(String quotaRatio) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.diglog_payment_info, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // Replacing the window content after show puts dialogView in place of the alert's own
        // layout.
        dialog.getWindow().setContentView(dialogView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft input
        // method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        TextView info = (TextView) dialogView.findViewById(R.id.info);
        info.setText("在官方商城使用汇通卡消费后，按实际消费金额1：" + quotaRatio + "的比例给予商圈/三方商城可用授信配额。");
        Button jixu = (Button) dialogView.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the host to be a MianxiqiaActivity; any other host makes this cast throw
        // ClassCastException.
        mianXiQia_info = ((MianxiqiaActivity) activity).getMianXiQia_info();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called while no view exists; isCanLoadData then returns early because isInit is
        // still false.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {

        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            // Refills on every visible call, not just the first, so coming back to the page shows
            // the current quota values.
            dainji();
            isLoad = true;
        } else {
            if (isLoad) {

            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags keeps hint changes between onDestroyView and the next onCreateView
        // from writing into views of the destroyed layout.
        isInit = false;
        isLoad = false;
    }

    /**
     * Copies the last credit quota entry into the text views; nothing changes when the list is
     * null or empty. A null field shows as "null".
     */
    private void dainji() {
        if (MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean() != null && MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().size() > 0){
            int lastIndex = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().size() - 1;
            String getPayBackCreditQuota = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().get(lastIndex).getPayBackCreditQuota();
            String getUsedCreditQuota = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().get(lastIndex).getUsedCreditQuota();
            String getTotalCreditQuota = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().get(lastIndex).getTotalCreditQuota();
            String getThirdCreditQuota = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().get(lastIndex).getThirdCreditQuota();
            // The leave quota gets a trailing space; the other fields are set without padding.
            leavecreditquota.setText(MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().get(lastIndex).getLeaveCreditQuota() + " ");
            paybackcreditquota.setText(String.valueOf(getPayBackCreditQuota) + "");
            usedcreditquota.setText(String.valueOf(getUsedCreditQuota) + "");
            totalcreditquota.setText(String.valueOf(getTotalCreditQuota) + "");
            thirdCreditQuota.setText(getThirdCreditQuota + "");
        }
    }
}
