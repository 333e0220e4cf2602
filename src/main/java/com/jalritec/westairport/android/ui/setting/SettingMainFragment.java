/*
 * Drives the settings tab, switching its rows between a logged-in and a logged-out layout.
 * onActivityCreated fetches the singleton managers, finds every view, wires the clicks and calls
 * refresh. refresh runs again from onResume, when the fragment is unhidden, and on message 60031.
 * It rebinds this fragment's mUiHandler to three managers, writes the version label and sets row
 * visibility from AccountManager.hasLogin(). Clicks open other activities, start an update check
 * behind a progress dialog that message 60001 closes, or ask for confirmation before clearing the
 * cache or logging out.
 */
package com.jalritec.westairport.android.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.SystemInfo;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.base.BaseFragment;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.orders.OrderMainActivity;
import com.jalritec.westairport.android.ui.register.RegisterActivity;
import com.jalritec.westairport.android.ui.widgets.FileUtil;

public class SettingMainFragment extends BaseFragment implements
        View.OnClickListener {
    /** 个人资料 */
    private LinearLayout personalInfoLayout;
    /** 我的订单 */
    private LinearLayout myOrderLayout;
    /** 清除缓存 */
    private LinearLayout clearCacheLayout;
    /** 意见反馈 */
    private LinearLayout feedbackLayout;
    /** 检查更新 */
    private LinearLayout checkUpdateLayout;
    /** 关于 */
    private LinearLayout aboutLayout;
    /** 注销 */
    private LinearLayout exitLayout;
    /**
     * Spacer row that is shown and hidden together with exitLayout, in both refresh and
     * performLogout.
     */
    private LinearLayout exitGap;
    private TextView versionText;
    // 未登录
    private LinearLayout loginLayout;
    private Button loginButton;
    private Button registerButton;
    // UI
    private View personalTopView;
    private View myOrderTopView;
    /**
     * Assigned in onActivityCreated before the first refresh; refresh dereferences both, so it
     * must not run earlier.
     */
    private OtherManager otherManager;
    private SettingManager settingManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View view = inflater.inflate(R.layout.setting_main, container, false);
        // 拦截触摸事件
        view.setOnClickListener(null);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Order matters: initViews fills the fields that bindClickListeners and refresh then
        // dereference, so swapping the calls would throw a NullPointerException.
        super.onActivityCreated(savedInstanceState);
        otherManager = OtherManager.getInstance();
        settingManager = SettingManager.getInstance();
        // 初始化控件
        initViews();
        // 绑定监听器
        bindClickListeners();
        refresh();
    }

    private void initViews() {
        ((TextView) getView().findViewById(R.id.titlezone_title)).setText(R.string.mainui_tab_setting);
        personalInfoLayout = (LinearLayout) getView().findViewById(R.id.setting_main_personal_info_linear);
        myOrderLayout = (LinearLayout) getView().findViewById(R.id.setting_main_my_order_linear);
        clearCacheLayout = (LinearLayout) getView().findViewById(R.id.setting_main_clear_cache);
        feedbackLayout = (LinearLayout) getView().findViewById(R.id.setting_main_feedback_linear);
        checkUpdateLayout = (LinearLayout) getView().findViewById(R.id.setting_main_check_update_linear);
        aboutLayout = (LinearLayout) getView().findViewById(R.id.setting_main_about_linear);
        exitLayout = (LinearLayout) getView().findViewById(R.id.setting_main_exit_linear);
        exitGap = (LinearLayout) getView().findViewById(R.id.setting_main_exit_gap);
        versionText = (TextView) getView().findViewById(R.id.setting_version);
        loginLayout = (LinearLayout) getView().findViewById(R.id.setting_main_login_linear);
        loginButton = (Button) getView().findViewById(R.id.setting_login);
        registerButton = (Button) getView().findViewById(R.id.setting_register);
        personalTopView = getView().findViewById(R.id.setting_main_personal_top);
        myOrderTopView = getView().findViewById(R.id.setting_main_my_order_top);

        // Debug-only rows that open ShowContentsActivity; they are hidden entirely when
        // AirportApp.debugModel is false.
        LinearLayout showContentLayout = (LinearLayout) getView().findViewById(R.id.show_content);
        LinearLayout showDb = (LinearLayout) getView().findViewById(R.id.show_db);
        LinearLayout showSp = (LinearLayout) getView().findViewById(R.id.show_sp);

        if (AirportApp.debugModel) {
            showContentLayout.setVisibility(View.VISIBLE);
            showDb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(getActivity(), ShowContentsActivity.class);
                    // The two debug rows differ only in the show_type extra: 0 for the show_db row
                    // here and 1 for the show_sp row below.
                    intent.putExtra("show_type", 0);
                    startActivity(intent);
                }
            });
            showSp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(getActivity(), ShowContentsActivity.class);
                    intent.putExtra("show_type", 1);
                    startActivity(intent);
                }
            });
        } else {
            showContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        // Every row routes to the shared onClick, which dispatches on the view id.
        personalInfoLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Rows that are GONE cannot be tapped, so the personal info, order and exit cases only
        // fire while refresh has found a logged-in account.
        switch (v.getId()) {
            case R.id.setting_login:
                // 登录界面
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.setting_register:
                // 注册界面
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.setting_main_personal_info_linear:
                // 个人资料界面
                startActivity(new Intent(getActivity(), SettingPerInfoActivity.class));
                break;
            case R.id.setting_main_my_order_linear:
                // 我的订单主界面
                startActivity(new Intent(getActivity(), OrderMainActivity.class));
                break;
            case R.id.setting_main_feedback_linear:
                // 反馈界面
                startActivity(new Intent(getActivity(), SettingFeedbackActivity.class));
                break;
            case R.id.setting_main_check_update_linear:
                // 立即检查更新
                showProgressDialog();
                settingManager.checkUpdate(false);
                break;
            case R.id.setting_main_about_linear:
                // 关于界面
                startActivity(new Intent(getActivity(), SettingAboutActivity.class));
                break;
            case R.id.setting_main_clear_cache:
                // 弹出确认对话框
                new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.setting_main_clear_cache)
                        .setMessage(R.string.setting_main_clear_cache_confirm)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                FileUtil.deleteDir(AirportConstants.CACHES_PATH, false);
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.setting_main_exit_linear:
                // 弹出确认对话框
                new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.setting_main_exit_title)
                        .setMessage(R.string.setting_main_exit_confirm)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                performLogout();
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    /** 执行注销操作 */
    private void performLogout() {
        // The manager logs out first, then the rows are switched to the same logged-out state that
        // refresh produces, without waiting for the next refresh.
        LogoutManager.getInstance().logout();
        exitLayout.setVisibility(View.GONE);
        exitGap.setVisibility(View.GONE);
        personalInfoLayout.setVisibility(View.GONE);
        myOrderLayout.setVisibility(View.GONE);
        personalTopView.setVisibility(View.GONE);
        myOrderTopView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here makes the rows match the current login state after returning from
        // LoginActivity, RegisterActivity or a child screen.
        refresh();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the refresh is triggered here when
        // hidden becomes false.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Screens in this package, such as the address editor, also bind the singleton
        // SettingManager to their own handler. Binding again on every refresh points these
        // managers back at this fragment, so processResult receives their messages.
        otherManager.bindUiHandler(mUiHandler);
        settingManager.bindUiHandler(mUiHandler);
        LogoutManager.getInstance().bindUiHandler(mUiHandler);
        // 版本号
        versionText.setText(getString(R.string.setting_main_version, SystemInfo.getVersionName(getActivity())));
        // 登录和注册
        if (AccountManager.getInstance().hasLogin()) {
            // 已经登录
            exitLayout.setVisibility(View.VISIBLE);
            exitGap.setVisibility(View.VISIBLE);
            personalInfoLayout.setVisibility(View.VISIBLE);
            myOrderLayout.setVisibility(View.VISIBLE);
            personalTopView.setVisibility(View.VISIBLE);
            myOrderTopView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            exitLayout.setVisibility(View.GONE);
            exitGap.setVisibility(View.GONE);
            personalInfoLayout.setVisibility(View.GONE);
            myOrderLayout.setVisibility(View.GONE);
            personalTopView.setVisibility(View.GONE);
            myOrderTopView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Only delegates; the fragment releases nothing of its own here.
        super.onDestroyView();
    }

    @Override
    public void processResult(final Message msg) {
        // Message 60001 only closes the progress dialog opened for the update check, and 60031
        // re-runs refresh; all other codes are ignored.
        switch (msg.what) {
            case 60001:
                closeProgressDialog();
                break;
            case 60031:
                refresh();
                break;
            default:
                break;
        }
    }
}
