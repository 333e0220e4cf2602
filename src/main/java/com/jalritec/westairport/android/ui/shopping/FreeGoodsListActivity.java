/*
 * Shows a paged list of free goods in two tabs, each loaded through ShoppingManager for the
 * current airport IATA code. onCreate builds the views first, then initData creates the
 * IndexedList and adapter and requests page 0 of the default tab. Tab changes, pull-down, pull-up
 * and results from the detail screen all work on that one list. Replies arrive as Messages in
 * processResult, which uses the shared refreshMode and pageIndex fields to decide whether to
 * replace, append or prepend goods. onResume binds both managers to the UI handler and updates the
 * cart count badge.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.adapter.FreeGoodsListAdapter;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity of Free Goods List
 */
public class FreeGoodsListActivity extends BaseActivity implements CustomPullToRefreshView.OnCustomPullToRefreshListener {
   
    /**
     * Values of currentTab; the detail screen also receives currentTab as
     * "free_goods_tag_request".
     */
    public static final int TAG_DIRECT_ORIGIN = 1;
    public static final int TAG_LOCAL_PRODUCT = 2;
    /**
     * Request code checked in onActivityResult to recognise a return from FreeGoodsDetailActivity.
     */
    public static final int REQUEST_FREE_GOODS_DETAIL = 1;
    public static final String REQUEST_FREE_GOODS_LIST = "request_free_goods_list";
    
    // 1 = display new list, 2 = footer refresh, 3 = header refresh
    private int refreshMode;
    private RadioGroup tabGroup; 
    private RadioButton directOriginButton;
    private RadioButton localProductButton;
    private CustomPullToRefreshView refreshView;
    private ListView listView;
    private LinearLayout noDataLayout;
    /**
     * Backs the adapter and is also looked up by mShoppingId, so goods that load again update
     * their existing entry instead of being added twice.
     */
    private IndexedList goodsList;
    private FreeGoodsListAdapter adapter;
    private ShoppingManager shoppingManager;
    private OtherManager otherManager;
    private String airportIata;
    /**
     * Next page to request; it is reset to 0 on a tab switch and increases only after a non-empty
     * page is loaded in mode 1 or 2.
     */
    private int pageIndex;
    private int currentTab = TAG_DIRECT_ORIGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_goods_list);
        // requireLogin must run before initData, because initData calls setAdapter on the listView
        // that requireLogin looks up.
        requireLogin();
        initData();
    }

    /**
     * Finds the title bar, tab and list views and attaches their listeners; it issues no requests
     * itself.
     */
    private void requireLogin() {
        ImageButton returnButton = (ImageButton)findViewById(R.id.titlezone_returnimgbtn);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(mExitListener);
        TextView mTvCenterTitle = (TextView)findViewById(R.id.titlezone_title);
        mTvCenterTitle.setText(R.string.free_goods_title);
        ImageButton btnShoppingCart = (ImageButton)findViewById(R.id.titlezone_imgbtns_rightbtn);
        btnShoppingCart.setVisibility(View.VISIBLE);
        btnShoppingCart.setImageResource(R.drawable.shopping_cart_bg);
        btnShoppingCart.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                //open ShoppingCartActivity
                Intent intent = new Intent(FreeGoodsListActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
            }
        });
        
        tabGroup = (RadioGroup)findViewById(R.id.twobutton_radiogroup);    
        directOriginButton = (RadioButton)findViewById(R.id.twobutton_item_left_bnt);
        directOriginButton.setText(getString(R.string.free_goods_direct_origin));
        localProductButton = (RadioButton)findViewById(R.id.twobutton_item_right_bnt);
        localProductButton.setText(getString(R.string.free_goods_local_product));
        refreshView = (CustomPullToRefreshView)findViewById(R.id.pull_to_refresh_list);
        refreshView.setEnableFooterRefresh(true);
        refreshView.setEnableHeaderRefresh(true);
        refreshView.setOnCustomPullToRefreshListener(this);
        listView = (ListView)findViewById(R.id.list_view_in);
        noDataLayout = (LinearLayout)findViewById(R.id.no_data_layout);
        
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                // showDirectOriginGoods and showLocalProducts set currentTab before calling
                // setChecked, so the change event they cause lands here and returns, and the tab
                // is not loaded twice.
                if(((TAG_DIRECT_ORIGIN == currentTab) && (R.id.twobutton_item_left_bnt == checkedId))
                        || ((TAG_LOCAL_PRODUCT == currentTab) && (R.id.twobutton_item_right_bnt == checkedId))) {
                    return;
                }
                
                switch (checkedId) {
                case R.id.twobutton_item_left_bnt:
                    showDirectOriginGoods();
                    break;

                case R.id.twobutton_item_right_bnt:
                    showLocalProducts();
                    break;

                default:
                    break;
                }
            }});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The click position is used directly as the index into goodsList, the list the
                // adapter displays.
                GoodsBaseInfoBean goodsBaseInfoBean = (GoodsBaseInfoBean)goodsList.get(position);
                
                Intent intent = new Intent(FreeGoodsListActivity.this, FreeGoodsDetailActivity.class);
                intent.putExtra("free_goods_detail_request", goodsBaseInfoBean);           
                intent.putExtra("free_goods_tag_request", currentTab);
                // The edited goods come back through onActivityResult and are copied into the
                // matching list entry.
                startActivityForResult(intent, REQUEST_FREE_GOODS_DETAIL);
            }
        });
    }

    private void initData() {
        shoppingManager = ShoppingManager.getInstance();
        otherManager = OtherManager.getInstance();
        // If this is empty, neither tab's initial load sends a request and the list stays empty.
        airportIata = OtherManager.getInstance().getCurrAirportIata();
        goodsList = new IndexedList();
        adapter = new FreeGoodsListAdapter(goodsList, this);
        listView.setAdapter(adapter);
        //default show direct origin goods list
        if(TAG_DIRECT_ORIGIN ==  currentTab){
            showDirectOriginGoods();
        }else if(TAG_LOCAL_PRODUCT == currentTab){
            showLocalProducts();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        shoppingManager.bindUiHandler(this.mUiHandler);
        otherManager.bindUiHandler(this.mUiHandler);
        
        List<ShoppingCartBean> shoppingCartList = shoppingManager.getCartGoodsNumber();
        TextView shoppingCartText = (TextView)findViewById(R.id.titlezone_textview_right);
        // The badge shows the number of entries returned, for example 3 entries display "3"; with
        // none it is hidden.
        if (shoppingCartList.size() > 0) {
            shoppingCartText.setVisibility(View.VISIBLE);
            shoppingCartText.setText(shoppingCartList.size() + "");
        } else {
            shoppingCartText.setVisibility(View.GONE);
        }
    }
    
    private void showDirectOriginGoods() {     
        currentTab = TAG_DIRECT_ORIGIN;
        // Clearing here removes the other tab's goods; the adapter is only notified later, in
        // processResult.
        goodsList.clear();
        directOriginButton.setChecked(true);
        
        refreshMode = 1;
        pageIndex = 0;
        // Without an airport code, no progress dialog is shown and no request is made, so
        // processResult is not reached from here.
        if (!TextUtils.isEmpty(airportIata)) {
            showProgressDialog();
            shoppingManager.getPurchaseList(airportIata, pageIndex);
        }
    }
    
    private void showLocalProducts() {
        currentTab = TAG_LOCAL_PRODUCT;
        goodsList.clear();
        localProductButton.setChecked(true);
        
        pageIndex = 0;
        refreshMode = 1;
        if (!TextUtils.isEmpty(airportIata)) {
            showProgressDialog();
            // The fixed string arguments are passed to ShoppingManager as they are; only the page
            // index changes between calls.
            shoppingManager.getGoodsList(airportIata,
                    "3", "", "301", "",
                    pageIndex, "");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
        // -1 equals Activity.RESULT_OK; a cancelled detail screen or missing data leaves the list
        // unchanged.
        if((-1 == resultCode) && (null != data)){
            if(REQUEST_FREE_GOODS_DETAIL == requestCode){        
                GoodsBaseInfoBean snapshotGoodsBean = data.getParcelableExtra("free_goods_detail_request");
                // The returned copy is matched by mShoppingId; if that goods is no longer in the
                // list, the result is dropped.
                GoodsBaseInfoBean originGoodsBean = (GoodsBaseInfoBean)goodsList.get(snapshotGoodsBean.mShoppingId);
                if(null != originGoodsBean){
                    originGoodsBean.copyData(snapshotGoodsBean);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCustomHeaderRefresh() {
        // Mode 3 asks for page 0 again but keeps the current list and pageIndex, so refreshed
        // goods are merged instead of replacing it.
        refreshMode = 3;
        if (TAG_DIRECT_ORIGIN ==  currentTab) {          
            showProgressDialog();
            shoppingManager.getPurchaseList(airportIata, 0);
        } else if (TAG_LOCAL_PRODUCT == currentTab) {
            showProgressDialog();
            shoppingManager.getGoodsList(airportIata, "3", "", "", "", 0, "");
        }
    }
    
    @Override
    public void onCustomFooterRefresh() {
        // Mode 2 requests the page pageIndex points at, which is the page after the last one
        // loaded.
        refreshMode = 2;
        if (TAG_DIRECT_ORIGIN ==  currentTab) {          
            showProgressDialog();
            shoppingManager.getPurchaseList(airportIata, pageIndex);
        } else if (TAG_LOCAL_PRODUCT == currentTab) {
            showProgressDialog();
            shoppingManager.getGoodsList(airportIata, "3", "", "", "", pageIndex, "");
        }
    }

    @Override
    public void processResult(Message msg) {
        // The dialog is closed for every message, including the ones that are ignored below.
        closeProgressDialog();
        switch (msg.what) {
        case 40002:
        case 40006:
            // Only the pull gestures started a refresh animation, so mode 1 has nothing to finish.
            if(2 == refreshMode){
                refreshView.notifyFooterRefreshFinished();
            }else if(3 == refreshMode){
                refreshView.notifyHeaderRefreshFinished();
            }
    
            if (0 == msg.arg1) {
                List<GoodsBaseInfoBean> list = (List<GoodsBaseInfoBean>) msg.obj;
                //add to list
                if(null != list && list.size() > 0){                   
                    // In modes 2 and 3, goods whose mShoppingId is already present are updated in
                    // place with copyData, and only unseen goods are collected in newList.
                    if(1 !=  refreshMode){
                        List<GoodsBaseInfoBean> newList = new ArrayList<GoodsBaseInfoBean>();
                        for (int i = 0; i < list.size(); i++) {
                            GoodsBaseInfoBean goodsBaseInfoBean = list.get(i);
                            GoodsBaseInfoBean sampleBaseInfoBean = (GoodsBaseInfoBean)goodsList.get(goodsBaseInfoBean.mShoppingId);
                            //update goods already in the list
                            if (null != sampleBaseInfoBean) {
                                sampleBaseInfoBean.copyData(goodsBaseInfoBean);
                            } else {
                                newList.add(goodsBaseInfoBean);
                            }
                        }
                        // Footer results go at the end and move the page forward; for example,
                        // after the first load pageIndex is 1, the footer fetches page 1, and
                        // pageIndex then becomes 2. Header results are inserted at the front and
                        // pageIndex stays the same.
                        if (2 == refreshMode) {
                            goodsList.addAll(newList);
                            pageIndex++;
                        } else {
                            goodsList.addAll(0, newList);
                        }
                    }else{
                        // Mode 1 replaces the whole list with the first page and moves pageIndex
                        // from 0 to 1.
                        goodsList.clear();
                        goodsList.addAll(list);
                        pageIndex++;
                    }  
                }else{
                    // An empty footer page means there is nothing further to load, so pull-up is
                    // switched off; an empty result in modes 1 or 3 changes nothing.
                    if(2 == refreshMode){
                        refreshView.setEnableFooterRefresh(false);
                    }
                }
            } else if (msg.arg1 == 9999 || msg.arg1 == 9998) {
                OtherUtilities.showToastText(this, getString(R.string.getdata_failed));
            } else if(msg.arg1 == 1) {
                //offline
                OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
            } else {
                OtherUtilities.showToastText(this, getString(R.string.operation_failed));
            }
    
            //show/hide noDataLayout
            if (goodsList.size() > 0) {
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            } else {               
                noDataLayout.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            }
            break;
        // For this message, the list is redrawn only on success (arg1 0); goodsList is not
        // changed.
        case 80003:
            if (msg.arg1 == 0) {
                adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

}
