/*
 * Entry screen for resetting the payment password. It shows the current user's account and offers
 * two choices: changing the existing password through `PwdManagerActivity`, or resetting a
 * forgotten one through `PawPasswordSMSActivity`. It adds itself to `ExitClient.activityListPaw`,
 * the same list `Password_SuccessfulActivity` joins before it calls `ExitClient.exitClienPaw`.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.ExitClient;

public class PawPasswordActivity extends BaseActivity implements View.OnClickListener{


    TextView forget_password;
    TextView remember_password;
    TextView nameID;
    @Override
    protected void initView() {
        setTitle("重置支付密码");
        ExitClient.activityListPaw.add(this);
        forget_password = (TextView)findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);
        remember_password = (TextView)findViewById(R.id.remember_password);
        remember_password.setOnClickListener(this);
        nameID = (TextView)findViewById(R.id.nameID);

        // `getCurrentUser` must already return a user here, since its account is read without a
        // null check.
        nameID.setText("您正在为"+ UnionApplication.getCurrentUser().getUserAccount()+"重置支付密码");
        remember_password.setText("变更现有商圈支付密码");
        forget_password.setText("忘记商圈支付密码重置");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paw_password;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.remember_password://记得商圈密码变更
                Intent intent = new Intent(this, PwdManagerActivity.class);
                // The "type" extra is false on this path, which tells `PwdManagerActivity` the
                // request came from the change option.
                intent.putExtra("type",false);
                startActivity(intent);
                break;

            case R.id.forget_password://忘记商圈密码重置
                Intent intents = new Intent(this, PawPasswordSMSActivity.class);
                startActivity(intents);
                break;
        }
    }

}
