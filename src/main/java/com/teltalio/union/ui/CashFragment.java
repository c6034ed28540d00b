/*
 * Shows withdrawal quota figures from the last entry of the take-out list in the static
 * MianxiqiaActivity.mianXiQia_info, and passes them to Cash_LoansActivity when the user taps
 * either withdraw control. onCreateView binds the views and handlers, fills the labels through
 * dainji, and sets isInit only at the end. isCanLoadData checks that flag, so visibility callbacks
 * that arrive before the view exists do nothing. onDestroyView clears both flags, so a rebuilt
 * view goes through the same sequence.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.union.enity.MianXiQia_Info;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.NumberProgressBar;

public class CashFragment extends Fragment {
    private View rootView;
    private LinearLayout casdh;
    private LinearLayout shezhe;
    private MianXiQia_Info mianXiQia_info;
    private TextView info_ziji_jine;
    private TextView info_disanfang_jine;
    private TextView cantakeoutquota;
    private TextView talcreditquota;
    private TextView creditquotatakeoutrate;
    private Button luiaojie;

    /**
     * True only between the end of onCreateView and onDestroyView; isCanLoadData returns at once
     * while it is false.
     */
    protected boolean isInit = false;
    protected boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.mianxiqia_cash, null);
        casdh = (LinearLayout) rootView.findViewById(R.id.casdh);
        shezhe = (LinearLayout) rootView.findViewById(R.id.shezhe);
        info_ziji_jine = (TextView) rootView.findViewById(R.id.info_ziji_jine);
        info_disanfang_jine = (TextView) rootView.findViewById(R.id.info_disanfang_jine);
        luiaojie = (Button) rootView.findViewById(R.id.luiaojie);
        casdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The last list entry is taken as the current one. An empty list gives index
                    // -1 and get throws, and a null or non-numeric quota makes Double.valueOf
                    // throw; each case lands in the catch and shows a toast instead of opening the
                    // screen.
                    int lastIndex = MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().size() - 1;
                    double tixian = Double.valueOf(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCanTakeOutQuota());
                    double xianjintixian = Double.valueOf(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCashAccountTakeOutQuota());
                    // Arguments go by position: the sum comes first, so Cash_LoansActivity shows
                    // it as the withdrawable amount and checks the typed amount against it.
                    // Example: quotas "300" and "200" pass 500.0, then 300.0, then 200.0, each
                    // formatted by NumberProgressBar.doubleToString.
                    String diyige = NumberProgressBar.doubleToString(tixian + xianjintixian);
                    String dierge = NumberProgressBar.doubleToString(tixian);
                    String disange = NumberProgressBar.doubleToString(xianjintixian);
                    Cash_LoansActivity.lanuch(getActivity(), diyige, dierge, disange, MianxiqiaActivity.mianXiQia_Register_inFO);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "获取到不到用户数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
        luiaojie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same computation and launch as the casdh handler, so both controls open the
                    // withdraw screen with identical figures.
                    int lastIndex = MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().size() - 1;
                    double tixian = Double.valueOf(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCanTakeOutQuota());
                    double xianjintixian = Double.valueOf(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCashAccountTakeOutQuota());
                    String diyige = NumberProgressBar.doubleToString(tixian + xianjintixian);
                    String dierge = NumberProgressBar.doubleToString(tixian);
                    String disange = NumberProgressBar.doubleToString(xianjintixian);
                    Cash_LoansActivity.lanuch(getActivity(), diyige, dierge, disange, MianxiqiaActivity.mianXiQia_Register_inFO);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "获取到不到用户数据", Toast.LENGTH_SHORT).show();
                }

            }
        });
        cantakeoutquota = (TextView) rootView.findViewById(R.id.cantakeoutquota);
        talcreditquota = (TextView) rootView.findViewById(R.id.talcreditquota);
        creditquotatakeoutrate = (TextView) rootView.findViewById(R.id.creditquotatakeoutrate);
        // Fills the labels before the visibility check below, so they hold data even when the page
        // is not yet visible.
        dainji();
        // Runs the attach hook again so mianXiQia_info is read from the current host; this also
        // calls super.onAttach.
        onAttach(getActivity());
        cantakeoutquota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the total shows shezhe in place of casdh, and tapping shezhe swaps them
                // back.
                shezhe.setVisibility(View.VISIBLE);
                casdh.setVisibility(View.GONE);
            }
        });
        shezhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shezhe.setVisibility(View.GONE);
                casdh.setVisibility(View.VISIBLE);
            }
        });
        isInit = true;
        isCanLoadData();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MianxiqiaActivity; any other host throws
        // ClassCastException here.
        mianXiQia_info = ((MianxiqiaActivity) activity).getMianXiQia_info();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before onCreateView has run, and isCanLoadData ignores those early
        // calls.
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }

        // Each time the page becomes visible, the labels are refreshed from the static info.
        if (getUserVisibleHint()) {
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
        // Reset so that hint changes arriving before the next onCreateView do not touch released
        // views.
        isInit = false;
        isLoad = false;
    }


    /**
     * Skips all label updates when the list is null or empty.
     */
    private void dainji() {
        if (MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean() != null && MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().size() > 0) {
            int lastIndex = MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().size() - 1;
            creditquotatakeoutrate.setText("提现比例  " + MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCreditQuotaTakeOutRate() + "%");
            talcreditquota.setText("第三方评估可用额度：" + MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getTotalCreditQuota());
            double tixian = Double.valueOf(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCanTakeOutQuota());
            double xianjintixian = Double.valueOf(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCashAccountTakeOutQuota());
            // Example: quotas "300" and "200" put the formatted 500.0 plus two spaces here, while
            // the two labels below show the raw strings "300" and "200".
            cantakeoutquota.setText(NumberProgressBar.doubleToString(tixian + xianjintixian) + "  ");
            Log.i("aasd", "mianXiQia_info=-" + MianxiqiaActivity.mianXiQia_info.toString());
            info_ziji_jine.setText(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCanTakeOutQuota() + "");
            info_disanfang_jine.setText(MianxiqiaActivity.mianXiQia_info.getTakeOutInfoBean().get(lastIndex).getCashAccountTakeOutQuota() + "");
        }
    }
}
