/*
 * Form that adds a new delivery address or edits an existing one. The caller passes a mode string
 * under TLE_TYPE_KEY and, for editing, a ReceivedAddressBean under
 * INTENT_KEY_RECEIVEDADDRESS_BEAN. onCreate finds the views, binds the save button and this
 * activity's handler to SettingManager, and prefills the form from the bean. Save validates the
 * name, phone and address in order, stopping at the first bad field with a toast and focus. It
 * then calls updateReceivedAddress when a bean was passed and insertReceivedAddress otherwise.
 * processResult closes the dialog and on success returns RESULT_OK and finishes, while on failure
 * it stays open so the user can retry.
 */
package com.jalritec.westairport.android.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;

public class SettingPerInfoAddAddressActivity extends BaseActivity {
    /** TLE 模式编辑 */
    public static final String TLE_TYPE_EDIT = "tle_type_edit";
    /** TLE 模式添加 */
    public static final String TLE_TYPE_ADD = "tle_type_add";
    /** 传入的地址的对象 Key */
    public static final String INTENT_KEY_RECEIVEDADDRESS_BEAN = "intent_key_receivedaddress_bean";
    /** 传入的模式 Key */
    public static final String TLE_TYPE_KEY = "tle_type_key";

    private EditText nameEdit;
    private EditText telephoneEdit;
    private EditText addressEdit;
    private CheckBox defaultCheckBox;
    private Button saveButton;
    private SettingManager settingManager;
    /**
     * Null when no bean extra was passed; it decides update versus insert and supplies the
     * mAddressId that is saved.
     */
    private ReceivedAddressBean receivedAddress;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalritec.westairport.android.R.layout.setting_perinfo_address_add);
        mustLoginOnCurrUi = true;
        // getParcelableExtra returns null when the extra is absent, which is the add case.
        receivedAddress = getIntent().getParcelableExtra(INTENT_KEY_RECEIVEDADDRESS_BEAN);
        // requireLogin assigns settingManager and the views, so it must precede bindSaveButton and
        // the bindUiHandler call; otherwise both would dereference null.
        requireLogin();
        bindSaveButton();
        settingManager.bindUiHandler(mUiHandler);
        if (receivedAddress != null) {
            nameEdit.setText(receivedAddress.mReceivedName);
            // setSelection at the text length puts the cursor at the end. The bean's name, address
            // and mobile must be non-null, since length() is called on each.
            nameEdit.setSelection(receivedAddress.mReceivedName.length());
            addressEdit.setText(receivedAddress.mAddress);
            addressEdit.setSelection(receivedAddress.mAddress.length());
            telephoneEdit.setText(receivedAddress.mReceivedMobile);
            telephoneEdit.setSelection(receivedAddress.mReceivedMobile.length());
            defaultCheckBox.setChecked(receivedAddress.mIsDefault);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /** 初始化标题和控件 */
    private void requireLogin() {
        TextView title = (TextView) findViewById(R.id.titlezone_title);
        // With any other mode value, or none, the title keeps its layout default.
        if (TLE_TYPE_EDIT.equals(getIntent().getStringExtra(TLE_TYPE_KEY))) {
            title.setText(R.string.personalinfo_edittext_personl_add_goods);
        } else if (TLE_TYPE_ADD.equals(getIntent().getStringExtra(TLE_TYPE_KEY))) {
            title.setText(R.string.personalinfo_add_personl_add_goods);
        }
        ImageButton returnbtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        returnbtn.setVisibility(View.VISIBLE);
        returnbtn.setOnClickListener(mExitListener);
        addressEdit = (EditText) findViewById(R.id.address);
        nameEdit = (EditText) findViewById(R.id.name);
        telephoneEdit = (EditText) findViewById(R.id.telephone);
        saveButton = (Button) findViewById(R.id.savebutton);
        // 添加地址时单选框
        defaultCheckBox = (CheckBox) findViewById(R.id.checkBox_add);
        // Fetched here rather than in onCreate, which relies on this ordering.
        settingManager = SettingManager.getInstance();
    }

    private void bindSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Emptiness is tested on the trimmed strings, but the length limits call
                // EditText.length() on the raw text. For example, a name of 29 characters plus two
                // leading spaces passes the empty check, but its raw length is 31, so it is
                // rejected by the limit of 30.
                String addressStr = addressEdit.getText().toString().trim();
                String telephoneStr = telephoneEdit.getText().toString().trim();
                String nameStr = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this, getString(R.string.addrssname));
                    nameEdit.requestFocus();
                } else if (nameEdit.length() > 30) {
                    OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this, getString(R.string.addrssnamelength));
                    nameEdit.requestFocus();
                } else {
                    if (TextUtils.isEmpty(telephoneStr)) {
                        OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this,
                                getString(R.string.personalinfo_tel_notnull));
                        telephoneEdit.requestFocus();
                        // Returning here stops validation at the empty phone, exactly as the
                        // else-if chain does for the other fields.
                        return;
                    }
                    if (!RegularCheckTools.isMobile(telephoneStr)) {
                        OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this, getString(R.string.addrssphone));
                        telephoneEdit.requestFocus();
                    } else if (TextUtils.isEmpty(addressStr)) {
                        OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this, getString(R.string.addrsstext));
                        addressEdit.requestFocus();
                    } else if (addressEdit.length() > 50) {
                        OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this, getString(R.string.addrsslength));
                        addressEdit.requestFocus();
                    } else {
                        // 检查是否改变
                        ReceivedAddressBean saveAddressBean = new ReceivedAddressBean();
                        saveAddressBean.mAddress = addressStr;
                        saveAddressBean.mReceivedName = nameStr;
                        saveAddressBean.mReceivedMobile = telephoneStr;
                        saveAddressBean.mIsDefault = defaultCheckBox.isChecked();
                        // A new address carries id 0; an edited one keeps the id of the bean that
                        // was passed in.
                        saveAddressBean.mAddressId = receivedAddress != null ? receivedAddress.mAddressId : 0;
                        // Edit mode dereferences receivedAddress here, so it needs the bean extra.
                        // The save is skipped only when all four values equal the originals;
                        // toggling just the default checkbox still counts as a change and is
                        // saved.
                        if (TLE_TYPE_EDIT.equals(getIntent().getStringExtra(TLE_TYPE_KEY))
                                && saveAddressBean.mAddress.equals(receivedAddress.mAddress)
                                && saveAddressBean.mReceivedName.equals(receivedAddress.mReceivedName)
                                && saveAddressBean.mReceivedMobile.equals(receivedAddress.mReceivedMobile)
                                && saveAddressBean.mIsDefault == receivedAddress.mIsDefault) {
                            OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this, getString(R.string.address_nochange));
                        } else {
                            showProgressDialog();
                            // Insert versus update depends on whether a bean was passed, not on
                            // the mode string.
                            if (receivedAddress != null) {
                                settingManager.updateReceivedAddress(saveAddressBean);
                            } else {
                                settingManager.insertReceivedAddress(saveAddressBean);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void processResult(final Message msg) {
        switch (msg.what) {
            // Message 60011 reports with the add-address texts and 60012 with the edit texts. In
            // both, arg1 of 0 takes the success path and any other value the failure path.
            case 60011:
                closeProgressDialog();
                if (msg.arg1 == 0) {
                    OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this,
                            getString(R.string.personalinfo_addaddresssuccess));
                    // 设置动作
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this,
                            getString(R.string.personalinfo_addaddressfailed));
                }
                break;
            case 60012:
                closeProgressDialog();
                if (msg.arg1 == 0) {
                    OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this,
                            getString(R.string.personalinfo_editaddresssuccess));
                    // 设置动作
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    OtherUtilities.showToastText(SettingPerInfoAddAddressActivity.this,
                            getString(R.string.personalinfo_editaddressfaild));
                }
                break;
            default:
                break;
        }
    }
}
