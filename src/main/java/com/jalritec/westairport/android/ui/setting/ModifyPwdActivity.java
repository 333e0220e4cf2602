/*
 * Password change screen. On submit it checks the old password, then the new one, then the repeat,
 * and stops at the first failure with a toast and focus on that field. When all pass it shows a
 * progress dialog and calls SettingManager.modifyPwd. The result returns through the bound UI
 * handler as message 60014, and processResult picks a toast from arg1 and closes the screen only
 * on success.
 */
package com.jalritec.westairport.android.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;

public class ModifyPwdActivity extends BaseActivity
{

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText newPwdAgainEdit;

    private Button submitButton;
    private SettingManager settingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_perinfo_modifypwd);
        mustLoginOnCurrUi = true;
        requireLogin();
        settingManager = SettingManager.getInstance();
        // Binding here routes modifyPwd results to processResult; onResume binds again because
        // other screens bind their own handlers to the same manager.
        settingManager.bindUiHandler(mUiHandler);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        settingManager.bindUiHandler(mUiHandler);
    }

    /**
     * Sets the title, sends the back button to mExitListener, finds the three fields and installs
     * the submit handler.
     */
    private void requireLogin()
    {
        ((TextView) findViewById(R.id.titlezone_title)).setText(R.string.personalinfo_modifypwd);
        ImageButton backImageButton = ((ImageButton) findViewById(R.id.titlezone_returnimgbtn));
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(mExitListener);

        oldPwdEdit = (EditText) findViewById(R.id.perinfo_oldpwd);
        newPwdEdit = (EditText) findViewById(R.id.perinfo_newpwd);
        newPwdAgainEdit = (EditText) findViewById(R.id.perinfo_newpwdagain);

        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // All three inputs are trimmed, so surrounding spaces never reach the checks or
                // the request; "  abc1 " is sent as "abc1".
                String oldPwd = ModifyPwdActivity.this.oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String newPwdAgain = newPwdAgainEdit.getText().toString().trim();
                // The old password goes through the same format check as the new one, so an old
                // password that fails checkPwd is rejected here and never sent.
                if (!RegularCheckTools.checkPwd(oldPwd))
                {
                    OtherUtilities.showToastText(ModifyPwdActivity.this, getString(R.string.personalinfo_modifypwd_old_formaterror));
                    oldPwdEdit.requestFocus();
                }
                else if (!RegularCheckTools.checkPwd(newPwd))
                {
                    OtherUtilities.showToastText(ModifyPwdActivity.this, getString(R.string.personalinfo_modifypwd_new_formaterror));
                    newPwdEdit.requestFocus();
                }
                else if (!newPwdAgain.equals(newPwd))
                {
                    OtherUtilities.showToastText(ModifyPwdActivity.this, getString(R.string.personalinfo_modifypwd_newagain_notequal));
                    newPwdAgainEdit.requestFocus();
                }
                else
                {
                    // The progress dialog opens before the request, and processResult closes it
                    // for any result.
                    showProgressDialog();
                    settingManager.modifyPwd(oldPwd, newPwd);
                }
            }
        });


    }

    @Override
    public void processResult(Message msg)
    {
        // The dialog is closed before the switch, so any message closes it, not only 60014.
        closeProgressDialog();
        switch (msg.what)
        {
            case 60014:
            {
                // arg1 codes: 0 means success, 1010 means the old password is wrong, 1 means
                // offline, and anything else gets a generic failure toast. On failure the screen
                // stays open so the user can retry.
                if (msg.arg1 == 0)
                {
                    OtherUtilities.showToastText(this, getString(R.string.personalinfo_modifypwd_success));

                    finish();
                }
                else if (1010 == msg.arg1)
                {
                    OtherUtilities.showToastText(this, getString(R.string.personalinfo_modifypwd_oldpwd_error));
                }
                else if (1 == msg.arg1)
                {
                    OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
                }
                else
                {
                    OtherUtilities.showToastText(this, getString(R.string.operation_failed));
                }

            }
                break;
        }
    }
}
