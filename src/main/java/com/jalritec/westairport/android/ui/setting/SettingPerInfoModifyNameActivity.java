/*
 * Lets the user change the stored real name, starting from the login.real.name config value placed
 * in the field by onCreate. The confirm button trims the input and rejects it, with a toast, if it
 * is empty, unchanged from the original or longer than 30 characters, checked in that order. A
 * valid name goes to SettingManager.UpdatePersonallInfo as the first argument while a progress
 * dialog is shown, and processResult handles code 60021 by closing that dialog and either
 * finishing with a success toast or staying with a failure toast.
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
import com.jalritec.westairport.android.ui.base.BaseActivity;

/**
 * 修改姓名
 */
public class SettingPerInfoModifyNameActivity extends BaseActivity
{
    
    private EditText nameEdit;
    private Button confirmButton;// 确定
    
    private SettingManager settingManager;
    /**
     * Value loaded in onCreate; the trimmed input is compared with it as stored to reject an
     * update that changes nothing.
     */
    private String originalName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_perinfo_modify_name);
        
        mustLoginOnCurrUi = true;
        initViews();
        
        originalName = AirportApp.config.getString("login.real.name", "");

        nameEdit.setText(originalName);
        // Puts the cursor at the length of the trimmed text, which is the end when the stored name
        // has no surrounding spaces.
        nameEdit.setSelection(originalName.trim().length());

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
        tv.setText(R.string.personalinfo_mod_name);

        ImageButton returnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(mExitListener);

        nameEdit = (EditText) findViewById(R.id.editText_modify_name);
        confirmButton = (Button) findViewById(R.id.button_ensure);

        settingManager = SettingManager.getInstance();
        confirmButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name))
                {
                    OtherUtilities.showToastText(SettingPerInfoModifyNameActivity.this,
                            getString(R.string.setting_mian_namecontent_not_null));
                    return;
                }
                if (name.equals(originalName))
                {
                    OtherUtilities.showToastText(SettingPerInfoModifyNameActivity.this,
                            getString(R.string.setting_personal_name_nochange));
                    return;
                }
                // The length limit applies after trimming: a 31-character name is rejected, while
                // one of exactly 30 passes.
                if (name.length() > 30)
                {
                    OtherUtilities.showToastText(SettingPerInfoModifyNameActivity.this,
                            getString(R.string.personalinfo_namelength));
                    return;
                }
                showProgressDialog();
                // The name is the first argument and the email argument is left empty; the dialog
                // stays up until the 60021 result.
                settingManager.UpdatePersonallInfo(name, "");
            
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
                // Any non-zero arg1 keeps the screen open with the typed name, so the user can try
                // again.
                if (0 == msg.arg1)
                {
                    OtherUtilities.showToastText(this, getString(R.string.personalinfo_modiftnamesuccess));
                    SettingPerInfoModifyNameActivity.this.finish();
                }
                else
                {
                    OtherUtilities.showToastText(this, getString(R.string.personalinfo_modiftnamefailed));
                }
                break;
            }
        }
    }
}
