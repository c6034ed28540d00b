/*
 * Shows a two-pane category screen: a vertical RecyclerView of categories on the left and a
 * three-column grid of content on the right. Both adapters are built from the same list of nine
 * generated strings, so the two panes show the same entries. The activity joins ExitClient's
 * shopping activity list in initView and leaves it in onDestroy. Dialog answers are dismissed, and
 * a positive one opens settings.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltalio.union.Shopping.adapder.Shopping_Classification_Adapter;
import com.teltalio.union.Shopping.adapder.Shopping_Classification_NeiRong_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类
 */
public class Shopping_Classification_Activity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private User user;
    private RecyclerView Hot_Commodities_GengDuo;//分类 右侧内容
    private Shopping_Classification_Adapter shopping_classification_adapter;//分类 左边
    private Shopping_Classification_NeiRong_Adapter shopping_classification_neiRong_adapter;//分类 右边
    private RecyclerView classification_fenlei;
    private List<String> mList;//分类左右两侧展示的数据
    /**
     * REORDER_TO_FRONT reuses an existing instance by moving it to the front instead of creating
     * another.
     */
    public static void lanuch(Context mContext) {
        Intent it = new Intent(mContext, Shopping_Classification_Activity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_classification_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("分类");
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        // Nine entries, "my love 0" to "my love 8", fed to both adapters below.
        mList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            mList.add("my love " + i);
        }
        //分类 中的内容
        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.classification_enirong);
        shopping_classification_neiRong_adapter = new Shopping_Classification_NeiRong_Adapter(mList, this);
        GridLayoutManager mgr_caiyicai = new GridLayoutManager(this, 3);//参数二列表显示的列数
        Hot_Commodities_GengDuo.setLayoutManager(mgr_caiyicai);
        Hot_Commodities_GengDuo.setAdapter(shopping_classification_neiRong_adapter);
        shopping_classification_neiRong_adapter.notifyDataSetChanged();
        //分类 左边类型展示的数据
        classification_fenlei = (RecyclerView) findViewById(R.id.classification_fenlei);
        shopping_classification_adapter = new Shopping_Classification_Adapter(mList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        classification_fenlei.setLayoutManager(manager);
        classification_fenlei.setAdapter(shopping_classification_adapter);
        shopping_classification_adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removal pairs with the add in initView, so the shared list does not keep this finished
        // activity.
        ExitClient.activityListShopping.remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the header back button is handled; other clicks are ignored and are not passed to
        // the base class.
        switch (view.getId()) {
            case R.id.header_left:
                doBack();
                break;
        }
    }


    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dlg, boolean btn, boolean isForceUpdate) {
        super.onClick(dlg, btn, isForceUpdate);


        dlg.dismiss();
        if (btn)// 顯示設定頁
        {
            goSetting();
        }
    }

}
