/*
 * Tests the delivery-address screens against the test server. One helper creates server-side
 * addresses before the app logs in, so the first two tests see them synced into the list. The
 * other two add, edit, make default and delete addresses through the UI, then compare the list and
 * the server's copy. Robolectric does not start activities on its own, so `save` plays the editor
 * round trip by hand. It takes the editor intent, pauses the list, runs the editor to its finish,
 * hands a result back and resumes the list.
 */
package com.jalritec.westairport.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.row;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void theServersAddressesAreSyncedAfterLogin() {
		loginWithServerAddresses();

		SettingPerInfoAddressActivity activity = Robolectric.buildActivity(SettingPerInfoAddressActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView_delivery_address);
		// Both server addresses came through. The default marker is hidden on the first row and
		// shown on the second, which holds the address sent with default "1".
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.textviewaddrok).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.textviewaddrok).getVisibility());
		assertEquals("北京市朝阳区建国路2号", address(list, 1).mAddress);
	}

	@Test
	public void pickingAnAddressForAnOrder() {
		loginWithServerAddresses();

		Intent intent = new Intent(AirportApp.context, SettingPerInfoAddressActivity.class)
				.putExtra("intent_operation_type", "intent_operation_type_select");
		SettingPerInfoAddressActivity activity = Robolectric.buildActivity(SettingPerInfoAddressActivity.class, intent)
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView_delivery_address);
		assertEquals(View.GONE, activity.findViewById(R.id.titlezone_imgbtns_rightbtn).getVisibility());
		list.performItemClick(row(list, 1), 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The picked address comes back as a parcelable under the same key as the mode value.
		ReceivedAddressBean picked = shadowOf(activity).getResultIntent().getParcelableExtra("intent_operation_type_select");
		assertEquals("李四", picked.mReceivedName);
		assertEquals("13900000002", picked.mReceivedMobile);
	}

	@Test
	public void addAndMakeDefault() throws Exception {
		Users.registerAndLogin();
		ActivityController<SettingPerInfoAddressActivity> activity = Robolectric
				.buildActivity(SettingPerInfoAddressActivity.class).setup();
		ListView list = (ListView) activity.get().findViewById(R.id.listView_delivery_address);
		// A new user has no addresses, so the no-data view shows.
		assertEquals(View.VISIBLE, activity.get().findViewById(R.id.nodata).getVisibility());

		add(activity, "王五", "13900000003", "西安市雁塔区科技路1号", false);
		add(activity, "赵六", "13900000004", "西安市碑林区南大街8号", true);
		assertEquals(2, list.getAdapter().getCount());
		// The second address, added as default, carries the marker on row 1.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.textviewaddrok).getVisibility());

		list.performItemClick(row(list, 0), 0, 0);
		// Tapping row 0 opened its editor. The nulls keep name, mobile and address, and only the
		// default flag is set.
		save(activity, null, null, null, true);
		// Making row 0 the default takes the flag off row 1, so exactly one row is default.
		assertTrue(address(list, 0).mIsDefault);
		assertTrue(!address(list, 1).mIsDefault);
		// The server's list, fetched with this session, holds the flags in the same order as the
		// app's list.
		JSONArray server = Users.values("/1.0/GetReceiverAddressList", "ss", session()).getJSONArray("result");
		assertEquals(1, server.getJSONObject(0).getInt("default"));
		assertEquals(0, server.getJSONObject(1).getInt("default"));
	}

	@Test
	public void editAndDeleteFromTheLongPressMenu() throws Exception {
		Users.registerAndLogin();
		ActivityController<SettingPerInfoAddressActivity> activity = Robolectric
				.buildActivity(SettingPerInfoAddressActivity.class).setup();
		final ListView list = (ListView) activity.get().findViewById(R.id.listView_delivery_address);
		add(activity, "王五", "13900000003", "西安市雁塔区科技路1号", false);
		add(activity, "赵六", "13900000004", "西安市碑林区南大街8号", false);

		list.performItemClick(row(list, 1), 1, 1);
		// Editing row 1 keeps its name and changes mobile and address, and the list shows the new
		// values.
		save(activity, null, "13900000005", "西安市碑林区南大街9号", false);
		assertEquals("西安市碑林区南大街9号", address(list, 1).mAddress);
		assertEquals("13900000005", address(list, 1).mReceivedMobile);

		final View first = row(list, 0);
		// A menu item with id 0, whose menu info points at row 0, is what brings up the delete
		// confirmation here.
		activity.get().onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(first, 0, 0);
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Deletion finishes asynchronously, so the test polls until one row is left.
		Async.until("deleted", () -> list.getAdapter().getCount() == 1);
		assertEquals("赵六", address(list, 0).mReceivedName);
		JSONArray server = Users.values("/1.0/GetReceiverAddressList", "ss", session()).getJSONArray("result");
		assertEquals(1, server.length());
		assertEquals("赵六", server.getJSONObject(0).getString("name"));
	}

	/** A new user with two addresses on the server (the second the default), logged in here once they are synced. */
	private static void loginWithServerAddresses() {
		// The user, the session and both addresses are created straight on the server, before the
		// app logs in.
		String mobile = ServerCalls.newUser(Accounts.PASSWORD);
		String ss = ServerCalls.session(mobile, Accounts.PASSWORD);
		ServerCalls.post("/1.0/UpdateReceiverAddress", "ss", ss, "type", "1", "name", "张三", "mobile", "13900000001",
				"address", "北京市海淀区中关村1号", "default", "0");
		ServerCalls.post("/1.0/UpdateReceiverAddress", "ss", ss, "type", "1", "name", "李四", "mobile", "13900000002",
				"address", "北京市朝阳区建国路2号", "default", "1");
		// Clearing the stored sync flag makes the login below fetch the server's addresses.
		AirportApp.config.remove("key_has_sync_received_addressed");
		Accounts.login(mobile, Accounts.PASSWORD);
		Async.until("sync", () -> SettingManager.getInstance().getAllReceivedAddresses().size() == 2);
	}

	/** Adds an address through the list's add button. */
	private static void add(ActivityController<SettingPerInfoAddressActivity> list, String name, String mobile,
			String address, boolean isDefault) {
		list.get().findViewById(R.id.titlezone_imgbtns_rightbtn).performClick();
		save(list, name, mobile, address, isDefault);
	}

	/** Fills the editor that the list opened (null leaves a field as it is), saves, and returns to the list. */
	private static void save(ActivityController<SettingPerInfoAddressActivity> list, String name, String mobile,
			String address, boolean isDefault) {
		// Consumes the intent the list started for a result. The same intent is later used to
		// deliver the result.
		Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		// Paused first, as the list is when the editor covers it.
		list.pause();
		final SettingPerInfoAddAddressActivity editor = Robolectric
				.buildActivity(SettingPerInfoAddAddressActivity.class, intent).setup().get();
		if (name != null) {
			((EditText) editor.findViewById(R.id.name)).setText(name);
		}
		if (mobile != null) {
			((EditText) editor.findViewById(R.id.telephone)).setText(mobile);
		}
		if (address != null) {
			((EditText) editor.findViewById(R.id.address)).setText(address);
		}
		((CheckBox) editor.findViewById(R.id.checkBox_add)).setChecked(isDefault);
		editor.findViewById(R.id.savebutton).performClick();
		// Saving goes through the server, so the test waits for the editor to finish before the
		// list is given its result.
		Async.until("saved", () -> editor.isFinishing());
		shadowOf(list.get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
		list.resume();
	}

	private static String session() {
		// The session the app stored at login, used to query the server's copy of the addresses.
		return AirportApp.config.getString("login.account.session", "");
	}

	private static ReceivedAddressBean address(ListView list, int position) {
		return (ReceivedAddressBean) list.getAdapter().getItem(position);
	}
}
