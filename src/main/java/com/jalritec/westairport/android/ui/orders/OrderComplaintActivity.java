/*
 * Builds a complaint for one order from a chosen cause, a required text and up to three photos,
 * and sends them through OrderManager. Photos come from the camera or the gallery, are scaled to
 * fit 1024×1024 on a worker thread and saved as numbered JPEGs in the temp directory, and their
 * paths are posted back to mUiHandler as message 70011. imagePaths is the ordered list behind the
 * three thumbnails. Tapping a thumbnail opens BigImageActivity, and an OK result from it removes
 * that image and shifts the rest up. processResult handles both the photo messages and the
 * complaint reply, and finishing the screen deletes the temp directory.
 */
package com.jalritec.westairport.android.ui.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.configs.StaticDatas;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.tools.ImageUtil;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.BigImageActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.widgets.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投诉订单
 * */
public class OrderComplaintActivity extends BaseActivity {

	/**
	 * 启动此页面需要附带上订单ID
	 * */
	public static final String INTENT_ORDER_ID_KEY = "intent_order_id_key";

	/**
	 * Numeric id of the chosen cause, parsed from element [0] of the selected cause pair; it is 1
	 * until the user picks one.
	 */
	private int causeType = 1;
	private LinearLayout complaintCauseLinear;

	private String orderId;
	private TextView orderIdText;
	private TextView causeText;
	private EditText contentEdit;
	private String content;
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;
	private ImageView addImageButton;
	/**
	 * 拍照存储图片地址
	 * */
	private String tempImagePath = AirportConstants.TEMP_PATH;
	private Button submitButton;
	private OrderManager orderManager;

	/**
	 * 存储图片路径
	 * */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * 上传图片序号自增，保证图片命名唯一且有序
	 * */
	private int imageIncreasedId = 0;
	/**
	 * 拍照
	 * */
	private static final int CAMERA_FOR_RESULT = 0x03;
	/**
	 * 从多媒体文件读取
	 * */
	private static final int READ_IMGDIR_FOR_RESULT = 0x04;
	
	/**
	 * Keys are "file1", "file2", … in the same order as imagePaths. The map is filled again each
	 * time the complaint is submitted.
	 */
	private HashMap<String, File> uploadFiles = new HashMap<String, File>();
	
	/**
	 * Reused for whichever thumbnail was tapped; the request code 0, 1 or 2 is the index into
	 * imagePaths that onActivityResult removes on an OK result.
	 */
	private Intent bigImageIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_complaint);
		mustLoginOnCurrUi = true;
		// Sent unchanged with the complaint, so a missing extra leaves it null.
		orderId = getIntent().getStringExtra(INTENT_ORDER_ID_KEY);
		requireLogin();
		bindListeners();
		orderManager = OrderManager.getInstance();
		orderManager.bindUiHandler(mUiHandler);
	}

	/**
	 * Sets the title, wires the back button to mExitListener and looks up every view the listeners
	 * use, so it has to run before bindListeners.
	 */
	private void requireLogin() {
		TextView titleText = (TextView) findViewById(R.id.titlezone_title);
		titleText.setText(getString(R.string.order_complaint_title));
		ImageButton leftButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(mExitListener);
		complaintCauseLinear = (LinearLayout) findViewById(R.id.order_complaint_cause_linear);
		orderIdText = (TextView) findViewById(R.id.order_complaint_id);
		causeText = (TextView) findViewById(R.id.order_complaint_cause);
		contentEdit = (EditText) findViewById(R.id.order_complaint_content_edit);
		firstImage = (ImageView) findViewById(R.id.order_complaint_img1);
		secondImage = (ImageView) findViewById(R.id.order_complaint_img2);
		thirdImage = (ImageView) findViewById(R.id.order_complaint_img3);
		addImageButton = (ImageView) findViewById(R.id.order_complaint_img_add);
		submitButton = (Button) findViewById(R.id.order_complaint_combit_bnt);
		orderIdText.setText(orderId);
		// Each cause entry is a String pair: [0] is the numeric id sent as causeType and [1] is
		// the label shown, so this shows the first entry's label.
		causeText
				.setText(((String[]) StaticDatas.getComplaintCause().get(0))[1]);
	}

	private void bindListeners() {
		complaintCauseLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCauseDialog();
			}
		});

		addImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				createAlertDialog();
				// Reserves the next numbered file for a camera shot. With imageIncreasedId at 2
				// the path becomes TEMP_PATH + "2.jpg" and the counter moves to 3.
				tempImagePath = AirportConstants.TEMP_PATH + (imageIncreasedId++)
						+ ".jpg";
				// mkdirs builds the whole root path, while the temp directory below is made with a
				// single-level mkdir.
				File rootFile = new File(AirportConstants.ROOT_PATH);
				if (!rootFile.exists())
					rootFile.mkdirs();
				File tempFile = new File(AirportConstants.TEMP_PATH);
				if (!tempFile.exists())
					tempFile.mkdir();
			}
		});

		firstImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bigImageIntent = new Intent(OrderComplaintActivity.this,
						BigImageActivity.class);
				bigImageIntent.putExtra("intent_key_imagepath", imagePaths.get(0));
				// Request code 0 tells onActivityResult to drop imagePaths[0] if the viewer
				// returns OK.
				startActivityForResult(bigImageIntent, 0);
			}
		});
		
		secondImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bigImageIntent = new Intent(OrderComplaintActivity.this,
						BigImageActivity.class);
				bigImageIntent.putExtra("intent_key_imagepath", imagePaths.get(1));
				// Request code 1 maps to imagePaths[1] in onActivityResult.
				startActivityForResult(bigImageIntent, 1);
			}
		});
		
		thirdImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bigImageIntent = new Intent(OrderComplaintActivity.this,
						BigImageActivity.class);
				bigImageIntent.putExtra("intent_key_imagepath", imagePaths.get(2));
				// Request code 2 maps to imagePaths[2] in onActivityResult.
				startActivityForResult(bigImageIntent, 2);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = contentEdit.getText().toString().trim();
				
				// Entries from an earlier attempt are dropped, so only the images shown now go up.
				uploadFiles.clear();
				// With no images the map stays empty and the complaint is sent without
				// attachments.
				if (null != imagePaths && imagePaths.size() != 0) {
					for (int i = 1; i <= imagePaths.size(); i++) {
						uploadFiles.put("file" + i, new File(imagePaths.get(i - 1)));
					}
				}
				
				// Only the text is required; the photos and the default cause are optional.
				if (TextUtils.isEmpty(content)) {
					OtherUtilities.showToastText(
							OrderComplaintActivity.this,
							getString(R.string.order_complaint_content_notnull));
				} else {
					// The progress dialog stays up until processResult handles the reply.
					showProgressDialog();
					orderManager.complainOrder(
							orderId,
							causeType,
							TextUtils.isEmpty(content) ? "" : content,
							uploadFiles);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!TextUtils.isEmpty(orderId))
			outState.putString("order_id", orderId);
		content = contentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			outState.putString("content", content);
		}
		if (null != imagePaths && imagePaths.size() != 0)
			outState.putStringArrayList("path_list", (ArrayList<String>) imagePaths);
		outState.putInt("cause_type", causeType);
		// The counter is saved so that file names reserved after recreation do not overwrite temp
		// images already in the list.
		outState.putInt("img_increased_id", imageIncreasedId);
		// The file the camera is writing to, if it is open.
		outState.putString("temp_image_path", tempImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey(orderId)) {
			orderId = savedInstanceState.getString(orderId);
			savedInstanceState.remove(orderId);
		}
		if (savedInstanceState.containsKey("content")) {
			content = savedInstanceState.getString("content");
			savedInstanceState.remove("content");
		}
		if (savedInstanceState.containsKey("path_list")) {
			imagePaths = savedInstanceState.getStringArrayList("path_list");
			savedInstanceState.remove("path_list");
			// The thumbnails and the add button are drawn again for the restored images.
			ImageView[] thumbnails = { firstImage, secondImage, thirdImage };
			// Path i is decoded into thumbnail i, in the same order processResult fills them.
			for (int i = 0; i < imagePaths.size(); i++) {
				thumbnails[i].setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(i)));
				thumbnails[i].setVisibility(View.VISIBLE);
			}
			// The add button stays visible only while fewer than three images are attached.
			addImageButton.setVisibility(imagePaths.size() < 3 ? View.VISIBLE : View.GONE);
		}
		if (savedInstanceState.containsKey("cause_type")) {
			causeType = savedInstanceState.getInt("cause_type");
			savedInstanceState.remove("cause_type");
		}
		if (savedInstanceState.containsKey("img_increased_id")) {
			imageIncreasedId = savedInstanceState.getInt("img_increased_id");
			savedInstanceState.remove("img_increased_id");
		}
		// This is read without a key check; getString gives null when the key is absent.
		tempImagePath = savedInstanceState.getString("temp_image_path");
	}

	/**
	 * 选择投诉原因
	 * */
	private void showCauseDialog() {
		// Same pair layout as in requireLogin: [0] is the id and [1] is the label.
		final List<String[]> causeList = StaticDatas.getComplaintCause();
		View customView = getLayoutInflater().inflate(
				R.layout.select_info_listview, null);
		ListView infoListView = (ListView) customView
				.findViewById(R.id.select_info_listview);
		final SelectInfoAdapter causeAdapter = new SelectInfoAdapter(this,
				causeList);
		infoListView.setAdapter(causeAdapter);
		causeAdapter.notifyDataSetChanged();
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		final CustomDialog causeDialog = dialog.setTitle(
				getString(R.string.order_complaint_select_cause))
				.setContentView(customView).create();
		causeDialog.show();
		infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int selectPostion, long arg3) {

				// Integer.valueOf throws NumberFormatException if the id element is not numeric.
				causeType = Integer
						.valueOf(causeList.get(selectPostion)[0]);
				causeText.setText(causeList.get(selectPostion)[1]);
				causeDialog.dismiss();
			}
		});
		causeDialog.setCancelable(true);
	}

	/**
	 * Shows a chooser built from StaticDatas.uploadImgType(). Position 0 starts the camera,
	 * position 1 the gallery, and any other row only closes the dialog.
	 */
	public void createAlertDialog() {
		final List<String[]> imgTypes = StaticDatas.uploadImgType();
		final View customView = getLayoutInflater().inflate(
				R.layout.select_info_listview, null);
		ListView imgTypeListView = (ListView) customView
				.findViewById(R.id.select_info_listview);
		final SelectInfoAdapter typeAdapter = new SelectInfoAdapter(this,
				imgTypes);
		imgTypeListView.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		final CustomDialog createAlertDialog = dialog.setTitle(
				getString(R.string.order_select_uploadimg_type))
				.setContentView(customView).create();
		createAlertDialog.show();
		imgTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int selectPostion, long arg3) {
				switch (selectPostion) {
				case 0:
					startCamara();
					break;
				case 1:
					startAlbum();
					break;
				default:
					break;
				}
				createAlertDialog.dismiss();
			}
		});
		createAlertDialog.setCancelable(true);
	}

	/**
	 * 调用相机照相
	 * */
	public void startCamara() {
		// Only the last directory level is created here; the add-button listener has already made
		// ROOT_PATH.
		File tempFile = new File(AirportConstants.TEMP_PATH);
		if (!tempFile.exists()) {
			try {
				tempFile.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Uri imageUri = Uri.fromFile(new File(tempImagePath));

		Intent imageCaptureIntent = new Intent();
		imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera writes the full picture
		// to tempImagePath instead of returning a thumbnail.
		imageCaptureIntent.putExtra("output", imageUri);
		imageCaptureIntent.putExtra("autofocus", true);
		imageCaptureIntent.putExtra("fullScreen", false);
		imageCaptureIntent.putExtra("showActionIcons", false);

		startActivityForResult(imageCaptureIntent, CAMERA_FOR_RESULT);

	}

	/**
	 * 从多媒体文件夹查找
	 * */
	public void startAlbum() {
		// The picked image's content URI comes back in data.getData(), which ImageUtil turns into
		// a file path.
		Intent readAlbumIntent = new Intent(Intent.ACTION_PICK);
		readAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(readAlbumIntent, READ_IMGDIR_FOR_RESULT);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result is ignored, so a viewer closed without OK keeps its image.
		if (Activity.RESULT_OK != resultCode)
			return;
		switch (requestCode) {
		case CAMERA_FOR_RESULT:
		case READ_IMGDIR_FOR_RESULT:
			// The gallery result is resolved from the returned URI, while a camera result is the
			// file reserved by the add button.
			final String filePath = (requestCode == READ_IMGDIR_FOR_RESULT) ? ImageUtil
					.getChoosePicturePath(this, data.getData())
					: tempImagePath;
			// It is cleared once used, so a later result cannot reuse this path until the add
			// button reserves a new one.
			tempImagePath = null;
			if (TextUtils.isEmpty(filePath)) {
				return;
			}
			// Missing or unresolved files end the flow before any progress dialog opens.
			if (!new File(filePath).exists())
				return;
			showProgressDialog();

			// Decoding, scaling and saving run off the UI thread. Results go back as handler
			// messages so that the views are only touched in processResult.
			new Thread(new Runnable() {

				@Override
				public void run() {

					Bitmap orgBmp = ImageUtil.resizeBitmap(filePath, 1024,
							1024);// 按大小缩放图片到1024*1024
					if (null == orgBmp) {
						// 70010 has no case in processResult, so it only closes the progress
						// dialog.
						mUiHandler.sendEmptyMessage(70010);
						return;
					}

					File file = new File(AirportConstants.TEMP_PATH);
					if (!file.exists()) {
						file.mkdir();
					}
					// A camera shot overwrites its own temp file. A gallery pick is written to a
					// new numbered temp file, leaving the picked original untouched.
					String saveFilePath = requestCode == READ_IMGDIR_FOR_RESULT ? AirportConstants.TEMP_PATH
							+ (imageIncreasedId++) + ".jpg"
							: filePath;
					File destFile = null;
					try {
						// On IOException destFile stays null, and that is reported below as 70010.
						destFile = ImageUtil.saveBitmap(orgBmp, saveFilePath);
					} catch (IOException e) {
					}
					// The bitmap is recycled after the save attempt, whether it worked or not, to
					// free its pixel memory.
					orgBmp.recycle();
					String picPath = null == destFile ? null : destFile
							.getAbsolutePath();
					if (TextUtils.isEmpty(picPath)) {
						mUiHandler.sendEmptyMessage(70010);
					} else {
						Message msg = new Message();
						msg.what = 70011;
						msg.obj = picPath;
						mUiHandler.sendMessage(msg);
					}
				}
			}).start();

			break;
		case 0:
			// Example: with [a, b, c], removing index 0 leaves [b, c], so the first thumbnail
			// shows b and the second shows c.
			imagePaths.remove(0);
			if (imagePaths.size() == 0) {
				firstImage.setVisibility(View.GONE);
			} else if (1 == imagePaths.size()) {
				Bitmap firstImgBmp = BitmapFactory.decodeFile(imagePaths.get(0));
				firstImage.setImageBitmap(firstImgBmp);
				firstImage.setVisibility(View.VISIBLE);
				secondImage.setVisibility(View.GONE);
			} else if (2 == imagePaths.size()) {
				Bitmap firstImgBmp = BitmapFactory.decodeFile(imagePaths.get(0));
				firstImage.setImageBitmap(firstImgBmp);
				firstImage.setVisibility(View.VISIBLE);
				Bitmap secondImgBmp = BitmapFactory.decodeFile(imagePaths.get(1));
				secondImage.setImageBitmap(secondImgBmp);
				secondImage.setVisibility(View.VISIBLE);
			}
			// After one removal at most two images are left, so the third slot is hidden and the
			// add button shown again.
			thirdImage.setVisibility(View.GONE);
			addImageButton.setVisibility(View.VISIBLE);
			break;
		case 1:
			// Example: [a, b, c] becomes [a, c], and the second thumbnail is redrawn with c.
			imagePaths.remove(1);
			if (1 == imagePaths.size()) {
				secondImage.setVisibility(View.GONE);
			} else if (2 == imagePaths.size()) {
				Bitmap secondImgBmp = BitmapFactory.decodeFile(imagePaths.get(1));
				secondImage.setImageBitmap(secondImgBmp);
				secondImage.setVisibility(View.VISIBLE);
			}
			thirdImage.setVisibility(View.GONE);
			addImageButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			// The last image needs no shifting; only its thumbnail is hidden.
			imagePaths.remove(2);
			thirdImage.setVisibility(View.GONE);
			addImageButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes every temp image when the screen closes, including ones not yet uploaded. A
		// screen that is only made again keeps them, as its restored paths point at them.
		if (isFinishing()) {
			FileUtil.deleteDir(AirportConstants.TEMP_PATH,true);
		}
	}

	@Override
	public void processResult(Message inputMessage) {
		// Every message closes the progress dialog first, so a failure code from the worker just
		// ends the wait.
		closeProgressDialog();
		switch (inputMessage.what) {
		case 70006:
			// arg1 0 shows success and closes the screen, 1022 closes it with an
			// already-complained notice, 1 shows the offline hint, and any other value shows a
			// generic failure.
			if (inputMessage.arg1 == 0) {
				OtherUtilities.showToastText(OrderComplaintActivity.this,
						getString(R.string.order_complainted_success));
				finish();
			} else {
				if (1022 == inputMessage.arg1) {
					finish();
					OtherUtilities.showToastText(OrderComplaintActivity.this,
							getString(R.string.order_already_complainted));
				} else if (1 == inputMessage.arg1) {
					OtherUtilities.showToastText(OrderComplaintActivity.this,
							getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(OrderComplaintActivity.this,
							getString(R.string.operation_failed));
				}
			}
			break;
		case 70011:
			String picPath = (String) inputMessage.obj;
			Bitmap bitmap = BitmapFactory.decodeFile(picPath);
			if (null != picPath) {
				// The new path is appended, and the list size after adding picks the thumbnail
				// slot: 1 uses the first, 2 the second, 3 the third.
				imagePaths.add(picPath);
				if (1 == imagePaths.size()) {
					firstImage.setImageBitmap(bitmap);
					firstImage.setVisibility(View.VISIBLE);
					addImageButton.setVisibility(View.VISIBLE);
				} else if (2 == imagePaths.size()) {
					secondImage.setImageBitmap(bitmap);
					secondImage.setVisibility(View.VISIBLE);
					addImageButton.setVisibility(View.VISIBLE);
				} else if (3 == imagePaths.size()) {
					thirdImage.setImageBitmap(bitmap);
					thirdImage.setVisibility(View.VISIBLE);
					// With three images the add button is hidden, which caps the attachments at
					// three.
					addImageButton.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
}
