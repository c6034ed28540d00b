/*
 * Lets the user type a shopping search, save it to history and open the results screen. The screen
 * shows one of two fragments in R.id.fragments: the first while the box is empty and the second
 * once it holds text, with a text watcher making that swap on every change. Pressing the search
 * icon stores a non-empty query through HistoricalSearchDao and then opens
 * Shopping_Search_InfoActivity with it. A RESULT_OK result carrying a "lilv" extra puts that text
 * back in the box, which through the watcher also switches the fragment.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltalio.dao.HistoricalSearchDao;
import com.teltalio.db.DBManager;
import com.teltalio.union.Shopping.fragment.Shopping_Searcah_One_Fragment;
import com.teltalio.union.Shopping.fragment.Shopping_Searcah_Two_Fragment;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Shopping_SearchActivity extends BaseFragmentRequestPermissionActivity {
    private static String        TAG                      = "UpdateUserinfo";
    private String lilv;
    private EditText search;
    private ImageView seacrh;
    private Shopping_Searcah_One_Fragment shopping_searcah_one_fragment;
    private Shopping_Searcah_Two_Fragment shopping_searcah_two_fragment;
    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this activity in the task to
     * the front instead of stacking a new one.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    private User user;
    public static void lanuch(Context context,String lilv) {
        Intent intent = new Intent(context, Shopping_SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // ""+lilv turns a null argument into the text "null", so the extra is never a null string.
        intent.putExtra("lilv",""+lilv);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_search_activity;
    }

    @Override
    protected void initView() {
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        // Both fragments are made once and reused, so switching back and forth replaces views
        // without recreating fragment objects. The first fragment is shown before any text exists.
        shopping_searcah_one_fragment= new Shopping_Searcah_One_Fragment();
        shopping_searcah_two_fragment=new Shopping_Searcah_Two_Fragment();
        changeFragment(shopping_searcah_one_fragment);
        search=(EditText)findViewById(R.id.search);
        seacrh=(ImageView)findViewById(R.id.seacrh);
        seacrh.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                Log.i(TAG, "输入文字中的状态，count是输入字符数");

                Log.i(TAG, ""+search.getText().toString());
                // Runs on every keystroke. Typing "ab" commits two replace transactions, both with
                // the second fragment, and deleting back to empty commits the first fragment
                // again.
                if(search.getText().toString().length()>0){
                    changeFragment(shopping_searcah_two_fragment);
                }else {
                    changeFragment(shopping_searcah_one_fragment);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i(TAG, "输入文本之前的状态");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only RESULT_OK is handled, and any other result code leaves the box unchanged. An empty
        // or missing "lilv" also keeps the current text. Otherwise setText fires the watcher
        // above, so the second fragment is shown.
        switch (resultCode){
            case RESULT_OK:
                lilv=data.getExtras().getString("lilv");
                if(!TextUtils.isEmpty(lilv)){
                    search.setText(""+lilv);


                }
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // header_left goes back. The search icon, whose id is spelled seacrh, runs the query.
        int i = v.getId();
        if (i == R.id.header_left) {
            doBack();
        }else  if(i==R.id.seacrh){
            String sp = search.getText().toString();
            // An empty query shows a toast and returns before anything is saved or launched.
            if (TextUtils.isEmpty(sp)) {
                showToastMessage("请输入内容！");
                return;
            }else {

                // The query is written to history with "1" as the first argument before the
                // results screen starts, so the entry exists even if the user never returns.
                HistoricalSearchDao.insertOrder("1",""+sp, DBManager.getInstance(this));
                Shopping_Search_InfoActivity.lanuch(Shopping_SearchActivity.this,""+sp);
            }

        }

    }

    /**
     * Uses the platform android.app FragmentManager to replace whatever is in R.id.fragments with
     * a fade. commit() schedules the transaction rather than running it at once.
     */
    void changeFragment(Fragment f){
        getFragmentManager().beginTransaction().replace(R.id.fragments,f).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }


    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * Callback from the permission dialog. The superclass handles it first, then the dialog is
     * closed, and only when isSettings is true does the user go to settings.
     */
    @Override
    public void onClick(Dialog dialog, boolean isSettings, boolean bool) {
        super.onClick(dialog, isSettings, bool);
        dialog.dismiss();
        if (isSettings) {
            goSetting();
        }
    }

}
