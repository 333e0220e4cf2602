/*
 * Shows one lost-and-found item. The bean passed in the intent is drawn at once, then a fresh copy
 * is requested from AirportServiceManager and drawn again when it arrives. Images are taken from
 * files OtherManager already holds; a missing one is downloaded, and its completion message makes
 * showDetail rebuild the whole image list. Both managers report back through the same UI handler
 * to processResult.
 */
package com.jalritec.westairport.android.ui.airportservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.LostGoodsInfoBean;
import com.jalritec.westairport.android.manager.AirportServiceManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.ShowImageActivity;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportLostfoundDetail extends BaseActivity {
	private LostGoodsInfoBean lostGoods;
	private AirportServiceManager serviceManager;
	private OtherManager otherManager;
	private TextView nameText;
	private TextView publishTimeText;
	private TextView addressText;
	private TextView descriptionText;
	private LinearLayout imageContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportservice_lostfound_details);
		lostGoods = (LostGoodsInfoBean) getIntent().getParcelableExtra(
				AirportLostfound.AIRPORT_SERVICE_INTENT_DETAIL);
		// Without a bean nothing is set up or requested, and the layout stays as inflated.
		if (lostGoods != null) {
			initViews();
			// otherManager must be set before showDetail, which uses it to look up and download
			// images.
			otherManager = OtherManager.getInstance();
			showDetail();
			serviceManager = AirportServiceManager.getInstance();
			serviceManager.bindUiHandler(mUiHandler);
			serviceManager.getLostInfo(lostGoods.mId);
		}
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.titlezone_title);
		title.setText(R.string.lostfound_title_info);
		ImageButton backButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(mExitListener);
		nameText = (TextView) findViewById(R.id.lost_name);
		publishTimeText = (TextView) findViewById(R.id.publish_time);
		addressText = (TextView) findViewById(R.id.lost_address);
		descriptionText = (TextView) findViewById(R.id.lost_description);
		imageContainer = (LinearLayout) findViewById(R.id.lostfound_detail);
	}

	private void showDetail() {
		nameText.setText(lostGoods.mTitle);
		publishTimeText.setText(getResources().getString(R.string.lostfound_publishtime_format, lostGoods.mPublishedTime));
		addressText.setText(lostGoods.mAddress);
		descriptionText.setText(lostGoods.mDescription);
		// Every call rebuilds the image views from scratch, so calling it again after a download
		// or a reload does not leave duplicate images.
		imageContainer.removeAllViews();
		if(lostGoods.mDfsUrlsList == null || lostGoods.mDfsUrlsList.size() == 0) return;
		for (int i = 0; i < lostGoods.mDfsUrlsList.size(); i++) {// 动态计算展示图片的宽度高度
			final String imgUrl = lostGoods.mDfsUrlsList.get(i);
			ImageView img = new ImageView(this);
			final int index = i;
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			img.setPadding(0, 10, 0, 10);
			// A stored image is decoded from disk and scaled now. Otherwise a download starts and
			// this view stays blank until a later rebuild fills it.
			if (otherManager.isImageExist(imgUrl)) {
				Bitmap bmp = BitmapFactory.decodeFile(otherManager
						.getImagePath(imgUrl));
				bmp = scaleToContainerWidth(bmp);
				img.setImageBitmap(bmp);
			} else {
				showProgressDialog();
				otherManager.downloadImage(imgUrl, "");
			}
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The viewer receives local file paths for every image, not only the tapped
					// one, plus the tapped position as a string, so it can page through all of
					// them.
					ArrayList<String> localurllist = new ArrayList<String>();
					for (String temp : lostGoods.mDfsUrlsList) {
						localurllist
								.add(otherManager.getImagePath(temp));
					}
					Intent showimageintent = new Intent(
							AirportLostfoundDetail.this,
							ShowImageActivity.class);
					showimageintent.putExtra("intent_key_id", index + "");
					showimageintent.putStringArrayListExtra(
							"intent_key_url", localurllist);
					showimageintent.putExtra("intent_key_defaultimg",
							R.drawable.img_default);
					startActivity(showimageintent);
				}
			});
			imageContainer.addView(img);
		}
	}

	/**
	 * Scales the bitmap uniformly so its width fills the container. Example: a container 1080 px
	 * wide and a 540x300 bitmap give a factor of 2.0 and a 1080x600 result. Before layout the
	 * container's width is 0, and the bitmap is then returned unscaled.
	 */
	private Bitmap scaleToContainerWidth(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		if (imageContainer.getWidth() == 0) return src;
		float tempscale = (float) imageContainer.getWidth() / w;
		Matrix matrix = new Matrix();
		matrix.postScale(tempscale, tempscale); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
		return resizeBmp;
	}

	@Override
	protected void onResume() {
		super.onResume();
		serviceManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
	}

	@Override
	public void processResult(Message message) {
		// This runs for every message, so a reply from either manager dismisses the dialog opened
		// for a request or a download.
		closeProgressDialog();
		switch (message.what) {
		case 30005:
			if (message.arg1 == 0) {
				RKHttpResult result = (RKHttpResult)message.obj;
				String msg = result.values.get("result");
				// The response builds a fresh bean. getString throws if a key is missing, and
				// showDetail is then skipped and the earlier bean is kept.
				LostGoodsInfoBean previousGoods = lostGoods;
				lostGoods = new LostGoodsInfoBean();
				// An empty result string leaves lostGoods as a blank new bean without redrawing
				// the screen.
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject object = new JSONObject(msg);
						lostGoods.mTitle = object.getString("title");
						lostGoods.mPublishedTime = object.getString("date");
						lostGoods.mDescription = object.getString("desc");
						lostGoods.mAddress = object.getString("addr");
						JSONArray imageArray = new JSONArray(
								object.getString("image"));
						if (imageArray != null && imageArray.length() > 0) {
							for (int i = 0; i < imageArray.length(); i++) {
								JSONObject temp = new JSONObject(
										imageArray.getString(i));
								lostGoods.mDfsUrlsList.add(temp
										.getString("dfs_addr"));
							}
						}
						showDetail();
					} catch (JSONException e) {
						lostGoods = previousGoods;
						e.printStackTrace();
					}
				}
			} else if (9999 == message.arg1 || 9998 == message.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.getdata_failed));
			} else if (1 == message.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.network_offline_hint));
			} else {
				OtherUtilities.showToastText(this,
						getString(R.string.operation_failed));
			}
			break;
		case 80003:
			// An image download finished, so the layout is rebuilt to show it. A failed one is not
			// retried from here: rebuilding would start it again and fail again without end.
			if (message.arg1 == 0) {
				showDetail();
			}
			break;
		default:
			break;
		}
	}
}
