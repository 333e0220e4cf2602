/*
 * Hosts the four main tabs as fragments in one container and switches between them by hiding and
 * showing, with currentTab holding the visible one. onCreate finds the tab buttons, creates or
 * restores the fragments, handles the launch intent, binds the setting and other managers to
 * mUiHandler, starts an upgrade check and requests location info. onResume adds any missing
 * fragments, shows the current one, rebinds the managers, refreshes the current tab and may show
 * an airport dialog. processResult answers message 80005 by running the airport selection again,
 * and 60001, an upgrade check reply, with a toast or ReminderActivity. The flag
 * isAirportDialogShowing is shared by all of these, so only one airport dialog is open at a time.
 */
package com.jalritec.westairport.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.SDKManager;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.SystemInfo;
import com.jalritec.westairport.android.ui.airportservice.AirportServiceMainFragment;
import com.jalritec.westairport.android.ui.base.BaseFragment;
import com.jalritec.westairport.android.ui.base.BaseFragmentActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.flightdynamic.FlightDynamicMainFragment;
import com.jalritec.westairport.android.ui.orders.OrderMainActivity;
import com.jalritec.westairport.android.ui.reminder.ReminderActivity;
import com.jalritec.westairport.android.ui.setting.SettingMainFragment;
import com.jalritec.westairport.android.ui.shopping.ShoppingMainFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MainActivity extends BaseFragmentActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Action that makes handleIntent select the last tab and open OrderMainActivity.
     */
    public static final String ACTION_TO_ORDERLIST = "action.to.orderlist";
    /**
     * Indexed like tabButtons: 0 flight dynamic, 1 airport service, 2 shopping, 3 setting. Each
     * fragment is added to the fragment manager under the tag "tab" plus its index.
     */
    private BaseFragment[] fragments;
    private Button[] tabButtons;
    private Button flightDynamicButton, airportServiceButton, shoppingButton,
            settingButton;
    /**
     * Index into fragments and tabButtons, from 0 to 3; it changes on tab clicks and is set to 3
     * by the order-list action.
     */
    private int currentTab = 0; // click position
    /**
     * Set before an airport dialog is built and cleared either by that dialog's dismiss listener
     * or directly on paths that show no dialog, so repeated resumes or 80005 messages don't stack
     * dialogs.
     */
    private boolean isAirportDialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Buttons must be found before initFragments copies them into tabButtons. Fragments must
        // exist before onResume shows the tab that handleIntent may choose.
        initTabButtons();

        initFragments();

        // Only sets currentTab and starts activities; the fragment transaction for the chosen tab
        // happens later in onResume.
        handleIntent(getIntent());

        // 绑定升级管理器
        SettingManager.getInstance().bindMainUiHandler(mUiHandler);
        // 检查升级
        checkUpgrade();

        // 绑定其他管理器
        OtherManager.getInstance().bindMainUiHandler(mUiHandler);
        // 获取城市地址信息
        OtherManager.getInstance().getLocationInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume follows a new intent, and it applies any tab change that handleIntent makes.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comes before the refresh below so missing fragments get added. A commit runs
        // asynchronously, so on the first resume the current fragment may not be added yet, and
        // the isAdded check then skips refresh.
        updateFragments();
        // Handlers are bound on every resume as well as in onCreate.
        SDKManager.getInstance().bindUiHandler(mUiHandler);
        OtherManager.getInstance().bindMainUiHandler(mUiHandler);

        // 绑定升级管理器
        SettingManager.getInstance().bindMainUiHandler(mUiHandler);

        // 恢复更新数据
        if (fragments[currentTab].isAdded()) {
            fragments[currentTab].refresh();
        }

        // 显示城市更改提醒
        showAirportSelection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing, so this activity and its
            // fragments stay alive.
            moveTaskToBack(false);// 按返回键时退到后台
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only ACTION_TO_ORDERLIST is acted on; a null or empty action, or any other action, leaves
     * currentTab unchanged.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (ACTION_TO_ORDERLIST.equals(action)) {
                currentTab = 3;
                startActivity(new Intent(this, OrderMainActivity.class));
            }
        }
    }

    private void initTabButtons() {
        flightDynamicButton = (Button) findViewById(R.id.bnt_flightdynamic);
        airportServiceButton = (Button) findViewById(R.id.bnt_airportservice);
        shoppingButton = (Button) findViewById(R.id.bnt_shopping);
        settingButton = (Button) findViewById(R.id.bnt_setting);
    }

    /**
     * Pairs each button with the fragment at the same index. Listeners are attached before the
     * fragments array is filled; this works because they only read it when clicked.
     */
    private void initFragments() {
        tabButtons = new Button[4];
        tabButtons[0] = flightDynamicButton;
        tabButtons[1] = airportServiceButton;
        tabButtons[2] = shoppingButton;
        tabButtons[3] = settingButton;

        // bind click listener
        for (int i = 0; i < tabButtons.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own tab index.
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab already shown does nothing. Otherwise the old fragment is
                    // hidden, the new one shown, and the two buttons' selected states swapped.
                    if (currentTab != index) {
                        FragmentTransaction transaction = getSupportFragmentManager()
                                .beginTransaction();
                        transaction.hide(fragments[currentTab]);
                        tabButtons[currentTab].setSelected(false);
                        transaction.show(fragments[index]).commit();
                        tabButtons[index].setSelected(true);
                        currentTab = index;

                        for(int i=0;i<tabButtons.length;i++){
                            if(fragments[i].isAdded() && i!= index){
                                transaction.hide(fragments[i]);
                                Log.e(TAG,"hide fragment="+fragments[i]);
                            }
                        }
                    }
                }
            });
        }

        // create fragment
        fragments = new BaseFragment[4];
        fragments[0] = new FlightDynamicMainFragment();
        fragments[1] = new AirportServiceMainFragment();
        fragments[2] = new ShoppingMainFragment();
        fragments[3] = new SettingMainFragment();
        // If the fragment manager already holds a fragment under "tab" + i, for example after the
        // activity is recreated, it replaces the new instance, so updateFragments does not add a
        // second copy.
        for (int i = 0; i < fragments.length; i++) {
            BaseFragment restored = (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }

    }

    /**
     * Adds each fragment not yet in the manager under its tag, then shows the current tab and
     * hides the rest in one commit. For example, with currentTab 3 only fragments[3] is shown and
     * only settingButton is selected.
     */
    private void updateFragments() {

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        for (int i = 0; i < tabButtons.length; i++) {

            if (!fragments[i].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[i], "tab" + i);
            }

            if (i == currentTab) {
                tabButtons[i].setSelected(true);
                // show is queued only when the fragment is not already visible.
                if (!fragments[i].isVisible()) {
                    transaction.show(fragments[i]);
                }
            } else {
                tabButtons[i].setSelected(false);
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();

    }

    /**
     * 检查软件升级
     */
    private void checkUpgrade() {

        // checkUpdate(true) runs when no time was stored (0) or when more than 86400000 ms, which
        // is 24 hours, have passed. For example, a stored time 100000000 ms before now triggers
        // the check, while one 3600000 ms before now does not. This method never writes
        // upgrade_lasttime itself.
        long currentTime = System.currentTimeMillis();
        long lastupTime = AirportApp.config.getLong(
                "upgrade_lasttime", 0l);

        if (0 == lastupTime) {
            SettingManager.getInstance().checkUpdate(true);
        } else {
            if (currentTime - lastupTime > 86400000L) {
                SettingManager.getInstance().checkUpdate(true);
            }
        }

    }

    /**
     * Reads a stored JSON array of airport codes and clears it so it is handled once. It then
     * branches on the parsed list: empty, containing the current airport, exactly one other, or
     * several.
     */
    private void showAirportSelection() {

        // 展示对话框
        final String airportString = AirportApp.config.getString(
                "record_location_result", null);
        // With nothing stored there is no pending result. The flag check that follows keeps a
        // second call from opening another dialog while one is up.
        if (TextUtils.isEmpty(airportString)) {
            return;
        }
        if (isAirportDialogShowing) {
            return;
        }
        // The flag is set and the stored result cleared before parsing, so even a parse failure
        // consumes the result and later resumes do not retry it.
        isAirportDialogShowing = true;

        // 确认重置
        AirportApp.config.put(
                "record_location_result", null);

        final String currairportiata = OtherManager.getInstance()
                .getCurrAirportIata();
        boolean matchCurrAirport = false;

        // Each entry is {code, short name}: index 0 is what gets stored as the selected airport
        // code, and index 1 is the text shown to the user.
        final List<String[]> availableAirportLists = new ArrayList<String[]>();

        // 机场信息
        try {
            // Any exception while parsing or looking up airport info is logged and ends the loop;
            // entries added before it stay in the list.
            JSONArray json = new JSONArray(airportString);
            if (json.length() <= 0) {
                matchCurrAirport = false;
            } else {

                String airportname = null;

                for (int i = 0; i < json.length(); i++) {
                    airportname = json.get(i).toString().trim();
                    // Blank array entries are skipped and never reach the list.
                    if (TextUtils.isEmpty(airportname)) {
                        continue;
                    }
                    availableAirportLists.add(new String[] { airportname,
                            OtherManager.getInstance().getAirportInfo(
                                    airportname).mShortName });

                    // 匹配当前选择机场
                    if (airportname.equalsIgnoreCase(currairportiata)) {
                        // Case-insensitive match against the current airport code; a single match
                        // anywhere in the list marks the whole result as matching.
                        matchCurrAirport = true;
                    }
                }
            }

        } catch (Exception ex) {
            Log.d(TAG, "showAirportInfo--exception info=" + ex.getMessage());
        }

        // Read once here and used by the empty-list and matching branches below.
        final String selectedairporticao = AirportApp.config.getString(
                "curr_selected_airport_code", null);
        // An empty list results from an empty array, from all-blank entries, or from a failure
        // before the first entry. In that case a dialog offering to pick an enabled airport
        // appears only when no airport has been selected yet; otherwise the flag is simply
        // cleared.
        if (availableAirportLists.size() == 0) {

            if (TextUtils.isEmpty(selectedairporticao)) {
                CustomDialog locationironDialog = new CustomDialog.Builder(this)
                        .setTitle(R.string.locationinfo_failed_title)
                        .setMessage(
                                getString(R.string.locationinfo_failed_content))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Acts on whichever tab is current at the moment of the
                                        // click.
                                        fragments[currentTab].selectEnabledAirports();
                                    }
                                })
                        .setOnDismissListener(
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        isAirportDialogShowing = false;
                                    }
                                }).create();
                locationironDialog.show();
            } else {
                // No dialog is shown here, so the flag is cleared directly instead of by a dismiss
                // listener.
                isAirportDialogShowing = false;
            }

        } else if (matchCurrAirport) {

            // 默认选择城市
            if (TextUtils.isEmpty(selectedairporticao)) {
                // The match branch is tested before the size checks, so a list containing the
                // current airport never prompts, even with several entries. The code "XIY" is
                // stored only if nothing was selected before.
                AirportApp.config.put(
                        "curr_selected_airport_code", "XIY");
            }
            isAirportDialogShowing = false;

        } else if (1 == availableAirportLists.size()) {

            // 选择一个机场
            CustomDialog locationironDialog = new CustomDialog.Builder(this)
                    .setTitle(R.string.locationinfo_switch_title)
                    .setMessage(getString(R.string.locationinfo_switch_content,
                            availableAirportLists.get(0)[1]))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming stores the single entry's code and notifies the
                                    // current tab's fragment through selectedAirportChanged.
                                    AirportApp.config.put(
                                            "curr_selected_airport_code",
                                            availableAirportLists.get(0)[0]);
                                    fragments[currentTab].selectedAirportChanged();
                                }
                            })
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isAirportDialogShowing = false;
                                }
                            }).create();
            locationironDialog.show();

        }else {

            // 选择机场
            View contentView = getLayoutInflater().inflate(
                    R.layout.select_info_listview, null);
            // Two or more entries with no match: a list dialog over the same entries lets the user
            // pick one.
            ListView listview = (ListView) contentView
                    .findViewById(R.id.select_info_listview);
            SelectInfoAdapter arrayAdapter = new SelectInfoAdapter(this,
                    availableAirportLists);
            listview.setAdapter(arrayAdapter);

            CustomDialog airportDialog = new CustomDialog.Builder(this)
                    .setTitle(getString(R.string.locationinfo_select_title))
                    .setContentView(contentView)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isAirportDialogShowing = false;
                                }
                            }).create();
            airportDialog.show();

            // A final copy, so the item listener can close the dialog after a pick.
            final CustomDialog dialog = airportDialog;
            airportDialog.setCancelable(true);
            // item click listener
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // position indexes availableAirportLists directly, since the adapter was given
                    // that same list.
                    AirportApp.config.put(
                            "curr_selected_airport_code",
                            availableAirportLists.get(position)[0]);
                    fragments[currentTab].selectedAirportChanged();
                    dialog.dismiss();

                }
            });
        }

    }

    @Override
    public void processResult(Message msg) {

        // 80005 runs the airport selection again; it returns early if no result is stored or a
        // dialog is already open.
        if (80005 == msg.what) {
            // 切换机场
            showAirportSelection();

        } else if (60001 == msg.what) {
            // 60001 carries a string map from the upgrade check. When autoCheck equals "1" the
            // check counts as automatic, and no toast is shown when the app is already current or
            // the check failed.
            Map<String, String> map = (Map<String, String>) msg.obj;
            boolean isAutoCheck = false;
            if ("1".equals(map.get("autoCheck"))) {
                isAutoCheck = true;
            }

            if (msg.arg1 == 0) {
                String updatever = map.get("updateVer");
                // Both versions go through SystemInfo.getVersionNumber and are compared as
                // numbers; an equal or newer local version means no upgrade.
                if (SystemInfo.getVersionNumber(SystemInfo
                        .getClientVersion(this)) >= SystemInfo
                        .getVersionNumber(updatever)) {
                    // 已经是最新版本，手动检查时提示
                    if (!isAutoCheck) {
                        OtherUtilities.showToastText(this,
                                getString(R.string.setting_main_nonewversion));
                    }
                } else {
                    Intent intent = new Intent(this, ReminderActivity.class);
                    // isForceUpgrade uses minVer to choose between the forced and the normal
                    // reminder action. desc, fileSize parsed as a long, the new version and the
                    // url go along as extras.
                    if (SystemInfo.isForceUpgrade(
                            this,
                            map.get("minVer"))) {
                        // 强制升级
                        intent.setAction("action_remind_forceupgrade");
                    } else {
                        intent.setAction("action_remind_upgrade");
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_upgrade_desc",
                            map.get("desc"));
                    intent.putExtra("key_upgrade_filesize", Long
                            .valueOf(map
                                    .get("fileSize")));
                    intent.putExtra("key_upgrade_newver",
                            updatever);
                    intent.putExtra("key_upgrade_url",
                            map.get("url"));
                    this.startActivity(intent);
                }

            } else {
                // On failure, arg1 1 shows the network message and any other code the generic one,
                // both only for manual checks.
                if (!isAutoCheck) {
                    if (1 == msg.arg1) {
                        OtherUtilities.showToastText(this,
                                getString(R.string.network_connect_failed));
                    } else {
                        OtherUtilities.showToastText(this,
                                getString(R.string.operation_failed));
                    }

                }
            }

        }

    }
}
