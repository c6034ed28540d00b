/*
 * Lets the user pick a prepaid-card company and returns it to the caller. initView binds the list
 * and starts a request for the current business area's companies. A successful reply is parsed
 * into companyList, which the inner adapter shares and draws as one name per row. A tap puts the
 * row's company into the "result" extra with RESULT_OK and finishes.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.PrepaymentCardCompany;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;

public class PrepaymentCardCompanyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView cnListView;
    /**
     * Written by the adapter for each row it draws and by onItemClick for the tapped row, so it
     * only holds the selection once onItemClick has set it.
     */
    private PrepaymentCardCompany prepaymentCardCompany = null;
    /**
     * Built on the first successful load and cleared and refilled on later ones; the adapter keeps
     * this same list object.
     */
    private ArrayList<PrepaymentCardCompany> companyList;
    private CompanyNameAdapter nameAdapter;

    @Override
    protected int getLayoutId() {

        return R.layout.payment_card_company;
    }

    @Override
    protected void initView() {
        setTitle("选择预付费卡公司");

        nameAdapter = new CompanyNameAdapter(this);

        cnListView = (ListView) findViewById(R.id.companyName);
        cnListView.setOnItemClickListener(this);

        getDatas();
    }

    private void getDatas() {

        // Failures show nothing, as onStart and onError are empty.
        getApi().getPrepaymentCardCompany(
                UnionApplication.getBusinessAreaID(), new ApiListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Object error) {

                    }

                    @Override
                    public void onCompelete(Object result) {

                        ApiResponse mResponse = (ApiResponse) result;

                        // A flag of 0 means the server rejected the request, and its errorMessage
                        // is shown as a toast.
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            JSONArray jsonArray = (JSONArray) mResponse.data;

                            // A null or empty array changes nothing, so the list stays as it was,
                            // empty on the first load.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                if (companyList == null) {
                                    companyList = new ArrayList<PrepaymentCardCompany>();
                                } else {
                                    companyList.clear();
                                }
                                companyList
                                        .addAll(PrepaymentCardCompany.onParseResponse(jsonArray));
                                if(companyList != null || companyList.size() > 0){
                                    setCompany(jsonArray);
                                }
                            }
                        }

                    }
                });
    }

    protected void setCompany(JSONArray data) {

        // The adapter gets this same list, so later clear and addAll calls change its rows as
        // well, and notifyDataSetChanged redraws them.
        nameAdapter.setData(companyList);

        cnListView.setAdapter(nameAdapter);
        nameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The company comes from the row view's tag, set in getView, because getItem returns null
        // for every position.
        prepaymentCardCompany = (PrepaymentCardCompany) view.getTag();

        Intent inent = new Intent();
        inent.putExtra("result", prepaymentCardCompany);
        setResult(RESULT_OK, inent);
        finish();

    }

    private class CompanyNameAdapter extends BaseAdapter {

        private ArrayList<PrepaymentCardCompany> prepaymentCardCompanies;

        private Context mContext;

        /**
         * Keeps a reference to the caller's list rather than a copy.
         */
        private void setData(
                ArrayList<PrepaymentCardCompany> companyList) {

            this.prepaymentCardCompanies = companyList;
        }

        public CompanyNameAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Reports no rows until setData has been called.
            return prepaymentCardCompanies == null ? 0
                    : prepaymentCardCompanies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position == prepaymentCardCompanies.size()) {
                return null;
            }

            prepaymentCardCompany = prepaymentCardCompanies.get(position);

            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater()
                        .inflate(R.layout.company_name_list_item, null);
            }
            // Storing the company as the row's tag lets onItemClick read it back from the tapped
            // view.
            convertView.setTag(prepaymentCardCompany);

            TextView cName = (TextView) convertView.findViewById(R.id.name);


			// A null name leaves the row text as it was, which may be a reused row's previous
			// name.
			if (prepaymentCardCompany.getName() != null) {
				cName.setText(prepaymentCardCompany.getName());
			}


            return convertView;
        }

    }
}
