/*
 * Lets the user change the stored email address, starting from the login.email config value placed
 * in the field by onCreate. The confirm button trims the input and checks, in order, that it is
 * not empty, differs from the original, and is a valid email of at most 50 characters, showing a
 * toast and stopping at the first failure. A valid value goes to
 * SettingManager.UpdatePersonallInfo as the second argument while a progress dialog is shown, and
 * processResult handles code 60021 by closing that dialog and either finishing with a success
 * toast or staying with a failure toast.
 */
package com.jalritec.westairport.android.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;

/**
 * 修改邮件
 */
public class SettingPerInfoModifyEmailActivity extends BaseActivity
{
    
    private EditText emailEdit;
    private Button confirmButton;// 确定
    
    private SettingManager settingManager;
    /**
     * Value loaded in onCreate; the trimmed input is compared with it as stored to reject an
     * update that changes nothing.
     */
    private String originalEmail;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_perinfo_modify_email);
        
        mustLoginOnCurrUi = true;
        initViews();
        
        originalEmail = AirportApp.config.getString("login.email", "");

        emailEdit.setText(originalEmail);
        emailEdit.setSelection(originalEmail.trim().length());

    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // settingManager is assigned in initViews during onCreate, which runs before onResume, so
        // it is set by this call.
        settingManager.bindUiHandler(mUiHandler);
    }

    private void initViews()
    {
        TextView tv = (TextView) findViewById(R.id.titlezone_title);
        tv.setText(R.string.personalinfo_mod_email);

        ImageButton returnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(mExitListener);

        emailEdit = (EditText) findViewById(R.id.editText_modify_email);
        confirmButton = (Button) findViewById(R.id.button_ensure);

        settingManager = SettingManager.getInstance();
        confirmButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String email = emailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(email))
                {
                    OtherUtilities.showToastText(SettingPerInfoModifyEmailActivity.this,
                            getString(R.string.setting_mian_content_not_null));
                    return;
                }
                if (email.equals(originalEmail))
                {
                    OtherUtilities.showToastText(SettingPerInfoModifyEmailActivity.this,
                            getString(R.string.setting_personal_email_nochange));
                    return;
                }
                // The length limit applies to the trimmed text: a well-formed 51-character address
                // is rejected, while one of exactly 50 passes.
                if (!RegularCheckTools.isEmail(email) || email.length() > 50)
                {
                    OtherUtilities.showToastText(SettingPerInfoModifyEmailActivity.this,
                            getString(R.string.personalinfo_emailcontext));
                    return;
                }
                // The dialog stays up until processResult closes it on the 60021 result.
                showProgressDialog();
                // The email is the second argument and the first is left empty;
                // SettingPerInfoModifyNameActivity passes the name first and leaves this argument
                // empty instead.
                settingManager.UpdatePersonallInfo("", email);
            
            }
        });
    }
    
    @Override
    public void processResult(Message msg)
    {
        switch (msg.what)
        {
            // 更新个人信息结果
            case 60021:
            {
                closeProgressDialog();
                // Any non-zero arg1 keeps the screen open with the typed value, so the user can
                // try again.
                if (0 == msg.arg1)
                {
                    OtherUtilities.showToastText(this, getString(R.string.personalinfo_modiftemilsuccess));
                    SettingPerInfoModifyEmailActivity.this.finish();
                }
                else
                {
                    OtherUtilities.showToastText(this, getString(R.string.personalinfo_modiftemilfailed));
                }
                break;
            }
        }
    }
}
