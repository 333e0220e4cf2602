/*
 * Builds the airport service menu: six tappable rows, each opening its own screen. Lost and found,
 * the notice feed and private orders open their own activities. Guide, hotel and traffic all open
 * ShowWebviewActivity and differ only in the web_type_key extra. refresh is called on resume and
 * whenever the fragment is shown again after being hidden.
 */
package com.jalritec.westairport.android.ui.airportservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.ui.airportservice.privateorder.PrivateOrderListActivity;
import com.jalritec.westairport.android.ui.base.BaseFragment;
import com.jalritec.westairport.android.ui.base.ShowWebviewActivity;

public class AirportServiceMainFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout lostAndFoundLayout;
	private LinearLayout guidePlanLayout;
	private LinearLayout tourismHotelLayout;
	private LinearLayout planeTrafficLayout;
	private LinearLayout personalTailorLayout;
	private LinearLayout dynamicLayout;
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.airportservice_main, container, false);
		// setOnClickListener makes the root clickable even when the listener is null, so touches
		// on blank areas stop here instead of reaching views behind the fragment.
		view.setOnClickListener(null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through getView, which only returns the layout once onCreateView has
		// returned, so this lookup cannot happen earlier.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews() {
		// Each row id must exist in airportservice_main, or the cast-and-set calls below fail.
		TextView title = (TextView) getView().findViewById(
				R.id.titlezone_title);
		title.setText(R.string.mainui_tab_airportservice);
		lostAndFoundLayout = (LinearLayout) getView().findViewById(R.id.lost_and_found);
		guidePlanLayout = (LinearLayout) getView().findViewById(R.id.guide_plan);
		tourismHotelLayout = (LinearLayout) getView().findViewById(R.id.tourism_hotel);
		planeTrafficLayout = (LinearLayout) getView().findViewById(R.id.plane_traffic);
		personalTailorLayout = (LinearLayout) getView().findViewById(R.id.personal_tailorl);
		dynamicLayout = (LinearLayout) getView().findViewById(R.id.dynamic);
		lostAndFoundLayout.setOnClickListener(this);
		guidePlanLayout.setOnClickListener(this);
		tourismHotelLayout.setOnClickListener(this);
		planeTrafficLayout.setOnClickListener(this);
		personalTailorLayout.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// intent is a field overwritten on each tap. The row's id decides the target class and,
		// for the three web rows, which page type is requested.
		switch (v.getId()) {
		case R.id.lost_and_found:
			intent = new Intent(getActivity(), AirportLostfound.class);
			break;
		case R.id.guide_plan:
			intent = new Intent(getActivity(), ShowWebviewActivity.class);
			intent.putExtra("web_type_key", "web_type_guide");
			break;
		case R.id.tourism_hotel:
			intent = new Intent(getActivity(), ShowWebviewActivity.class);
			intent.putExtra("web_type_key", "web_type_hotel");
			break;
		case R.id.plane_traffic:
			intent = new Intent(getActivity(), ShowWebviewActivity.class);
			intent.putExtra("web_type_key", "web_type_traffic");
			break;
		case R.id.personal_tailorl:
			intent = new Intent(getActivity(), PrivateOrderListActivity.class);
			break;
		case R.id.dynamic:
			intent = new Intent(getActivity(), AirportServicedynamic.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
