/*
 * Debug screen that fills one text view with table contents or shared-preference contents from
 * SettingManager, chosen by the show_type extra, and exports the database when its button is
 * tapped.
 */
package com.jalritec.westairport.android.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.SettingManager;

/**
 * 调试用：显示数据库表内容(show_type 0)或SharedPreferences内容(show_type 1)
 */
public class ShowContentsActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcontents);

        TextView contentText = (TextView) findViewById(R.id.showdbcontent);
        Button exportButton = (Button) findViewById(R.id.export);

        // A missing extra defaults to 0 (tables); any value other than 0 or 1 leaves the text
        // empty.
        int showType = getIntent().getIntExtra("show_type", 0);
        if (0 == showType) {
            contentText.setText(SettingManager.getInstance().getTableContents());
        } else if (1 == showType) {
            contentText.setText(SettingManager.getInstance().getSPContents());
        }

        // 将数据库导出到 ROOT_PATH 目录
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Called directly from the click handler, so the export starts on the UI thread.
                SettingManager.getInstance().exportDB();
            }
        });
    }
}
