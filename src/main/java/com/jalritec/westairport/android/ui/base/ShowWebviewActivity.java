/*
 * Opens a web page chosen by the WEB_TYPE_KEY extra in a full-screen WebView. The guide, hotel and
 * traffic pages are per airport, built by putting the current airport's IATA code from
 * OtherManager into a fixed address. The register page uses one fixed address. Links clicked in
 * the page open in the same view, and the back key closes the screen.
 */
package com.jalritec.westairport.android.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OtherManager;

public class ShowWebviewActivity extends BaseActivity {
	public static final String WEB_TYPE_KEY = "web_type_key";
	public static final String WEB_TYPE_GUIDE = "web_type_guide";
	public static final String WEB_TYPE_HOTEL = "web_type_hotel";
	public static final String WEB_TYPE_TRAFFIC = "web_type_traffic";// 交通
	public static final String WEB_TYPE_REGISTER = "web_type_register";// 注册协议

	private WebView webView;
	private String webType;
	private String pageUrl;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportservice_webview);

		Intent intent = getIntent();
		webType = intent.getStringExtra(WEB_TYPE_KEY);

		webView = (WebView) findViewById(R.id.webview);

		OtherManager otherManager = OtherManager.getInstance();
		String iata = otherManager.getCurrAirportIata();
		// A missing or unknown type matches no branch and leaves pageUrl null.
		if (WEB_TYPE_GUIDE.equals(webType)) {
			pageUrl = String
					.format("http://static.airport-app.example/%s/guide.html", iata);
		} else if (WEB_TYPE_HOTEL.equals(webType)) {
			pageUrl = String
					.format("http://static.airport-app.example/%s/hotel.html", iata);
		} else if (WEB_TYPE_TRAFFIC.equals(webType)) {
			pageUrl = String.format(
					"http://static.airport-app.example/%s/traffic.html", iata);
		} else if (WEB_TYPE_REGISTER.equals(webType)) {
			pageUrl = "http://static.airport-app.example/zcxy.html";
		}

		webView.loadUrl(pageUrl);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				webView.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen, and returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void processResult(Message msg) {
		// Nothing
	}

}
