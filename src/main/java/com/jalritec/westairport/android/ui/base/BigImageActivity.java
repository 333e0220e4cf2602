/*
 * Full-screen viewer for one image file whose path comes in the INTENT_KEY_IMAGEPATH extra. The
 * title bar shows a return button and a delete action. Confirming the delete removes the file and
 * finishes with RESULT_OK. Tapping the image or the return button just finishes. processResult is
 * empty because this screen uses no handler messages.
 */
package com.jalritec.westairport.android.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

import java.io.File;

public class BigImageActivity extends BaseActivity {

	public static final String INTENT_KEY_IMAGEPATH = "intent_key_imagepath";
	private ImageView imageView;
	private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.big_image);
		// This must run before the image is decoded, because it is what assigns imageView.
		requireLogin();
		imagePath = getIntent().getStringExtra(INTENT_KEY_IMAGEPATH);
		// An empty or missing path, or a file that no longer exists, leaves the image view blank
		// instead of failing.
		if (!TextUtils.isEmpty(imagePath)) {
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				Bitmap bmpBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				imageView.setImageBitmap(bmpBitmap);
			}
		}
	}
	
	// sets up the title bar buttons and the image view
	private void requireLogin() {

		ImageButton returnTV = (ImageButton)findViewById(R.id.titlezone_returnimgbtn);
		returnTV.setVisibility(View.VISIBLE);
		returnTV.setOnClickListener(mExitListener);

		TextView deleteTV = (TextView)findViewById(R.id.title_righttext);
		deleteTV.setText(getResources().getString(R.string.btn_delete));
		deleteTV.setVisibility(View.VISIBLE);
		deleteTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CustomDialog.Builder(BigImageActivity.this)
				.setTitle(getString(R.string.order_complaint_delete_img))
				.setMessage(getString(R.string.order_complaint_confirm_delete_img))
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.btn_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With no path, confirming does nothing and the screen stays open.
								// Otherwise it finishes with RESULT_OK even if the file was
								// already gone.
								if (!TextUtils.isEmpty(imagePath)) {
									File imageFile = new File(imagePath);
									if (imageFile.exists()) {
										imageFile.delete();
									}
									// The launching intent is returned as the result, so the
									// caller gets the deleted path back under
									// INTENT_KEY_IMAGEPATH.
									Intent result = getIntent();
									setResult(Activity.RESULT_OK, result);
									finish();
								}
							}
						}).create().show();
			}
		});
		
		imageView = (ImageView)findViewById(R.id.imgShowBigImage);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void processResult(Message msg) {
	}
}
