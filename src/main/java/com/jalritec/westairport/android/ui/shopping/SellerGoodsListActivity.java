/*
 * Shows one seller's goods in a pull-to-refresh list and opens a detail screen for a tapped item.
 * onCreate wires the views, then initData reads the seller and type filters from the launching
 * Intent and asks ShoppingManager for the first page. Results arrive in processResult as message
 * 40002, where loadMode decides whether the page replaces, appends to or is prepended to
 * goodsList, the same list the adapter draws. Detail screens hand back an edited item, which is
 * merged into the matching list entry by its shopping id.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.adapter.SellerRecommedListAdapter;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SellerGoodsListActivity extends BaseActivity implements CustomPullToRefreshView.OnCustomPullToRefreshListener{

    /**
     * Intent extra key for the SellerInfoBean; initData reads its name and seller id directly, so
     * the launching Intent must carry it.
     */
    public final static String SELLER_GOODS_LIST_REQUEST = "seller_goods_list_request";
    /**
     * Extra key read from the launching Intent and forwarded unchanged to GoodsDetailActivity.
     */
    public final static String SELLER_GOODS_LIST_REQUEST_GOODS_TYPE = "seller_goods_list_request_goods_type";
    public final static String SELLER_GOODS_LIST_REQUEST_SERVICE_TYPE = "seller_goods_list_request_service_type";


    private TextView titleView;
    private CustomPullToRefreshView pullToRefreshView;
    private ListView listView;
    /**
     * Read both by position (item clicks) and by shopping id (merges), and shared with
     * goodsAdapter, so edits show after notifyDataSetChanged.
     */
    private IndexedList goodsList;
    private SellerRecommedListAdapter goodsAdapter;
    private ShoppingManager shoppingManager;
    private SellerInfoBean sellerInfo;
    /**
     * Page number used by the initial and footer requests; header refreshes always ask for page 0
     * instead.
     */
    private int pageIndex = 0;
    /**
     * Set just before each request and read in processResult: 1 is the initial load, 2 a footer
     * pull and 3 a header pull.
     */
    private int loadMode;
    private String airportIata="";
    private String serviceType="";
    private String goodsType="";
    /**
     * Compared as a string to "1" and "2" to pick the detail screen, and forwarded as-is
     * otherwise.
     */
    private String shoppingType="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.seller_goods_list);

        shoppingManager = ShoppingManager.getInstance();

        // Must run before initData, which writes to titleView and sets the adapter on listView.
        requireLogin();

        initData();

    }


    /**
     * Finds the title, list and pull-to-refresh views, enables refresh at both ends and routes
     * item taps to a detail screen.
     */
    private void requireLogin() {
        //Tittle
        ImageButton imgButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        imgButton.setVisibility(View.VISIBLE);
        imgButton.setOnClickListener(mExitListener);

        titleView = (TextView)findViewById(R.id.titlezone_title);

        listView = (ListView) findViewById(R.id.list_view_in);
        pullToRefreshView = (CustomPullToRefreshView) findViewById(R.id.pull_to_refresh_list);
        pullToRefreshView.setOnCustomPullToRefreshListener(this);
        pullToRefreshView.setEnableFooterRefresh(true);
        pullToRefreshView.setEnableHeaderRefresh(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes goodsList directly because the adapter was built on this same
                // list.
                GoodsBaseInfoBean goodData = (GoodsBaseInfoBean) goodsList.get(position);
                // shopping types 1 and 2 open the free goods detail page
                if (String.valueOf(1).equals(shoppingType) || String.valueOf(2).equals(shoppingType))
                {
                    Intent intent = new Intent(SellerGoodsListActivity.this, FreeGoodsDetailActivity.class);
                    intent.putExtra("free_goods_detail_request", goodData);
                    // Only "1" or "2" reach this branch, so the tag passed on is the integer 1 or
                    // 2.
                    intent.putExtra("free_goods_tag_request", Integer.valueOf(shoppingType));

                    // Request code 2 tells onActivityResult to read the returned item under the
                    // free goods key; code 1 below uses the shopping info key.
                    startActivityForResult(intent, 2);
                }else
                {
                    Intent intent = new Intent(SellerGoodsListActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("shopping_info_request", goodData);
                    intent.putExtra(SELLER_GOODS_LIST_REQUEST_SERVICE_TYPE, serviceType);
                    intent.putExtra(SELLER_GOODS_LIST_REQUEST_GOODS_TYPE, goodsType);
                    intent.putExtra("shopping_type", shoppingType);
                    startActivityForResult(intent, 1);
                }

            }
        });
    }


    private void initData() {

        // Airport code sent with every goods request from this screen.
        airportIata = OtherManager.getInstance().getCurrAirportIata();

        sellerInfo = getIntent().getParcelableExtra(SELLER_GOODS_LIST_REQUEST);
        serviceType = getIntent().getStringExtra(SELLER_GOODS_LIST_REQUEST_SERVICE_TYPE);
        goodsType = getIntent().getStringExtra(SELLER_GOODS_LIST_REQUEST_GOODS_TYPE);
        shoppingType = getIntent().getStringExtra("shopping_type");

        // sellerInfo is dereferenced here, so a missing seller extra stops the screen at startup.
        titleView.setText(sellerInfo.mName);

        goodsList = new IndexedList();
        goodsAdapter = new SellerRecommedListAdapter(goodsList, this);
        listView.setAdapter(goodsAdapter);

        // With an empty seller id no first request is sent and the list stays empty until a pull
        // refresh.
        if (!TextUtils.isEmpty(sellerInfo.mSellerId)) {
            loadMode = 1;
            showProgressDialog();
            shoppingManager.getGoodsList(airportIata, serviceType, "", goodsType, "", pageIndex, sellerInfo.mSellerId);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Bound on every resume so replies from ShoppingManager are delivered to processResult.
        shoppingManager.bindUiHandler(mUiHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {

            GoodsBaseInfoBean goodsInfo = null;
            switch (requestCode) {

                case 1:
                    goodsInfo = data.getParcelableExtra("shopping_info_request");
                    break;

                case 2:
                    goodsInfo = data.getParcelableExtra("free_goods_detail_request");
                    break;

                default:
                    break;
            }

            if (goodsInfo != null) {

                // The returned item is matched by shopping id, not position; if no entry has that
                // id the result is ignored.
                GoodsBaseInfoBean mGoodsInfo = (GoodsBaseInfoBean) goodsList.get(goodsInfo.mShoppingId);

                if (mGoodsInfo != null) {
                    mGoodsInfo.copyData(goodsInfo);
                    goodsAdapter.notifyDataSetChanged();
                }


            }
        }
    }


    @Override
    public void onCustomHeaderRefresh() {

        // Page 0 is asked for again, and pageIndex stays for the footer.
        loadMode = 3;
        showProgressDialog();

        shoppingManager.getGoodsList(airportIata, serviceType, "", goodsType, "", 0, sellerInfo.mSellerId);
    }


    @Override
    public void onCustomFooterRefresh() {

        loadMode = 2;
        showProgressDialog();

        shoppingManager.getGoodsList(airportIata, serviceType, "", goodsType, "", pageIndex, sellerInfo.mSellerId);
    }


    @Override
    public void processResult(Message msg) {

        // The progress dialog is closed for every message, including 80003 replies.
        closeProgressDialog();

        switch (msg.what) {

            case 40002: {

                // Ends the animation of the pull that started this request; the initial load (mode
                // 1) has none to end.
                if (2 == loadMode) {
                    pullToRefreshView.notifyFooterRefreshFinished();
                } else if (3 == loadMode) {
                    pullToRefreshView.notifyHeaderRefreshFinished();
                }

                // arg1 0 means success; 9999 or 9998 is a data failure, 1 means offline, and
                // anything else a general failure.
                if (msg.arg1 == 0) {

                    List<GoodsBaseInfoBean> goodsListTemp = (List<GoodsBaseInfoBean>) msg.obj;

                    if (goodsListTemp != null && goodsListTemp.size() > 0) {

                        // Header and footer pages are merged: entries whose id is already listed
                        // are updated in place and only new ones are inserted. For example, with A
                        // and B listed, a footer page of B and C updates B and appends C, while a
                        // header page would put C first.
                        if (1 != loadMode) {

                            List<GoodsBaseInfoBean> tempInsertData = new ArrayList<GoodsBaseInfoBean>();

                            for (int index = 0; index < goodsListTemp.size(); index ++) {

                                GoodsBaseInfoBean tempGoodsBaseInfo = (GoodsBaseInfoBean) goodsListTemp.get(index);

                                GoodsBaseInfoBean goodsBaseInfo = (GoodsBaseInfoBean) goodsList.get(tempGoodsBaseInfo.mShoppingId);
                                if (goodsBaseInfo != null) {
                                    goodsBaseInfo.copyData(tempGoodsBaseInfo);
                                } else {
                                    tempInsertData.add(tempGoodsBaseInfo);
                                }
                            }

                            if (tempInsertData.size() > 0) {
                                if (2 == loadMode) {
                                    goodsList.addAll(tempInsertData);
                                } else {
                                    goodsList.addAll(0, tempInsertData);
                                }
                            }

                        } else {
                            // The initial load replaces whatever the list held.
                            goodsList.clear();
                            goodsList.addAll(goodsListTemp);
                        }

                        // pageIndex advances only on a non-empty first or footer page; for example,
                        // a successful initial load at page 0 makes the next footer pull request
                        // page 1.
                        if (3 != loadMode) {
                            pageIndex += 1;
                        }
                        goodsAdapter.notifyDataSetChanged();

                    } else {

                        // An empty footer page disables further footer pulls; an empty header or
                        // initial page changes nothing.
                        if (2 == loadMode) {
                            pullToRefreshView.setEnableFooterRefresh(false);
                        } else if (3 == loadMode) {

                        }
                    }

                } else if (9999 == msg.arg1 || 9998 == msg.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.getdata_failed));

                } else if (1 == msg.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));

                } else {
                    OtherUtilities.showToastText(this, getString(R.string.operation_failed));
                }
                break;
            }

            case 80003: {

                if (msg.arg1 == 0) {
                    // For 80003 the list itself is not changed; a non-empty id string only makes
                    // the adapter redraw.
                    String ids = (String) msg.obj;
                    if (!TextUtils.isEmpty(ids)) {
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            default:
                break;
        }

    }

}
