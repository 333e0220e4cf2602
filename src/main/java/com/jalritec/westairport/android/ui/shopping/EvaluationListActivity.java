/*
 * Shows the evaluations of one goods item, whose id arrives in the intent under REQEST_GOODS_ID,
 * as a paged list with pull-down refresh and pull-up load-more. Each request goes through
 * ShoppingManager, and its reply reaches processResult through the UI handler bound in onResume.
 * requestType records which of the three request kinds was sent last. processResult uses it to
 * choose how returned rows merge into evaluationList and which refresh indicator to stop, while
 * pageIndex tracks the next page that load-more will fetch.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.EvaluationInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.adapter.EvaluationListAdapter;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends BaseActivity implements CustomPullToRefreshView.OnCustomPullToRefreshListener {

    public static final String REQEST_GOODS_ID = "reqest_goods_id";

    // 请求类型：首次加载、上拉加载更多、下拉刷新
    private static final int REQUEST_INIT = 1;
    private static final int REQUEST_UPDATE_BUTTON = 2;
    private static final int REQUEST_UPDATE_TOP = 3;

    private CustomPullToRefreshView refreshView;
    private ListView listView;

    private LinearLayout noDataLayout;

    /**
     * Looked up by mEvaluationId during refreshes, so rows already shown are matched by id rather
     * than by position.
     */
    private IndexedList evaluationList;
    private EvaluationListAdapter adapter;

    private String goodsId;

    private ShoppingManager shoppingManager;
    private int requestType;
    /**
     * Next page to ask for on load-more; it becomes 1 after the first non-empty load and grows
     * only when a load-more adds at least one new row.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_list);
        // Must run before loadData, which sets the adapter on the listView found here.
        requireLogin();
        loadData();
    }

    private void requireLogin() {
        ImageButton headBackImgBtn;
        headBackImgBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        headBackImgBtn.setVisibility(View.VISIBLE);
        headBackImgBtn.setOnClickListener(mExitListener);// 返回监听

        TextView headTitle = (TextView) findViewById(R.id.titlezone_title);
        headTitle.setText(R.string.shopping_evaluation);
        final ImageButton refresh = (ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn);
        // The title-bar refresh button is hidden, so its click listener below only runs if
        // something makes the button visible.
        refresh.setVisibility(View.GONE);
        refresh.setImageResource(R.drawable.refresh_img);

        refreshView = (CustomPullToRefreshView) findViewById(R.id.pull_to_refresh_list);
        listView = (ListView) findViewById(R.id.list_view_in);
        refreshView.setOnCustomPullToRefreshListener(this);
        refreshView.setEnableFooterRefresh(true);
        refreshView.setEnableHeaderRefresh(true);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProgressDialog();
                loadData();
            }
        });

    }

    private void loadData() {
        requestType = REQUEST_INIT;
        goodsId = getIntent().getStringExtra(REQEST_GOODS_ID);
        shoppingManager = ShoppingManager.getInstance();
        evaluationList = new IndexedList();
        adapter = new EvaluationListAdapter(evaluationList, this);
        listView.setAdapter(adapter);

        // With no goods id nothing is requested and no progress dialog appears, so the list stays
        // empty and the no-data layout keeps its initial visibility.
        if (!TextUtils.isEmpty(goodsId)) {
            showProgressDialog();
            shoppingManager.getEvaluationList(goodsId, pageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on loadData in onCreate having set shoppingManager; replies are delivered to
        // processResult through mUiHandler.
        shoppingManager.bindUiHandler(mUiHandler);
    }

    @Override
    public void processResult(Message message) {
        closeProgressDialog();
        switch (message.what) {
            // 40011 is the only message acted on; any other what value just closes the progress
            // dialog.
            case 40011:

                // An initial load starts no pull indicator, so nothing needs stopping for
                // REQUEST_INIT.
                if (REQUEST_UPDATE_BUTTON == requestType) {
                    refreshView.notifyFooterRefreshFinished();
                } else if (REQUEST_UPDATE_TOP == requestType) {
                    refreshView.notifyHeaderRefreshFinished();
                }

                if (message.arg1 == 0) {
                    final List tmpListData = (List) message.obj;
                    if (tmpListData != null && tmpListData.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);

                        // On refreshes, rows whose mEvaluationId is already in evaluationList are
                        // updated in place. Only the rows with new ids are inserted: at the end for
                        // load-more, at the top for pull-down.
                        if (REQUEST_INIT != requestType) {
                            // Example: with rows A and B shown, a load-more returning B, C, D
                            // copies the new data into the existing B, appends C and D, and moves
                            // pageIndex from 1 to 2; a pull-down returning X, A updates A, puts X
                            // at the top and leaves pageIndex unchanged.
                            List<EvaluationInfoBean> orderInfoList = new ArrayList<EvaluationInfoBean>();
                            for (int i = 0; i < tmpListData.size(); i++) {
                                EvaluationInfoBean currentData = (EvaluationInfoBean) tmpListData.get(i);
                                final EvaluationInfoBean localData = (EvaluationInfoBean) evaluationList.get(currentData.mEvaluationId);
                                if (localData != null) {
                                    localData.copyData(currentData);
                                } else {
                                    orderInfoList.add(currentData);
                                }
                            }
                            // If every returned row was already shown, nothing is added and
                            // pageIndex stays the same, so the next load-more asks for the same
                            // page again.
                            if (orderInfoList.size() > 0) {
                                if (REQUEST_UPDATE_BUTTON == requestType) {
                                    evaluationList.addAll(orderInfoList);
                                    pageIndex++;
                                } else {
                                    evaluationList.addAll(0, orderInfoList);
                                }
                            }

                        } else {
                            // An initial load replaces the whole list and moves pageIndex from 0
                            // to 1.
                            evaluationList.clear();
                            evaluationList.addAll(tmpListData);
                            pageIndex++;
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // An empty load-more page turns footer refresh off for the rest of this
                        // screen's life, because only requireLogin turns it on. An empty pull-down
                        // changes nothing, and an empty first load swaps the list for the no-data
                        // layout.
                        if (REQUEST_UPDATE_BUTTON == requestType) {
                            refreshView.setEnableFooterRefresh(false);
                        } else if (REQUEST_INIT == requestType) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            refreshView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-zero arg1 is a failure code: 9999 and 9998 give the data-failed toast,
                    // 1 gives the offline toast, and any other value gives a generic failure
                    // toast.
                    if (9999 == message.arg1 || 9998 == message.arg1) {
                        OtherUtilities.showToastText(EvaluationListActivity.this, getString(R.string.getdata_failed));
                    } else if (1 == message.arg1) {
                        OtherUtilities.showToastText(EvaluationListActivity.this, getString(R.string.network_offline_hint));
                    } else {
                        OtherUtilities.showToastText(EvaluationListActivity.this, getString(R.string.operation_failed));
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCustomHeaderRefresh() {
        if (!TextUtils.isEmpty(goodsId)) {
            // Page 0 is asked for again, and pageIndex stays for load-more.
            requestType = REQUEST_UPDATE_TOP;
            showProgressDialog();
            shoppingManager.getEvaluationList(goodsId, 0);
        }
    }

    @Override
    public void onCustomFooterRefresh() {
        if (!TextUtils.isEmpty(goodsId)) {
            // requestType keeps only the latest request's kind, so if a pull-down and a load-more
            // overlap, both replies are handled as the later kind.
            requestType = REQUEST_UPDATE_BUTTON;
            showProgressDialog();
            shoppingManager.getEvaluationList(goodsId, pageIndex);
        }
    }
}
