/*
 * Shows the received addresses from SettingManager.getAllReceivedAddresses in a list and works in
 * two modes chosen by the operation type extra. With no type, tapping a row opens
 * SettingPerInfoAddAddressActivity to edit that address, and the title-bar button opens it to add
 * one. With the select type, tapping a row returns that address to the caller, and the add button
 * is hidden. The list is reloaded in onCreate, in onResume and after the add/edit screen returns.
 * Deletion goes through a long-press context menu and a confirmation dialog, and processResult
 * reacts to result messages by code.
 */
package com.jalritec.westairport.android.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.setting.adapter.SettingPerInfoAddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址页面
 * 
 * */
public class SettingPerInfoAddressActivity extends BaseActivity
{
    
    /** 添加或修改地址的请求码 **/
    public static final int INTENT_TYPE_ADD_OR_EDIT = 1;
    /**
     * 用于传递本页面的操作类型
     */
    public static final String INTENT_OPERATION_TYPE = "intent_operation_type";
    /**
     * 传入标记的操作码，表示要选择一条收货地址
     */
    public static final String INTENT_OPERATION_TYPE_SELECT = "intent_operation_type_select";
    
    private ListView addressListView;
    
    /**
     * Backing list handed to addressAdapter in onCreate; it is only cleared, refilled or trimmed,
     * never reassigned, so the adapter keeps the same instance.
     */
    private List<ReceivedAddressBean> addresses;
    private SettingPerInfoAddressAdapter addressAdapter;
    private SettingManager settingManager;
    
    private ImageButton addButton;// 添加按钮
    private LinearLayout emptyView;// 无数据
    
    /**
     * The launching intent, kept so select mode can send the chosen address back inside it.
     */
    private Intent operationIntent;
    /**
     * Overwritten in onCreate by the INTENT_OPERATION_TYPE extra; getStringExtra gives null when
     * the extra is absent, and the TextUtils.isEmpty checks treat null like empty, meaning
     * browse/edit mode.
     */
    private String operationType = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_perinfo_address_listview);
        
        mustLoginOnCurrUi = true;
        
        // Must be read before initViews, which uses operationType to set the add button's
        // visibility, and before the adapter is built, since the adapter is given it too.
        operationIntent = this.getIntent();
        operationType = operationIntent.getStringExtra(INTENT_OPERATION_TYPE);
        
        // initListeners attaches to addButton and addressListView, which initViews looks up, so
        // this order is required.
        initViews();
        initListeners();
        
        settingManager = SettingManager.getInstance();
        addresses = new ArrayList<ReceivedAddressBean>();
        addressAdapter = new SettingPerInfoAddressAdapter(this, addresses, operationType);
        addressListView.setAdapter(addressAdapter);
        
        refreshAddressList();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Both add and edit are started with request code 1, the value of INTENT_TYPE_ADD_OR_EDIT,
        // and the list is reloaded whatever resultCode came back.
        if(1 == requestCode)
        {
            refreshAddressList();
        }
        
    }
    
    /**
     * Refills the shared list and toggles between list and empty view; a null or empty result from
     * the manager leaves zero rows, which hides the ListView and shows the no-data layout.
     */
    private void refreshAddressList()
    {
        addresses.clear();
        List<ReceivedAddressBean> addrs = settingManager.getAllReceivedAddresses();
        if (null != addrs && addrs.size() > 0)
            addresses.addAll(addrs);
        
        addressAdapter.notifyDataSetChanged();
        
        if (addresses.size() != 0)
        {
            addressListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            addressListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    private void initViews()
    {
        
        TextView tv = (TextView) findViewById(R.id.titlezone_title);
        tv.setText(R.string.personalinfo_edittext_personl_address);
        
        ImageButton returnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(mExitListener);
        
        addButton = (ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn);
        
        // A missing or empty type shows the add button, the select type hides it, and any other
        // value leaves the visibility from the layout.
        if (TextUtils.isEmpty(operationType))
        {
            addButton.setVisibility(View.VISIBLE);
        }
        else if (INTENT_OPERATION_TYPE_SELECT.equals(operationType))
        {
            addButton.setVisibility(View.GONE);
        }
        
        addButton.setImageResource(R.drawable.add_img);
        
        addressListView = (ListView) findViewById(R.id.listView_delivery_address);
        emptyView = (LinearLayout) findViewById(R.id.nodata);
        
    }
    
    private void initListeners()
    {
        this.registerForContextMenu(addressListView);
        
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Kept in the field that the context menu handlers also write.
                selectedAddress = addresses.get(position);
                
                if (TextUtils.isEmpty(operationType))
                {
                    Intent intent = new Intent(SettingPerInfoAddressActivity.this,
                            SettingPerInfoAddAddressActivity.class);
                    // Edit mode sends the tapped bean plus the edit marker, and request code 1
                    // makes onActivityResult reload the list afterwards.
                    intent.putExtra("intent_key_receivedaddress_bean", selectedAddress);
                    intent.putExtra("tle_type_key", "tle_type_edit");
                    SettingPerInfoAddressActivity.this.startActivityForResult(intent, 1);
                }
                else if (INTENT_OPERATION_TYPE_SELECT.equals(operationType))
                {
                    // The chosen bean travels back in the same intent that started this screen,
                    // under the INTENT_OPERATION_TYPE_SELECT key, with RESULT_OK, and the screen
                    // closes.
                    operationIntent.putExtra(INTENT_OPERATION_TYPE_SELECT, selectedAddress);
                    SettingPerInfoAddressActivity.this.setResult(RESULT_OK, operationIntent);
                    SettingPerInfoAddressActivity.this.finish();
                    
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingPerInfoAddressActivity.this, SettingPerInfoAddAddressActivity.class);
                // Add mode sends only the add marker, with no bean.
                intent.putExtra("tle_type_key", "tle_type_add");
                SettingPerInfoAddressActivity.this.startActivityForResult(intent, 1);
            }
        });
        this.registerForContextMenu(addressListView);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds this screen's handler each time it comes to the front, then reloads; returning
        // from the add/edit screen therefore refreshes here as well as in onActivityResult.
        settingManager.bindUiHandler(mUiHandler);
        refreshAddressList();
    }
    
    private ReceivedAddressBean selectedAddress;
    
    /**
     * Remembers which address a confirmed delete was sent for, so the delete result can drop that
     * row without reloading the whole list.
     */
    private ReceivedAddressBean deletingAddress;
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // index of list
        int index = info.position;
        // The only menu entry is item id 0, the delete action handled in onContextItemSelected.
        selectedAddress = addresses.get(index);
        menu.add(0, 0, 0, getString(R.string.btn_delete));
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // 获取当前ContextMenu所在的列表项
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        // index of list
        int index = menuInfo.position;
        // Re-reads the row from the menu info's position so the dialog acts on the row that was
        // long-pressed.
        selectedAddress = addresses.get(index);
        
        switch (item.getItemId())
        {
        case 0:
            new CustomDialog.Builder(this).setTitle(R.string.deleteaddress)
                    .setMessage(R.string.suredelete).setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Captured only when the user confirms, then its id goes to
                            // SettingManager; the list itself is not changed until the 60013
                            // result arrives.
                            deletingAddress = selectedAddress;
                            SettingManager.getInstance().deleteReceivedAddress(deletingAddress.mAddressId);
                            dialog.dismiss();
                        }
                    }).create().show();
            break;
        }
        return super.onContextItemSelected(item);
    }
    
    @Override
    public void processResult(Message msg)
    {
        switch (msg.what)
        {
        // 收货地址结果
        case 60010:
            // arg1 0 reloads the list, 1 shows the network-offline hint, and any other value shows
            // a generic failure toast.
            if (msg.arg1 == 0)
            {
                refreshAddressList();
            }
            else if (1 == msg.arg1)
            {
                OtherUtilities.showToastText(SettingPerInfoAddressActivity.this,
                        getString(R.string.network_offline_hint));
            }
            else
            {
                OtherUtilities.showToastText(SettingPerInfoAddressActivity.this, getString(R.string.operation_failed));
            }
            break;
        // 删除收货地址结果
        case 60013:
        {
            if (msg.arg1 == 0)
            {
                // The row removed is the address whose delete was confirmed.
                addresses.remove(deletingAddress);
                addressAdapter.notifyDataSetChanged();
                // Deleting the last row switches to the no-data view here directly, since
                // refreshAddressList is not called on this path.
                if (addresses.isEmpty())
                {
                    addressListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            else if (1 == msg.arg1)
            {
                OtherUtilities.showToastText(SettingPerInfoAddressActivity.this,
                        getString(R.string.network_offline_hint));
            }
            else
            {
                OtherUtilities.showToastText(SettingPerInfoAddressActivity.this, getString(R.string.operation_failed));
            }
            break;
        }
        }
    }
}
