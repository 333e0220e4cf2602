/*
 * Shows one dialog picked by the action of the launching intent: an optional or forced upgrade
 * prompt, a kicked or banned account notice, or a titled message for flight info and shopping
 * notices. For an upgrade, confirming calls SettingManager.downloadApk and opens a download
 * progress dialog. Results come back to processResult through mUiHandler, which is bound to the
 * SettingManager. Message 60003 moves the progress bar, and 60002 ends the download and either
 * starts the package installer on the saved APK or shows a failure toast. Cancelling any dialog
 * finishes the activity through the shared cancelListener.
 */
package com.jalritec.westairport.android.ui.reminder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.zaldavia.sdkhttp.android.RKHttpProgress;

import java.io.File;

public class ReminderActivity extends BaseActivity
{
    private static final String TAG = ReminderActivity.class.getSimpleName();

    /**
     * These three views exist only while the download dialog is open; processResult sets them to
     * null on 60002, so progress messages that arrive later are skipped.
     */
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView maxText;
    /**
     * Null until requireLogin builds the progress dialog, and set back to null after the 60002
     * handling dismisses it.
     */
    private CustomDialog progressDialog4 = null;
    private SettingManager settingManager;
    /**
     * Shared by every dialog here, because the dialogs are this activity's only UI, so a cancelled
     * dialog must also close the activity.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
    {

        @Override
        public void onCancel(DialogInterface dialog)
        {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This has to come before any content is added, and no layout is set afterwards; only the
        // dialogs below are shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String action = getIntent().getAction();
        settingManager = SettingManager.getInstance();
        // Binding the handler routes SettingManager results, such as download progress and
        // completion, to processResult.
        settingManager.bindUiHandler(mUiHandler);

        // An action that matches none of these branches shows no dialog and leaves the activity
        // open.
        if (ReminderConstants.ACTION_REMIND_UPGRADE.equals(action))
        {
            showUpgradeDialog(false);
        }
        else if (ReminderConstants.ACTION_REMIND_FORCE_UPGRADE.equals(action))
        {
            showUpgradeDialog(true);
        }
        else if (ReminderConstants.ACTION_REMIND_ACCOUNT_UNNORMAL.equals(action))
        {
            // A missing extra defaults to true, so the notice is treated as a kick rather than a
            // ban.
            showAccountUnnormalDialog(getIntent().getBooleanExtra(ReminderConstants.KEY_ACCOUNT_UNNORMAL_KICKED, true));
        }
        else if (ReminderConstants.ACTION_SHOW_FLIGHTINFO.equals(action))
        {
            showMessageDialog(getString(R.string.notification_title_flightinfo), getIntent().getStringExtra(ReminderConstants.KEY_FLIGHTINFO_CONTENT));
        }
        else if (ReminderConstants.ACTION_FREEDOM_SHOPPING_ARRIVED.equals(action))
        {
            showMessageDialog(getString(R.string.notification_title_goodsarrived), getIntent().getStringExtra(ReminderConstants.KEY_FREEDOM_SHOPPING_CONTENT));
        }
        else if (ReminderConstants.ACTION_FREEDOM_SHOPPING_CANCELED.equals(action))
        {
            showMessageDialog(getString(R.string.notification_title_goodscanceled), getIntent().getStringExtra(ReminderConstants.KEY_FREEDOM_SHOPPING_CONTENT));
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // ModifyPwdActivity and SettingFeedbackActivity also bind their handlers to
        // SettingManager.getInstance(), so binding again on resume brings the results back here.
        settingManager.bindUiHandler(mUiHandler);
    }

    /**
     * the account is kicked or banned
     */
    private void showAccountUnnormalDialog(boolean isKicked)
    {
        // The dialog cannot be cancelled, so the only way out is confirm, which logs out and then
        // finishes.
        new CustomDialog.Builder(this).setTitle(isKicked ? getString(R.string.kicked_title) : getString(R.string.banned_title))
                .setMessage(isKicked ? getString(R.string.kicked_content) : getString(R.string.banned_content))
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // log out before closing
                        LogoutManager.getInstance().logout();
                        finish();
                    }
                }).setOnCancelListener(cancelListener).setCancelable(false).create().show();
    }

    private void showMessageDialog(String title, String content)
    {
        // The dialog can be cancelled, so back goes to cancelListener and finishes, just as
        // confirm does.
        new CustomDialog.Builder(this).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                }).setOnCancelListener(cancelListener).setCancelable(true).create().show();
    }

    private void showUpgradeDialog(boolean isForceUpgrade)
    {
        Intent intent = getIntent();
        String upgradeVersion = intent.getStringExtra(ReminderConstants.KEY_UPGRADE_NEW_VER);
        String upgradeDesc = intent.getStringExtra(ReminderConstants.KEY_UPGRADE_DESC);
        // Turns HTML breaks into CRLF line breaks for the plain TextView. For example, "a<br>b<br
        // />c" becomes "a\r\nb\r\nc"; the second replace is needed because "<br />" does not
        // contain "<br>".
        upgradeDesc = upgradeDesc.replace("<br>", "\r\n").replace("<br />", "\r\n");
        // The file size defaults to 1 when the extra is missing, and it is passed unchanged to
        // downloadApk.
        final long fileSize = intent.getLongExtra(ReminderConstants.KEY_UPGRADE_FILESIZE, 1);
        final String url = intent.getStringExtra(ReminderConstants.KEY_UPGRADE_URL);
        View view = getLayoutInflater().inflate(R.layout.upgrade_layout, null);
        TextView currVer_tv = (TextView) view.findViewById(R.id.currver_tv);
        TextView desc_tv = (TextView) view.findViewById(R.id.desc_tv);
        TextView tip_tv = (TextView) view.findViewById(R.id.tip_tv);
        currVer_tv.setText(getString(R.string.upgrade_update_result_newver, upgradeVersion));
        desc_tv.setText(upgradeDesc);
        tip_tv.setText(getString(R.string.upgrade_update_result_content));
        // A forced upgrade makes the dialog impossible to cancel and adds no cancel button, so
        // downloading is the only choice.
        CustomDialog.Builder builder = new CustomDialog.Builder(this).setTitle(R.string.upgrade_update_title).setContentView(view)
                .setPositiveButton(R.string.upgrade_update_btn_updateatonce, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The download starts before the progress dialog is built; its progress
                        // and result come back as messages 60003 and 60002.
                        settingManager.downloadApk(url, fileSize, AirportConstants.UPGRADE_APK_PATH);
                        // Builds and shows the non-cancellable progress dialog whose views
                        // processResult updates.
                        requireLogin();
                    }
                }).setOnCancelListener(cancelListener).setCancelable(!isForceUpgrade);
        // A cancel button is offered only for an optional upgrade, and it just closes the
        // activity.
        if (!isForceUpgrade)
        {
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
        }
        builder.create().show();
    }

    private void requireLogin()
    {
        View progressBarView = getLayoutInflater().inflate(R.layout.upgrade_progress_layout, null);
        progressBar = (ProgressBar) progressBarView.findViewById(R.id.progressbar);
        percentText = (TextView) progressBarView.findViewById(R.id.tv_percent);
        maxText = (TextView) progressBarView.findViewById(R.id.tv_max);
        // The display starts at zero until the first 60003 message arrives.
        percentText.setText("0%");
        maxText.setText("0/100");

        // show download progress dialog
        progressDialog4 = new CustomDialog.Builder(this).setTitle(R.string.upgrade_update_downing).setContentView(progressBarView)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {

                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AirportApp.kit.abortHttpRequest("download_apk");
                        finish();
                    }
                }).create();
        // Marked not cancellable so the back key cannot close the dialog during the download.
        progressDialog4.setCancelable(false);
        progressDialog4.show();
    }

    @Override
    public void processResult(Message msg)
    {
        switch (msg.what)
        {
            // Download finished; arg1 is 0 on success and any other value means failure.
            case 60002:
            {
                if (progressDialog4 != null)
                {
                    // The views are cleared before dismiss so that later progress messages fail
                    // the null check. Dismiss then fires onDismiss, which aborts the request and
                    // finishes.
                    progressBar = null;
                    percentText = null;
                    maxText = null;
                    progressDialog4.dismiss();
                    progressDialog4 = null;
                }
                if (msg.arg1 == 0)
                {
                    Intent fileIntent = new Intent();
                    fileIntent.setAction(Intent.ACTION_VIEW);
                    // Opens the downloaded APK with the package archive MIME type. NEW_TASK is
                    // needed because the start goes through the application context, not an
                    // activity.
                    fileIntent.setDataAndType(Uri.fromFile(new File(AirportConstants.UPGRADE_APK_PATH)), "application/vnd.android.package-archive");
                    fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AirportApp.context.startActivity(fileIntent);
                }
                else
                {
                    OtherUtilities.showToastText(this, getString(R.string.upgrade_downapk_failed));
                }
                finish();
            }
                break;

            // Download progress: RKHttpProgress.value is used as a percent. For example, 42 sets
            // the bar to 42 and the texts to "42%" and "42/100".
            case 60003:
            {
                // Progress may arrive before the dialog exists or after 60002 has cleared the
                // views, and then it is ignored.
                if (progressBar != null)
                {
                    // 下载进度改变
                    int progress = ((RKHttpProgress) msg.obj).value;
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "%");
                    maxText.setText(progress + "/100");
                }
            }
                break;
        }
    }

}
