package com.jalritec.westairport.android.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.tools.SystemInfo;
import com.jalritec.westairport.android.ui.base.BaseActivity;

public class SettingAboutActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        // 设置顶部菜单
        ((TextView) findViewById(R.id.titlezone_title)).setText(R.string.setting_main_about);
        ImageButton backImageButton = ((ImageButton) findViewById(R.id.titlezone_returnimgbtn));
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(mExitListener);

        // 版本号
        ((TextView) findViewById(R.id.setting_about_version)).setText(getString(R.string.setting_main_about_version, SystemInfo.getVersionName(this)));
        // 版权
        ((TextView) findViewById(R.id.copyright)).setText(Html.fromHtml("&copy;" + getString(R.string.setting_about_copy_right)));
    }

    /**
     * Left empty because this screen sends no requests and so gets no results to handle.
     */
    @Override
    public void processResult(Message msg)
    {

    }
}
