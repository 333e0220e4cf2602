/*
 * Shows the logged-in user's profile and links to its editors. onCreate finds the title and fields
 * in requireLogin, then binds four rows that each open an editing activity: name, email, address
 * list or password. The name, telephone and email texts are filled in onResume rather than
 * onCreate, so values changed in those editors appear on return. The name and email come from
 * AirportApp.config and the telephone from AccountManager. processResult handles no message codes.
 */
package com.jalritec.westairport.android.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.ui.base.BaseActivity;

public class SettingPerInfoActivity extends BaseActivity implements View.OnClickListener {
    // UI
    private LinearLayout nameLayout;
    private TextView nameText;
    private TextView telephoneText;
    private LinearLayout emailLayout;
    private TextView emailText;
    private LinearLayout addressLayout;
    private LinearLayout modifyPwdLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_persinfo);
        // Set right after setContentView and before any view lookup.
        mustLoginOnCurrUi = true;
        closeProgressDialog();
        // Despite its name, requireLogin assigns the view fields, so it must run before
        // bindClickListeners, which dereferences them.
        requireLogin();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing stored name falls back to "", leaving the field blank.
        nameText.setText(AirportApp.config.getString("login.real.name", ""));
        telephoneText.setText(AccountManager.getInstance().getLoginAccount());
        // Both an absent key and an empty stored email show the personalinfo_email_unset text
        // instead of a blank.
        if (!TextUtils.isEmpty(AirportApp.config.getString("login.email", ""))) {
            emailText.setText(AirportApp.config.getString("login.email", ""));
        } else {
            emailText.setText(R.string.personalinfo_email_unset);
        }
    }

    /** 个人资料界面 */
    private void requireLogin() {
        TextView title = (TextView) findViewById(R.id.titlezone_title);
        title.setText(R.string.setting_main_personal_info);
        ImageButton returnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        returnBtn.setVisibility(View.VISIBLE);
        // mExitListener is inherited from BaseActivity.
        returnBtn.setOnClickListener(mExitListener);

        nameLayout = (LinearLayout) findViewById(R.id.setting_personal_name);
        nameText = (TextView) findViewById(R.id.personal_name);
        telephoneText = (TextView) findViewById(R.id.personl_telephone);
        emailLayout = (LinearLayout) findViewById(R.id.setting_personal_email);
        emailText = (TextView) findViewById(R.id.personl_email);
        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        modifyPwdLayout = (LinearLayout) findViewById(R.id.layout_modify_pwd);
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        nameLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The telephone row is not bound, so only these four ids can reach the switch.
        switch (v.getId()) {
            case R.id.setting_personal_name:
                startActivity(new Intent(SettingPerInfoActivity.this, SettingPerInfoModifyNameActivity.class));
                break;
            case R.id.setting_personal_email:
                startActivity(new Intent(SettingPerInfoActivity.this, SettingPerInfoModifyEmailActivity.class));
                break;
            case R.id.layout_address:
                startActivity(new Intent(SettingPerInfoActivity.this, SettingPerInfoAddressActivity.class));
                break;
            case R.id.layout_modify_pwd:
                startActivity(new Intent(SettingPerInfoActivity.this, ModifyPwdActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void processResult(final Message msg) {
        // Every message falls to default and is dropped.
        switch (msg.what) {
            default:
                break;
        }
    }

}
