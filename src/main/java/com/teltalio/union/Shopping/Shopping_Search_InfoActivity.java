/*
 * Shows search results for the query passed in the "search" extra as two swipeable pages, each
 * with a tab label. Tapping a label or swiping keeps the ViewPager page and the two label colors
 * in step through shanghu() and shangquan(). A checkbox held in a public static field sends the
 * "gengxinsuipian" broadcast on each click, and its state can be read back through
 * getMianXiQia_info. Tapping the query text returns it as a "lilv" result with RESULT_OK and
 * closes the screen.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.union.Shopping.fragment.Shopping_Searcah_Info_One_Fragment;
import com.teltalio.union.Shopping.fragment.Shopping_Searcah_Info_tow_Fragment;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Info;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.List;

public class Shopping_Search_InfoActivity extends BaseFragmentRequestPermissionActivity {
    private static String        TAG                      = "UpdateUserinfo";
    private String Search;
    private TextView search;
    private TextView shanghu,shangquan;
    private Shopping_Searcah_Info_One_Fragment fragment1;
    private Shopping_Searcah_Info_tow_Fragment fragment2;
    /**
     * List order fixes the page index: fragment1 is page 0, under the shanghu label, and fragment2
     * is page 1, under the shangquan label.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private RadioGroup radioGroup_sex_id;
    /**
     * Public and static so other classes can read the checkbox without a reference to the
     * activity. Each initView overwrites it, so it refers to the most recently created instance's
     * view.
     */
    public static CheckBox boy_id;
    private ViewPager qiehuan;
    private FragmentAdapter mFragmentAdapter;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_Search_InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    private User user;
    public static void lanuch(Context context,String search) {
        Intent intent = new Intent(context, Shopping_Search_InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("search",""+search);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_search_info_activity;
    }

    @Override
    protected void initView() {
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        fragment1= new Shopping_Searcah_Info_One_Fragment();
        fragment2=new Shopping_Searcah_Info_tow_Fragment();
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        qiehuan=(ViewPager) findViewById(R.id.group_info_content);
        // ViewPager raises an offscreen limit below 1 to 1, so with two pages both fragments stay
        // alive while either is shown.
        qiehuan.setOffscreenPageLimit(0);
        shanghu=(TextView) findViewById(R.id.shanghu);
        shangquan=(TextView) findViewById(R.id.shangquan);
        search=(TextView)findViewById(R.id.search);
        search.setOnClickListener(this);
        Search =getIntent().getStringExtra("search");
         search.setText(""+Search);
        boy_id=(CheckBox)findViewById(R.id.boy_id);
        radioGroup_sex_id=(RadioGroup) findViewById(R.id.radioGroup_sex_id);
          // The broadcast carries no extras, so any receiver must read the checked state itself,
          // for example through boy_id or getMianXiQia_info.
          boy_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.i("aasd","aa="+boy_id.isChecked());
                sendBroadcast(new Intent("gengxinsuipian"));
            }

    });

        shanghu.setOnClickListener(this);
        shangquan.setOnClickListener(this);
        qiehuan.setAdapter(mFragmentAdapter);
        // Swiping lands here. Page 0 runs shanghu() and any other index runs shangquan(), so the
        // label colors follow the visible page.
        qiehuan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentIndex) {
                Log.i("aasd","currentIndex="+currentIndex);

                if (currentIndex == 0) {
                    shanghu();
                }else {
                    shangquan();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

  public void setMianXiQia_info(MianXiQia_Info mianXiQia_info){


  }

    /**
     * Returns the checkbox's checked state; the ternary yields the same value as isChecked().
     */
    public  boolean getMianXiQia_info(){

        return boy_id.isChecked()?true:false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.header_left) {
            doBack();
        }else  if(i==R.id.search){
            // Sends the current query back under "lilv", the key Shopping_SearchActivity reads in
            // onActivityResult, then finishes so the previous screen is shown.
            Intent in=new Intent();
            in.putExtra("lilv",""+Search);
            setResult(RESULT_OK,in);
            finish();

        }else if(i==R.id.shanghu){
            shanghu();

        }else if(i==R.id.shangquan){
            shangquan();

  }

    }
    /**
     * Colors the first label with the selected color and the second with the unselected one, then
     * shows page 0. shangquan() below is the mirror for page 1.
     */
    private void shanghu(){
        shanghu.setTextColor(Color.parseColor("#fff80830"));
        shangquan.setTextColor(Color.parseColor("#ff999999"));
        qiehuan.setCurrentItem(0);
    }
    private void shangquan(){
        shanghu.setTextColor(Color.parseColor("#ff999999"));
        shangquan.setTextColor(Color.parseColor("#fff80830"));
        qiehuan.setCurrentItem(1);
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean isSettings, boolean bool) {
        super.onClick(dialog, isSettings, bool);
        dialog.dismiss();
        if (isSettings) {
            goSetting();
        }
    }
    /**
     * Serves pages straight from the list passed in; the assignment replaces the empty list made
     * at declaration. getCount is the list size, 2 here, and FragmentPagerAdapter calls getItem
     * only for a page whose fragment is not already in the manager.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
