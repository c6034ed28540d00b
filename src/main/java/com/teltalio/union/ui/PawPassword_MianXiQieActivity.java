/*
 * Shows a two-choice menu for resetting the user's card payment password, and each choice opens a
 * different screen. initView binds both text rows to this activity's onClick and sets their
 * labels. It also puts the current user's account name in the header text. Choosing "forget" opens
 * PawPasswordSMS_MianXIQueActivity with no extras. Choosing "change" opens
 * PwdManager_MianXiQueActivity with a boolean extra "type" set to false.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.ExitClient;

//汇通卡密码管理
public class PawPassword_MianXiQieActivity extends BaseActivity implements  View.OnClickListener {
        TextView forget_password,remember_password,nameID;
        @Override
        protected void initView() {
            setTitle("重置汇通卡支付密码");
            // Adds this screen to the static list ExitClient.activityListPaw, the same list that
            // Payment_PasswordActivity joins.
            ExitClient.activityListPaw.add(this);
            forget_password = (TextView)findViewById(R.id.forget_password);
            forget_password.setOnClickListener(this);
            remember_password = (TextView)findViewById(R.id.remember_password);
            remember_password.setOnClickListener(this);
            nameID= (TextView)findViewById(R.id.nameID);
            // The current user is dereferenced with no check, so this screen needs a logged-in
            // user; a null user would throw here before the labels are set.
            nameID.setText("您正在为"+ UnionApplication.getCurrentUser().getUserAccount()+"重置汇通卡支付密码");
            remember_password.setText("变更现有汇通卡密码");
            forget_password.setText("忘记汇通卡密码重置");

        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_paw_password;
        }

        @Override
        public void onClick(View v) {
            // The click goes to BaseActivity first, then the switch handles the two rows; any
            // other view id matches no case and does nothing more here.
            super.onClick(v);
            int id = v.getId();
            switch (id)
            {
                case R.id.forget_password://忘记密码重置
                    Intent  intents = new Intent(PawPassword_MianXiQieActivity.this, PawPasswordSMS_MianXIQueActivity.class);
                    startActivity(intents);
                    break;
                case R.id.remember_password://变更现有汇通卡密码，type为false
                    Intent intent = new Intent(PawPassword_MianXiQieActivity.this, PwdManager_MianXiQueActivity.class);
                    intent.putExtra("type",false);
                    startActivity(intent);
                    break;
            }

        }
}
