/*
 * Shows the current airport's duty-free page in a WebView under a title bar whose right-hand text
 * opens the airport duty-free goods list. The page address is built from the IATA code that
 * OtherManager reports at creation, and links followed inside the page load in the same WebView.
 * Any key press closes the screen.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.ui.base.BaseActivity;

public class AirportDutyFreeActivity extends BaseActivity {

    private WebView webView;
    private TextView rightText, titleText;
    private RelativeLayout titleLayout;
    private ImageView returnButton;
    private String url;

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airportservice_webview);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.titlezone_title);
        rightText = (TextView) findViewById(R.id.title_righttext);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.shopping_airport_dutyfree));
        returnButton = (ImageView) findViewById(R.id.titlezone_returnimgbtn);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(mExitListener);
        rightText.setText(getString(R.string.enter_airport_dutyfree));
        rightText.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webview);
        // The current airport's IATA code fills the %s path segment, so each airport gets its own
        // freeshop.html page; the code is read only once, in onCreate.
        url = String.format("http://static.airport-app.example/%s/freeshop.html", OtherManager.getInstance().getCurrAirportIata());
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                webView.loadUrl(url);
                return true;
            }

        });
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirportDutyFreeActivity.this, GoodsListActivity.class);
                intent.putExtra("shopping_type", "shopping_airport_dutyfree");
                startActivity(intent);
            }
        });
    }

    @Override
    public void processResult(Message message) {

    }

    //任意按键都关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        // Returning true consumes the event, so Back also finishes the screen instead of stepping
        // back through the WebView's page history.
        return true;
    }
}
