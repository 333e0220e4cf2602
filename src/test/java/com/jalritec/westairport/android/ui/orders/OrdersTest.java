/*
 * Exercises the order screens end to end: the per-kind counts, the status lists, the free-shopping
 * list, the detail with its QR consumption code, refunds, evaluations and complaints with photos.
 * Each test starts with Accounts.newUser and builds its orders through Orders: commit takes a
 * goods id, a service type and a three-digit string, and paid and used move the order on. It then
 * opens a screen with Screens.start, Orders.detail or Robolectric.buildActivity and waits with
 * Async.until. Assertions cover the views, the started intents, the toasts and what ServerCalls
 * reads back from the server. Storage is mounted before every test, and MediaStoreProvider stands
 * in for the media store when a complaint takes a camera photo.
 */
package com.jalritec.westairport.android.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;
import static com.jalritec.westairport.android.testing.Phone.row;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.OrderBaseInfoBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Orders;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BigImageActivity;
import com.jalritec.westairport.android.ui.shopping.Screens;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** The phone's storage is mounted and has room (for images and the complaint's photos). */
	@Before
	public void storage() {
		Phone.mountStorage();
	}

	/** A list screen's rows once it shows that many. */
	static ListView rows(Activity list, int id, final int count) {
		// The wait is for exactly count rows, not at least count, so a count of 0 waits for the
		// list to empty after switching to a tab with no orders.
		final ListView rows = (ListView) list.findViewById(id);
		Async.until(count + " rows", () -> rows.getAdapter().getCount() == count);
		return rows;
	}

	/** A used order (paid, and its code taken by the merchant), of one item to consume at the shop. */
	static String used(String goodsId, String serviceType) {
		// The steps run in the order commit, paid, used, each on the id that commit returned. The
		// fixed "100" string is the one the catering orders in these tests also use.
		String id = Orders.commit(goodsId, serviceType, "100");
		Orders.paid(id);
		Orders.used(id);
		return id;
	}

	@Test
	public void myOrdersCountWhatWaitsForTheUserPerKind() {
		// Catering (type 1) gets one used and one unpaid order, so its count is 2. Shopping (type
		// 2) has one unpaid order, giving 1. Nothing is committed for the server kind, giving 0.
		// Types 3 and 5, which the free-shopping test shows on that list, give the free count of
		// 2.
		Accounts.newUser();
		used("1001", "1");
		Orders.commit("1002", "1", "100");
		Orders.commit("2001", "2", "100");
		Orders.commit("3001", "3", "010");
		Orders.paid(Orders.commit("5001", "5", "010"));
		final OrderMainActivity main = Screens.start(OrderMainActivity.class, new Intent());
		// Only the catering count is waited on; the other three are read right after, so they must
		// be filled by the same update.
		Async.until("counts", () -> "2".equals(text(main, R.id.order_main_catering_count)));
		assertEquals("1", text(main, R.id.order_main_shopping_count));
		assertEquals("0", text(main, R.id.order_main_server_count));
		assertEquals("2", text(main, R.id.order_main_freedom_count));

		main.findViewById(R.id.order_catering_linear).performClick();
		// The catering tile opens the list with order_type_key 1, the same value as the service
		// type "1" used when committing.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("order_type_key", 0));
		main.findViewById(R.id.order_freedom_linear).performClick();
		assertEquals(OrderFreedomListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theListShowsOrdersByStatusWithWhatEachAwaits() {
		Accounts.newUser();
		String unpaid = Orders.commit("1001", "1", "100");
		Orders.paid(Orders.commit("1005", "1", "100"));
		final String used = used("1004", "1");
		// The three orders are shown newest first: the used one, then the paid one, then the
		// unpaid one.
		OrderPublicListActivity list = Screens.start(OrderPublicListActivity.class, new Intent().putExtra("order_type_key", 1));
		ListView rows = rows(list, R.id.order_listview, 3);
		String[][] shown = { { "冰峰汽水", "待评价", "评价" }, { "拿铁咖啡", "待消费", null }, { "腊汁肉夹馍", "待付款", "付款" } };
		for (int i = 0; i < 3; i++) {
			View row = row(rows, i);
			assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.order_commodity_name)).getText().toString());
			assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.order_status)).getText().toString());
			TextView button = (TextView) row.findViewById(R.id.order_operation_btn);
			// A hidden action button is recorded as null, which is what the paid row's expected
			// action holds.
			assertEquals(shown[i][2], button.getVisibility() == View.VISIBLE ? button.getText().toString() : null);
		}

		// The first status tab keeps only the unpaid order. Opening it passes the order id and
		// service type 1 to the detail screen.
		list.findViewById(R.id.item_middle_bnt1).performClick();
		rows = rows(list, R.id.order_listview, 1);
		assertEquals("腊汁肉夹馍", ((TextView) row(rows, 0).findViewById(R.id.order_commodity_name)).getText().toString());
		rows.performItemClick(row(rows, 0), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(unpaid, detail.getStringExtra("intent_order_id_key"));
		assertEquals(1, detail.getIntExtra("intent_order_service_type_key", 0));

		// The unpaid tab and the unevaluated tab both hold one row, so waiting on the count could
		// not see the switch. The wait is on the first row's order id instead.
		list.findViewById(R.id.item_middle_bnt3).performClick();
		// The lambda needs an effectively final variable, and rows is reassigned in this method.
		final ListView unevaluated = rows;
		Async.until("unevaluated", () -> used.equals(((OrderBaseInfoBean) unevaluated.getAdapter().getItem(0)).mOrderId));
		// The action button of the used order opens the evaluation screen for that order.
		row(rows, 0).findViewById(R.id.order_operation_btn).performClick();
		Intent evaluate = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
		assertEquals(used, evaluate.getStringExtra("intent_order_id_key"));
		// The right-hand tab has no orders for this user, so the list empties and the no-data view
		// shows.
		list.findViewById(R.id.item_right_bnt).performClick();
		rows(list, R.id.order_listview, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void freeShoppingListsDirectPurchasesAndLocalGoodsApart() {
		Accounts.newUser();
		// One type 5 paid order and one type 3 unpaid order; the free-shopping list shows them in
		// separate sets, one row each.
		Orders.paid(Orders.commit("5001", "5", "010"));
		Orders.commit("3001", "3", "010");
		OrderFreedomListActivity freedom = Screens.start(OrderFreedomListActivity.class, new Intent());
		// The first set's row carries the prebuy status and no action button. The first middle tab
		// then shows no rows.
		ListView rows = rows(freedom, R.id.order_freedom_listview, 1);
		assertEquals(freedom.getString(R.string.order_status_prebuy), ((TextView) row(rows, 0).findViewById(R.id.order_status)).getText().toString());
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.order_operation_btn).getVisibility());
		freedom.findViewById(R.id.item_middle_bnt1).performClick();
		rows(freedom, R.id.order_freedom_listview, 0);

		// Switching to the right-hand set changes the middle tab's label to the unconsumption
		// status. Its row is the unpaid local product, which offers payment.
		freedom.findViewById(R.id.twobutton_item_right_bnt).performClick();
		rows = rows(freedom, R.id.order_freedom_listview, 1);
		assertEquals(freedom.getString(R.string.order_status_unconsumption), text(freedom, R.id.item_middle_bnt2));
		assertEquals("秦岭蜂蜜", ((TextView) row(rows, 0).findViewById(R.id.order_commodity_name)).getText().toString());
		assertEquals(freedom.getString(R.string.order_ope_pay), ((TextView) row(rows, 0).findViewById(R.id.order_operation_btn)).getText().toString());
		// The detail is opened with extras marking a free-shopping order of a local product.
		rows.performItemClick(row(rows, 0), 0, 0);
		Intent detail = shadowOf(freedom).getNextStartedActivity();
		assertEquals("intent_order_type_freedom", detail.getStringExtra("intent_order_type_key"));
		assertEquals("seller_detail_from_free_local_product", detail.getStringExtra("seller_detail_type"));
	}

	@Test
	public void theDetailShowsThePaidOrderWithItsConsumptionCodeAsAQrCode() throws Exception {
		Accounts.newUser();
		String id = Orders.commit("2001", "2", "010");
		Orders.paid(id);
		// The goods picture is deleted from the image path first, so the later wait sees it
		// fetched rather than already on disk.
		new File(OtherManager.getInstance().getImagePath("shop_goods_200.png")).delete();
		final OrderDetailActivity detail = Orders.detail(id, 2);
		assertEquals("陕西苹果礼盒", text(detail, R.id.order_detail_commodity_name));
		assertEquals("三秦特产馆", text(detail, R.id.order_detail_merchant_name));
		// Prices are compared through RegularCheckTools.formatCurrency, so the expected text
		// follows the app's own currency format.
		assertEquals(RegularCheckTools.formatCurrency(96.0), text(detail, R.id.order_detail_total_price));
		assertEquals(RegularCheckTools.formatCurrency(8.0), text(detail, R.id.order_detail_distribution_price));
		assertEquals("T3航站楼 28号登机口", text(detail, R.id.order_detail_distributionaddr));
		// A paid but unconsumed order shows its pay time but no consume time, and offers a refund
		// instead of payment.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_paytime_linear).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_consumetime_linear).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_pay_btn).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_applyrefund_btn).getVisibility());

		// The QR code is read back from the image view's bitmap and decoded with ZXing.
		Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.order_detail_twodimensioncode_img)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// A pixel of 0 is fully transparent black. RGBLuminanceSource ignores alpha, so such
		// pixels would read as dark; turning them opaque white gives the reader light space around
		// the modules.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
		}
		// The decoded code must be 12 digits. The text view shows the same digits with spaces in
		// between, which are removed before comparing.
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertTrue(code.matches("\\d{12}"));
		assertEquals(code, text(detail, R.id.order_detail_consumptioncode).replace(" ", ""));
		// the goods' picture (120 pixels wide), once fetched, replaces the default one
		final ImageView picture = (ImageView) detail.findViewById(R.id.order_detail_image);
		// The wait ends only when a bitmap is present and 120 pixels wide, the width of the
		// fetched goods picture.
		Async.until("picture", () -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);

		// An unpaid order committed with "001" offers payment and has no consumption code. It
		// lists one pickup address and hides the delivery-price row.
		OrderDetailActivity pickUp = Orders.detail(Orders.commit("2021", "2", "001"), 2);
		assertEquals(View.VISIBLE, pickUp.findViewById(R.id.order_detail_pay_btn).getVisibility());
		assertEquals(View.GONE, pickUp.findViewById(R.id.order_detail_consumptioncode_linear).getVisibility());
		assertEquals(1, ((ViewGroup) pickUp.findViewById(R.id.order_selfaddr_linear)).getChildCount());
		assertEquals(View.GONE, pickUp.findViewById(R.id.order_drisprice_linear).getVisibility());
	}

	@Test
	public void aRefundTakesACauseAnAmountUpToTheTotalAndADescriptionThenTheOrderIsRefunding() {
		Accounts.newUser();
		// An unrelated order is committed first so that the shopping list later holds two orders,
		// while only the refunded one appears under the refunding tab.
		Orders.commit("2010", "2", "100");
		OrderDetailActivity detail = Orders.detail(used("2003", "2"), 2);
		detail.findViewById(R.id.order_detail_applyrefund_btn).performClick();
		final OrderRefundActivity refund = Orders.next(detail, OrderRefundActivity.class);
		// The refund amount starts filled in as 39.00, the most that can be asked.
		assertEquals("39.00", text(refund, R.id.order_refund_price));
		View submit = refund.findViewById(R.id.order_refund_combit_bnt);
		submit.performClick();
		Phone.toast(refund, R.string.order_refund_content_format_error);
		((TextView) refund.findViewById(R.id.order_refund_content_edit)).setText("柿饼发霉了");
		((TextView) refund.findViewById(R.id.order_refund_price)).setText("39.5");
		// With a description present, 39.5 is above 39.00 and is refused with the price error; 20
		// is then accepted.
		submit.performClick();
		Phone.toast(refund, R.string.order_refund_price_format_error);
		((TextView) refund.findViewById(R.id.order_refund_price)).setText("20");
		// Choice 1 picks the second cause in the chooser, whose text is then shown in the cause
		// field.
		refund.findViewById(R.id.order_refund_cause_linear).performClick();
		Phone.choose(1);
		assertEquals("东西质量问题", text(refund, R.id.order_refund_cause));
		submit.performClick();
		Phone.toast(refund, R.string.order_refund_success);
		// A successful refund closes its screen.
		assertTrue(refund.isFinishing());

		// The shopping list (type 2) holds both orders; its right-hand tab shows only the refunded
		// one, with the refunding status.
		OrderPublicListActivity list = Screens.start(OrderPublicListActivity.class, new Intent().putExtra("order_type_key", 2));
		rows(list, R.id.order_listview, 2);
		list.findViewById(R.id.item_right_bnt).performClick();
		ListView rows = rows(list, R.id.order_listview, 1);
		assertEquals(list.getString(R.string.order_status_refunding), ((TextView) row(rows, 0).findViewById(R.id.order_status)).getText().toString());
	}

	@Test
	public void anEvaluationJoinsTheGoodsEvaluationsAndIsTakenOnce() throws Exception {
		Accounts.newUser();
		String id = used("1006", "1");
		Intent intent = new Intent().putExtra("intent_order_id_key", id).putExtra("", "提拉米苏");
		final OrderEvaluateActivity evaluate = Robolectric.buildActivity(OrderEvaluateActivity.class, intent).setup().get();
		assertEquals("提拉米苏", text(evaluate, R.id.evaluate_goods_name));
		View publish = evaluate.findViewById(R.id.title_righttext);
		// Publishing with no stars is refused on taste first; with stars set, an empty text is
		// refused next.
		publish.performClick();
		Phone.toast(evaluate, R.string.order_evaluate_taste_notnull);
		// Each row's clicked star image sets that row's grade: img4, img5 and img3 give 4 for
		// taste, 5 for environment and 3 for service, which the server returns as "4 5 3".
		int[] rows = { R.id.evaluate_taste_linear, R.id.evaluate_environment_linear, R.id.evaluate_server_linear };
		int[] stars = { R.id.evaluate_grade_img4, R.id.evaluate_grade_img5, R.id.evaluate_grade_img3 };
		for (int i = 0; i < 3; i++) {
			evaluate.findViewById(rows[i]).findViewById(stars[i]).performClick();
		}
		publish.performClick();
		Phone.toast(evaluate, R.string.order_evaluate_content_notnull);
		((TextView) evaluate.findViewById(R.id.evaluate_content)).setText("口感细腻，咖啡味足。");
		publish.performClick();
		Phone.toast(evaluate, R.string.order_evaluated_success);

		// Page 0 of the evaluations for goods 1006 is read, and its first entry is taken to be the
		// one just published.
		JSONObject latest = ServerCalls.reply("/1.0/GetEvaluateList", "id", "1006", "page", "0")
				.getJSONObject("values").getJSONArray("list").getJSONObject(0);
		assertEquals("口感细腻，咖啡味足。", latest.getString("text"));
		assertEquals("4 5 3", latest.getString("star1") + " " + latest.getString("star2") + " " + latest.getString("star3"));

		// A second evaluation of the same order is refused with the already-evaluated toast, and
		// the screen closes.
		OrderEvaluateActivity again = Robolectric.buildActivity(OrderEvaluateActivity.class, intent).setup().get();
		for (int i = 0; i < 3; i++) {
			again.findViewById(rows[i]).findViewById(stars[i]).performClick();
		}
		((TextView) again.findViewById(R.id.evaluate_content)).setText("再评一次");
		again.findViewById(R.id.title_righttext).performClick();
		Phone.toast(again, R.string.order_already_evaluated);
		assertTrue(again.isFinishing());
	}

	/** Adds a photo to the complaint from the camera (0) or the gallery (1), as either hands it back. */
	static void addPhoto(final OrderComplaintActivity complaint, int source, final int shown) throws Exception {
		// Choice 0 is the camera and 1 the gallery, and the chooser's started intent is what the
		// result is delivered for.
		complaint.findViewById(R.id.order_complaint_img_add).performClick();
		Phone.choose(source);
		Intent asked = shadowOf(complaint).getNextStartedActivity();
		// For the camera, the file is the path in the intent's "output" extra, which the screen
		// chose. For the gallery, the test picks a file under DCIM and hands it back as the
		// result's data Uri.
		File photo = source == 0 ? new File(((Uri) asked.getParcelableExtra("output")).getPath())
				: new File(Environment.getExternalStorageDirectory(), "DCIM/gallery.jpg");
		// The parent directories may not exist on the freshly mounted storage, and
		// FileOutputStream does not create them.
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A blank 1600 by 1200 JPEG at quality 80 gives the screen a real image file to load.
		Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// The camera result carries no data because the photo is already at the output path. The
		// gallery result carries the file's Uri.
		shadowOf(complaint).receiveResult(asked, Activity.RESULT_OK, source == 0 ? null : new Intent().setData(Uri.fromFile(photo)));
		Async.until("photo " + shown, () -> complaint.findViewById(shown).getVisibility() == View.VISIBLE);
	}

	/** The phone's media store, as far as the camera needs it: it answers a file to write with the file's own address. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Each file path given to call is answered with a Bundle holding that file's Uri under
		 * EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * These members only satisfy ContentProvider's abstract methods: onCreate reports success
		 * and the rest return null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void aComplaintUploadsItsPhotosFromTheCameraOrTheGalleryAndIsTakenOnce() throws Exception {
		// The provider is registered under the media store's authority before the complaint screen
		// is built.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Accounts.newUser();
		String id = used("1007", "1");
		Intent intent = new Intent().putExtra("intent_order_id_key", id);
		final OrderComplaintActivity complaint = Robolectric.buildActivity(OrderComplaintActivity.class, intent).setup().get();
		assertEquals(id, text(complaint, R.id.order_complaint_id));
		// Photos fill the slots in order: camera, gallery, camera into img1 to img3. With three
		// photos the add button is hidden.
		addPhoto(complaint, 0, R.id.order_complaint_img1);
		addPhoto(complaint, 1, R.id.order_complaint_img2);
		addPhoto(complaint, 0, R.id.order_complaint_img3);
		assertEquals(View.GONE, complaint.findViewById(R.id.order_complaint_img_add).getVisibility());
		View submit = complaint.findViewById(R.id.order_complaint_combit_bnt);
		// Submitting with photos but no text is refused with the content error.
		submit.performClick();
		Phone.toast(complaint, R.string.order_complaint_content_notnull);

		// Clicking a photo opens it in BigImageActivity. Its right title button and the dialog's
		// positive button remove it, and the screen finishes with a result.
		complaint.findViewById(R.id.order_complaint_img1).performClick();
		Intent preview = shadowOf(complaint).getNextStartedActivity();
		BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, preview).setup().get();
		big.findViewById(R.id.title_righttext).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(big.isFinishing());
		// The preview's result code and intent are passed back to the complaint screen by hand, as
		// the flow between the two activities.
		shadowOf(complaint).receiveResult(preview, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
		assertEquals(View.GONE, complaint.findViewById(R.id.order_complaint_img3).getVisibility());
		assertEquals(View.VISIBLE, complaint.findViewById(R.id.order_complaint_img_add).getVisibility());

		// After the removal, two photos remain in slots 1 and 2 and the add button is back. Choice
		// 1 is stored as cause 2, so the server keeps "2", the text, and 2 photos.
		complaint.findViewById(R.id.order_complaint_cause_linear).performClick();
		Phone.choose(1);
		((TextView) complaint.findViewById(R.id.order_complaint_content_edit)).setText("店员态度冷淡。");
		submit.performClick();
		Phone.toast(complaint, R.string.order_complainted_success);
		JSONObject kept = ServerCalls.reply("/test/complaint", "order_id", id).getJSONObject("values");
		assertEquals("2 店员态度冷淡。 2", kept.getInt("cause") + " " + kept.getString("content") + " " + kept.getInt("photos"));

		// A second complaint for the same order is refused with the already-complained toast.
		OrderComplaintActivity again = Robolectric.buildActivity(OrderComplaintActivity.class, intent).setup().get();
		((TextView) again.findViewById(R.id.order_complaint_content_edit)).setText("还是不满意");
		again.findViewById(R.id.order_complaint_combit_bnt).performClick();
		Phone.toast(again, R.string.order_already_complainted);
	}

	@Test
	public void aComplaintMadeAgainKeepsItsPhotosAndTheShotTheCameraIsTaking() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Accounts.newUser();
		String id = used("1007", "1");
		// The controller is kept so the same screen can be recreated while a camera request is
		// still open.
		ActivityController<OrderComplaintActivity> controller = Robolectric.buildActivity(OrderComplaintActivity.class,
				new Intent().putExtra("intent_order_id_key", id)).setup();
		addPhoto(controller.get(), 1, R.id.order_complaint_img1);
		controller.get().findViewById(R.id.order_complaint_img_add).performClick();
		Phone.choose(0);
		// The camera intent is taken but not answered before the recreation.
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();

		// recreate() saves and restores the activity's instance state. The gallery photo in slot 1
		// must survive it.
		controller.recreate();
		final OrderComplaintActivity again = controller.get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.order_complaint_img1).getVisibility());
		// The shot is written to the output path chosen before the recreation, only now, and the
		// result goes to the new instance. It lands in slot 2, and the server keeps 2 photos.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra("output")).getPath());
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		Async.until("camera shot", () -> again.findViewById(R.id.order_complaint_img2).getVisibility() == View.VISIBLE);

		((TextView) again.findViewById(R.id.order_complaint_content_edit)).setText("等了一个小时。");
		again.findViewById(R.id.order_complaint_combit_bnt).performClick();
		Phone.toast(again, R.string.order_complainted_success);
		assertEquals(2, ServerCalls.reply("/test/complaint", "order_id", id).getJSONObject("values").getInt("photos"));
	}
}
