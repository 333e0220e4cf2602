/*
 * Feedback form. The user picks a type in a list dialog filled from StaticDatas.getFeedbackType(),
 * whose entries are string pairs with the numeric id at index 0 and the label at index 1, then
 * enters content and optional contact details. Submitting calls SettingManager.addFeedback with a
 * progress dialog open. The result returns as message 60020 through the handler, which is bound
 * only in onResume. onResume runs after onCreate has set settingManager, so it is ready by then.
 */
package com.jalritec.westairport.android.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.StaticDatas;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;

import java.util.List;

public class SettingFeedbackActivity extends BaseActivity
{
    private TextView titleText;
    private LinearLayout feedbackTypeLayout;
    private TextView feedbackTypeText;
    private EditText contentEdit;
    private EditText contactEdit;
    private Button saveButton;
    private String feedbackContent;
    /**
     * The type id sent with the feedback; it stays 1 unless the user picks an entry in the type
     * dialog.
     */
    private int feedbackType = 1;
    private String contactInfo;
    private SettingManager settingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback);
        // Must run in onCreate because it assigns settingManager, which onResume uses right after.
        requireLogin();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        settingManager.bindUiHandler(mUiHandler);
    }

    private void requireLogin()
    {
        titleText = (TextView)findViewById(R.id.titlezone_title);
        titleText.setText(R.string.setting_main_feedback);
        // Tapping the title text also leaves the screen, just like the back button.
        titleText.setOnClickListener(mExitListener);
        ImageButton backImageButton = ((ImageButton) findViewById(R.id.titlezone_returnimgbtn));
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(mExitListener);

        saveButton = (Button)findViewById(R.id.button_save);

        feedbackTypeLayout = (LinearLayout)findViewById(R.id.setting_feedback_type_linear);
        feedbackTypeText = (TextView)findViewById(R.id.feedbacktype);
        contentEdit = (EditText)findViewById(R.id.feedback_content);
        contactEdit = (EditText)findViewById(R.id.contact_information);

        settingManager = SettingManager.getInstance();

        // The first list entry's label is shown at the start, so getFeedbackType() must return at
        // least one entry.
        feedbackTypeText.setText(((String[]) StaticDatas.getFeedbackType().get(0))[1]);
        feedbackTypeLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showFeedbackTypeDialog();
            }
        });
        // 保存反馈信息的
        saveButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                feedbackContent = contentEdit.getText().toString().trim();
                contactInfo = contactEdit.getText().toString().trim();
                // Only the content is required; the contact may be empty and is sent as typed
                // after trimming.
                if (TextUtils.isEmpty(feedbackContent))
                {
                    OtherUtilities.showToastText(SettingFeedbackActivity.this, getString(R.string.setting_feedback_content_not_null));
                    contentEdit.requestFocus();
                }
                else
                {
                    showProgressDialog();
                    // Only the content goes through filterSpecialChars; the contact text is sent
                    // without filtering.
                    settingManager.addFeedback(contactInfo, feedbackType, RegularCheckTools.filterSpecialChars(feedbackContent));
                }
            }
        });

    }

    private void showFeedbackTypeDialog()
    {
        final List<String[]> feedbackTypes = StaticDatas.getFeedbackType();
        View view = getLayoutInflater().inflate(R.layout.select_info_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.select_info_listview);
        SelectInfoAdapter adapter = new SelectInfoAdapter(this, feedbackTypes);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        final CustomDialog dialog = new CustomDialog.Builder(this).setTitle(getString(R.string.feedback_select_cause)).setContentView(view).create();
        dialog.show();
        // A tap parses index 0 as the type id and shows index 1. For example, {"3", "Other"} sets
        // feedbackType to 3. Index 0 must be integer text, or Integer.valueOf throws.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                feedbackType = Integer.valueOf(feedbackTypes.get(position)[0]);
                feedbackTypeText.setText(feedbackTypes.get(position)[1]);
                dialog.dismiss();
            }
        });
        // Back closes the type dialog and keeps the type chosen before.
        dialog.setCancelable(true);
    }

    @Override
    public void processResult(Message msg)
    {
        switch (msg.what)
        {
            // The progress dialog is closed only for 60020. arg1 0 means success, 1 means offline
            // and anything else means failure.
            case 60020:
                {
                    closeProgressDialog();
                    if (msg.arg1 == 0)
                    {
                        // Only success closes the form; on failure the typed content stays for a
                        // retry.
                        finish();
                        OtherUtilities.showToastText(this, getString(R.string.setting_output_feefbackoperation_success));
                    }
                    else if (1 == msg.arg1)
                    {
                        OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
                    }
                    else
                    {
                        OtherUtilities.showToastText(this, getString(R.string.setting_output_feefbackoperation_failed));
                    }
                    break;
                }
        }
    }

}
