/*
 * Collects a mobile number, password and name for a new account, checks each one locally, asks the
 * user to confirm the number, then asks the shared AccountManager to send a pincode. The mobile
 * and name are written to AirportApp.config, while the password stays in pendingPwd and is passed
 * to RegisterGetPincodeActivity as an intent extra once processResult gets what 10005 with arg1 0.
 * Replies arrive through mUiHandler, which onResume binds to the singleton manager each time this
 * screen returns to the front.
 */
package com.jalritec.westairport.android.ui.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.ShowWebviewActivity;

public class RegisterActivity extends BaseActivity {
    private EditText mobileInput;
    private EditText pwdInput;
    private EditText nameInput;
    private TextView agreeView;
    private Button nextButton;
    private AccountManager accountManager;
    /**
     * Null until the user confirms the dialog; read only when a successful 10005 reply arrives, so
     * it carries the last confirmed password forward.
     */
    private String pendingPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Wires the views and listeners; it must run after setContentView because every
        // findViewById here needs the inflated layout.
        requireLogin();
        accountManager = AccountManager.getInstance();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If an account became logged in while another screen was in front, this screen closes
        // instead of showing the form again.
        if (AccountManager.getInstance().hasLogin())
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pincode screen binds its own handler to the same singleton, so rebinding on every
        // resume is what routes replies back here after returning from it.
        accountManager.bindUiHandler(mUiHandler);
    }
    
    private void requireLogin() {
        TextView title = (TextView)findViewById(R.id.titlezone_title);
        title.setText(R.string.register_title);
        
        ImageButton backBtn = (ImageButton)findViewById(R.id.titlezone_returnimgbtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(mExitListener);
        
        mobileInput = (EditText)findViewById(R.id.et_register_userMobile);
        pwdInput = (EditText)findViewById(R.id.et_register_userPwd);
        nameInput = (EditText)findViewById(R.id.et_register_userName);
        agreeView = (TextView)findViewById(R.id.register_agree);
        agreeView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, ShowWebviewActivity.class);
                // This key/value pair tells ShowWebviewActivity which page to show.
                intent.putExtra("web_type_key", "web_type_register");
                startActivity(intent);
            }
        });
        
        nextButton = (Button) findViewById(R.id.register_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                confirmRegister();
            }
        });
        
        CheckBox checkbox = (CheckBox)findViewById(R.id.register_check);
        // Both are set explicitly so the button starts disabled and is enabled only while the
        // checkbox is ticked.
        checkbox.setChecked(false);
        nextButton.setEnabled(false);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                
            }
        });
    }
    
    private void confirmRegister() {
        // Fields are trimmed, then checked in order mobile, password, name; the first failure
        // shows a toast and focuses that field, and the later fields are not checked.
        final String mobile = mobileInput.getText().toString().trim();
        final String pwd = pwdInput.getText().toString().trim();
        final String name = nameInput.getText().toString().trim();
        if (!RegularCheckTools.isMobile(mobile)) {
            OtherUtilities.showToastText(this, getString(R.string.mobile_error));
            mobileInput.requestFocus();
        } else if (!RegularCheckTools.checkPwd(pwd)) {
            OtherUtilities.showToastText(this, getString(R.string.register_pwd_error));
            pwdInput.requestFocus();
        } else if (! RegularCheckTools.checkUserName(name)) {
            OtherUtilities.showToastText(this, getString(R.string.register_name_error));
            nameInput.requestFocus();
        } else {
            CustomDialog dialog = new CustomDialog.Builder(this)
            .setTitle(R.string.register_dialog_title)
            .setMessage(getString(R.string.register_dialog_message)+mobile)
            .setNegativeButton(R.string.btn_cancel, null)
            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Mobile and name go into shared config so the next screen can read them; the
                    // password is kept only in this field.
                    AirportApp.config.put("register.mobile", mobile);
                    pendingPwd = pwd;
                    AirportApp.config.put("register.realname", name);
                    showProgressDialog();
                    // The progress dialog opened above is closed in processResult when any reply
                    // arrives.
                    accountManager.getPincode(mobile, "1");
                }
            })
            .create();
            dialog.show();
        }
    }

    @Override
    public void processResult(Message msg) {
        // Closed for every message, before looking at what, so a reply of any kind never leaves
        // the spinner showing.
        closeProgressDialog();
        switch (msg.what) {
        // Only what 10005 is acted on; any other message just closes the progress dialog.
        case 10005:
            if (msg.arg1 == 0) {
                Intent intent = new Intent(RegisterActivity.this, RegisterGetPincodeActivity.class);
                // The true flag makes the next screen open its countdown dialog at once, and the
                // password travels as an extra rather than through config.
                intent.putExtra("intent.show.dialog", true);
                intent.putExtra("register.pwd", pendingPwd);
                startActivity(intent);
            } else if (1001 == msg.arg1) {
            	OtherUtilities.showToastText(RegisterActivity.this, getString(R.string.register_mobile_format));
            } else if (1002 == msg.arg1) {
            	OtherUtilities.showToastText(RegisterActivity.this, getString(R.string.register_mobile_exist));
            } else if (1004 == msg.arg1){
				OtherUtilities.showToastText(RegisterActivity.this, getString(R.string.send_sms_reg_out));
            } else if (1005 == msg.arg1){
				OtherUtilities.showToastText(RegisterActivity.this, getString(R.string.send_sms_fail));
			} else {
                // Any nonzero arg1 not matched above falls back to a generic failure toast.
                OtherUtilities.showToastText(this, getString(R.string.operation_failed));
            }
        }
    }
    
}
