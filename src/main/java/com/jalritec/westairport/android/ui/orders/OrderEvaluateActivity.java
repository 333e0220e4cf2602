/*
 * Collects a three-part star rating and a comment for one order and sends them through
 * OrderManager. Each of the three rows gets its own inflated set of five stars. A tap lights the
 * stars up to the one tapped and stores grade 1–5 in the field that matches the row's container
 * id. Publishing requires all three grades and non-empty text, then shows a progress dialog until
 * processResult gets message 70005.
 */
package com.jalritec.westairport.android.ui.orders;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;

/**
 * 评价订单
 * 
 * */
public class OrderEvaluateActivity extends BaseActivity {

	/**
	 * 启动此页面需要附带上订单ID
	 * */
	public static final String INTENT_ORDER_ID_KEY = "intent_order_id_key";

	public static final String INTENT_GOODS_NAME_KEY = "";
	private LinearLayout tasteLinear;
	private LinearLayout environmentLinear;
	private LinearLayout serverLinear;
	private EditText contentEdit;

	private String orderId;
	private TextView goodsNameText;
	private String goodsName;
	private TextView publishText;
	private OrderManager orderManager;

	/**
	 * 0 means not rated yet; a star tap sets 1–5.
	 */
	private int tasteGrade = 0;// 口味等级
	private int environmentGrade = 0;// 卫生环境等级
	private int serverGrade = 0;// 服务等级

	/**
	 * Star views in order, so the view at index i stands for grade i + 1.
	 */
	private static final int[] gradeImageIds = { R.id.evaluate_grade_img1,
			R.id.evaluate_grade_img2, R.id.evaluate_grade_img3, R.id.evaluate_grade_img4,
			R.id.evaluate_grade_img5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_evaluate);
		mustLoginOnCurrUi = true;
		orderId = getIntent().getStringExtra(INTENT_ORDER_ID_KEY);
		goodsName = getIntent().getStringExtra(INTENT_GOODS_NAME_KEY);
		initViews();
		orderManager = OrderManager.getInstance();
		orderManager.bindUiHandler(mUiHandler);
		bindPublishButton();
	}

	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.titlezone_title);
		titleText.setText(getString(R.string.order_evaluate_title));
		ImageButton leftButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(mExitListener);
		publishText = (TextView) findViewById(R.id.title_righttext);
		publishText.setVisibility(View.VISIBLE);
		publishText.setText(getString(R.string.btn_publish));
		goodsNameText = (TextView) findViewById(R.id.evaluate_goods_name);
		goodsNameText.setText(goodsName);
		tasteLinear = (LinearLayout) findViewById(R.id.evaluate_taste_linear);
		environmentLinear = (LinearLayout) findViewById(R.id.evaluate_environment_linear);
		serverLinear = (LinearLayout) findViewById(R.id.evaluate_server_linear);
		contentEdit = (EditText) findViewById(R.id.evaluate_content);

		// The three rows share setupGradeRow and are told apart later only by their container ids.
		setupGradeRow(tasteLinear);
		setupGradeRow(environmentLinear);
		setupGradeRow(serverLinear);
	}

	/**
	 * 设置星级
	 * */
	private void setupGradeRow(final LinearLayout linearLayout) {
		View gradeLayout = getLayoutInflater().inflate(
				R.layout.order_evaluate_grade_layout, null);
		// Every row inflates the same layout, so the star ids repeat across rows; looking them up
		// through linearLayout keeps each row's stars separate.
		linearLayout.addView(gradeLayout);
		for (int i = 0; i < gradeImageIds.length; i++) {
			final int grade = i;
			ImageView imageView = (ImageView) linearLayout
					.findViewById(gradeImageIds[i]);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int k = 0; k < gradeImageIds.length; k++) {
						// Example: tapping the third star (grade index 2) turns stars 0–2 on and
						// 3–4 off, and the row's grade becomes 3.
						if (k <= grade) {
							((ImageView) linearLayout.findViewById(gradeImageIds[k]))
									.setImageResource(R.drawable.star_on);
						} else {
							((ImageView) linearLayout.findViewById(gradeImageIds[k]))
									.setImageResource(R.drawable.star_off);
						}
					}
					// The container id decides which of the three grade fields the tap updates.
					switch (linearLayout.getId()) {
					case R.id.evaluate_taste_linear:
						tasteGrade = grade + 1;
						break;
					case R.id.evaluate_environment_linear:
						environmentGrade = grade + 1;
						break;
					case R.id.evaluate_server_linear:
						serverGrade = grade + 1;
						break;
					}
				}
			});
		}
	}

	private void bindPublishButton() {
		publishText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order (taste, environment, service, then text), and only the first
				// missing item is reported.
				if (0 == tasteGrade) {
					OtherUtilities.showToastText(OrderEvaluateActivity.this,
							getString(R.string.order_evaluate_taste_notnull));
				} else if (0 == environmentGrade) {
					OtherUtilities.showToastText(OrderEvaluateActivity.this,
							getString(R.string.order_evaluate_environment_notnull));
				} else if (0 == serverGrade) {
					OtherUtilities.showToastText(OrderEvaluateActivity.this,
							getString(R.string.order_evaluate_server_notnull));
				} else {
					String content = contentEdit.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						OtherUtilities.showToastText(OrderEvaluateActivity.this,
								getString(R.string.order_evaluate_content_notnull));
						contentEdit.requestFocus();
					} else {
						showProgressDialog();
						// The request is sent only after all three grades are non-zero and the
						// trimmed text is non-empty.
						orderManager.evaluateOrder(orderId, tasteGrade,
								environmentGrade, serverGrade, content);
					}
				}
			}
		});
	}

	@Override
	public void processResult(Message inputMessage) {
		// Only 70005 is handled, and the progress dialog is closed only for it.
		switch (inputMessage.what) {
		case 70005:
			closeProgressDialog();
			if (inputMessage.arg1 == 0) {
				OtherUtilities.showToastText(OrderEvaluateActivity.this,
						getString(R.string.order_evaluated_success));
				finish();
			} else {
				// arg1 1021 closes the screen with an already-evaluated notice, 1 shows the
				// offline hint, and any other non-zero value shows a generic failure.
				if (1021 == inputMessage.arg1) {
					finish();
					OtherUtilities.showToastText(OrderEvaluateActivity.this,
							getString(R.string.order_already_evaluated));
				} else if (1 == inputMessage.arg1) {
					OtherUtilities.showToastText(OrderEvaluateActivity.this,
							getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(OrderEvaluateActivity.this,
							getString(R.string.operation_failed));
				}
			}
			break;
		}
	}
}
