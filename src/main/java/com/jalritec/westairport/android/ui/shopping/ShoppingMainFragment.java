/*
 * Runs the shopping tab: taps on five category panels and a cart button open activities, a badge
 * shows the cart entry count, and a banner carousel shows promotions. The singleton managers
 * report back asynchronously through this fragment's UI handler into processResult. There, message
 * 40008 refills promotionItems and 80003 marks a downloaded banner image as ready. refresh runs on
 * resume and when the fragment is unhidden, and it needs the views and pager that
 * onActivityCreated builds first.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.PromotionInfoBean;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseFragment;
import com.jalritec.westairport.android.ui.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shopping.
 * 
 */
public class ShoppingMainFragment extends BaseFragment implements View.OnClickListener {

	private ShoppingManager shoppingManager;
	private OtherManager otherManager;

	private LinearLayout	localSpecialtyLayout;
	private LinearLayout	bookDinnerLayout;
	private LinearLayout	shoppingLayout;
	private LinearLayout	freeShoppingLayout;
	private LinearLayout	dutyFreeLayout;
	private ImageButton		cartButton;
	private TextView		cartCountView;
	private LinearLayout	promotionLayout;
	private CustomViewPager	promotionPager;
	/**
	 * Each entry is {promotion id, logo URL, state}; the state is "1" when the entry is added and
	 * becomes "2" once message 80003 reports that URL's download finished.
	 */
	private List<String[]>	promotionItems	= new ArrayList<String[]>();
	/**
	 * Holds the airport code recorded at the last successful promotion load; it stays empty until
	 * then, so the first refresh always requests promotions.
	 */
	private String			lastAirportIata	= "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_main, container, false);
		// Setting a listener, even a null one, makes the root clickable, so touches stop here
		// instead of reaching views beneath the fragment.
		view.setOnClickListener(null);// prevent click-through
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		shoppingManager = ShoppingManager.getInstance();
		otherManager = OtherManager.getInstance();
		initViews();
		bindClickListeners();
		// Must be assigned before the pager is constructed below, because the pager receives this
		// list instance.
		promotionItems = new ArrayList<String[]>();
		// Results from both managers are delivered through mUiHandler to processResult.
		shoppingManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
		promotionPager = new CustomViewPager(getActivity(), promotionItems, R.drawable.img_default,
				new Intent(getActivity(), PromotionDetailActivity.class));
		promotionLayout.addView(promotionPager);
		// Called here while the list is still empty; processResult calls it again after each
		// promotion response.
		promotionPager.initBottomNavView();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// do nothing
		} else {
			refresh();
		}
	}

	@Override
	public void refresh() {
		// ShowImageActivity binds the same singleton OtherManager to its own handler, so rebinding
		// here takes results back when this tab returns.
		shoppingManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
		List<ShoppingCartBean> shoppingCartList = shoppingManager.getCartGoodsNumber();
		// The badge counts list entries, not item quantities: three cart entries show "3", and a
		// null or empty list hides the badge.
		if (shoppingCartList == null || shoppingCartList.size() <= 0) {
			cartCountView.setVisibility(View.GONE);
		} else {
			cartCountView.setVisibility(View.VISIBLE);
			cartCountView.setText(String.valueOf(shoppingCartList.size()));
		}
		// The request is skipped only when the stored code equals the current airport, e.g. stored
		// "ABC" and current "ABC"; "ABC" versus "XYZ", or an empty stored code, triggers a reload.
		if (TextUtils.isEmpty(lastAirportIata) || !lastAirportIata.equals(otherManager.getCurrAirportIata())) {
			shoppingManager.getPromotionList();
		}
		promotionPager.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews() {
		TextView titleText = (TextView) getView().findViewById(R.id.titlezone_title);
		titleText.setText(R.string.mainui_tab_shopping);
		cartButton = (ImageButton) getView().findViewById(R.id.titlezone_imgbtns_rightbtn);
		cartCountView = (TextView) getView().findViewById(R.id.titlezone_textview_right);
		cartButton.setVisibility(View.VISIBLE);
		cartButton.setImageResource(R.drawable.shopping_cart_bg);

		localSpecialtyLayout = (LinearLayout) getView().findViewById(R.id.local_specialty);
		bookDinnerLayout = (LinearLayout) getView().findViewById(R.id.book_dinner);
		shoppingLayout = (LinearLayout) getView().findViewById(R.id.shopping);
		freeShoppingLayout = (LinearLayout) getView().findViewById(R.id.free_shopping);
		dutyFreeLayout = (LinearLayout) getView().findViewById(R.id.airport_dutyfree);
		cartButton = (ImageButton) getView().findViewById(R.id.titlezone_imgbtns_rightbtn);
		promotionLayout = (LinearLayout) getView().findViewById(R.id.shoppinp_promotion_linear);
	}

	private void bindClickListeners() {
		localSpecialtyLayout.setOnClickListener(this);
		bookDinnerLayout.setOnClickListener(this);
		shoppingLayout.setOnClickListener(this);
		freeShoppingLayout.setOnClickListener(this);
		dutyFreeLayout.setOnClickListener(this);
		cartButton.setOnClickListener(this);
	}

	@Override
	public void selectedAirportChanged() {
		super.selectedAirportChanged();
		// Unlike refresh, this requests promotions unconditionally, whatever lastAirportIata
		// holds.
		shoppingManager.getPromotionList();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// The three goods-list panels open the same activity and differ only in the
			// "shopping_type" extra.
			case R.id.local_specialty:
				intent = new Intent(getActivity(), GoodsListActivity.class);
				intent.putExtra("shopping_type", "shopping_local_product");
				startActivity(intent);
				break;
			case R.id.book_dinner:
				intent = new Intent(getActivity(), GoodsListActivity.class);
				intent.putExtra("shopping_type", "shopping_food");
				startActivity(intent);
				break;
			case R.id.shopping:
				intent = new Intent(getActivity(), GoodsListActivity.class);
				intent.putExtra("shopping_type", "shopping");
				startActivity(intent);
				break;
			case R.id.free_shopping:
				startActivity(new Intent(getActivity(), FreeGoodsListActivity.class));
				break;
			case R.id.airport_dutyfree:
				startActivity(new Intent(getActivity(), AirportDutyFreeActivity.class));
				break;
			case R.id.titlezone_imgbtns_rightbtn:
				startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
				break;
		}
	}

	@Override
	public void processResult(Message msg) {
		List<PromotionInfoBean>		promotionList;
		switch (msg.what) {
			case 40008: // promotion list result
				// arg1 0 means success, 1 means the device is offline, and any other value is a
				// generic failure.
				if (msg.arg1 == 0) {
					promotionList = (List<PromotionInfoBean>) msg.obj;
					promotionItems.clear();
					// Promotions without a logo URL are skipped, so three promotions with one
					// empty logo yield two banner pages.
					if (promotionList.size() != 0) {
						for (int i = 0; i < promotionList.size(); i++) {
							if (!TextUtils.isEmpty(promotionList.get(i).mLogoDfsUrl)) {
								String[] promotion = { promotionList.get(i).mPromotionId,
										promotionList.get(i).mLogoDfsUrl, "1" };
								promotionItems.add(promotion);
							}
						}
					}
					// Recorded only on success, so after a failed load the next refresh still
					// compares against the older code.
					lastAirportIata = otherManager.getCurrAirportIata();
				} else if (1 == msg.arg1) {
					OtherUtilities.showToastText(getActivity(), getResources()
							.getString(R.string.network_offline_hint));
				} else {
					OtherUtilities
							.showToastText(getActivity(), getResources().getString(R.string.operation_failed));
				}
				// Runs on every outcome, so the navigation dots are rebuilt even when the list was
				// not refilled.
				promotionPager.initBottomNavView();
				break;

			case 80003: // image download finished
				for (String[] promotionObj : promotionItems) {
					// Only the first entry whose logo URL matches is marked and redrawn; the break
					// ignores later entries sharing that URL.
					if (promotionObj[1].equals((String) msg.obj)) {
						promotionObj[2] = "2";
						promotionPager.notifyDataSetChanged();
						break;
					}
				}
				break;
		}
	}
}
