/*
 * Shows a swipeable set of images with dot indicators and a loading bar. onCreate binds
 * OtherManager to this activity's handler, inflates the layout, and reads the intent extras into
 * {path, state} items before building the dots and pager. Each page decodes its item's path as a
 * local file; if that fails, it requests a download and records whether the loading bar should
 * show. When message 80003 reports a finished download, the item's state changes, and
 * notifyDataSetChanged with POSITION_NONE rebuilds the pages so decoding is retried.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.widgets.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ShowImageActivity.
 * 
 */
public class ShowImageActivity extends BaseActivity {
	private ViewPager				pager;
	private ViewGroup				rootView;
	private ViewGroup				dotContainer;
	private ImageView[]				dots;
	private List<String>			imageUrls;
	private List<String[]>			imageItems;
	private OtherManager			otherManager;
	private ProgressBar				loadingBar;
	private int						initialPosition;
	private int						defaultImageRes;
	private ImagePagerAdapter		adapter;
	/**
	 * Maps each item array to the loading-bar visibility last chosen for its page. Arrays use
	 * identity equality, so lookups need the same array instance held in imageItems.
	 */
	private final Map<String[], Integer>	barStates	= new HashMap<String[], Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		otherManager = OtherManager.getInstance();
		otherManager.bindUiHandler(mUiHandler);
		imageItems = new ArrayList<String[]>();
		initViews();
		// Must follow initViews, because setupPager fills dotContainer and pager; setContentView
		// then attaches the already populated root.
		readIntentExtras();
		setContentView(rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		otherManager.bindUiHandler(mUiHandler);
	}
	
	private void initViews() {
		rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.show_image, null);
		dotContainer = (ViewGroup) rootView.findViewById(R.id.goods_dotViewGroup);
		pager = (ViewPager) rootView.findViewById(R.id.goods_guidePages);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.img_loadingbar);
	}
	
	private void readIntentExtras() {
		imageUrls = getIntent().getStringArrayListExtra("intent_key_url");
		// The start position arrives as a string; a missing or non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		initialPosition = Integer.valueOf(getIntent().getStringExtra("intent_key_id"));
		// 0 means no fallback background, which createPageView checks before applying one.
		defaultImageRes = getIntent().getIntExtra("intent_key_defaultimg", 0);
		for (String picObj : imageUrls) {
			String[] image = { picObj, "1" };
			imageItems.add(image);
		}
		adapter = new ImagePagerAdapter();
		setupPager();
	}
	
	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() { return imageItems.size(); }

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { return arg0 == arg1; }

		/**
		 * Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
		 * which re-runs createPageView after a download.
		 */
		@Override
		public int getItemPosition(Object object) { return POSITION_NONE; }

		@Override
		public void destroyItem(View container, int position, Object object) { ((ViewPager) container).removeView((View) object); }

		@Override
		public Object instantiateItem(View container, int position) {
			View page = createPageView(imageItems.get(position));
			((ViewPager) container).addView(page);
			return page;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() { return null; }

		@Override
		public void startUpdate(View container) {}

		/**
		 * Runs after each batch of page adds and removals, so the bar matches the current item
		 * even without a page-selected event.
		 */
		@Override
		public void finishUpdate(View container) { updateLoadingBar(pager.getCurrentItem()); }
	}
	
	private View createPageView(String[] imageItem) {
		TouchImageView scrollView = new TouchImageView(this);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// decodeFile returns null when nothing decodable is at that path, for example before a
		// download has produced the file.
		Bitmap bitmap = BitmapFactory.decodeFile(imageItem[0]);
		if (bitmap != null) {
			barStates.put(imageItem, View.GONE);
			scrollView.setImageBitmap(bitmap);
		} else {
			// A state of "1" (never reported downloaded) shows the bar; "2" hides it, yet a
			// download is still requested again.
			if ("1".equals(imageItem[1]))
				barStates.put(imageItem, View.VISIBLE);
			else
				barStates.put(imageItem, View.GONE);
			otherManager.downloadImage(imageItem[0], "");
			if (defaultImageRes != 0) scrollView.setBackgroundResource(defaultImageRes);
		}
		return scrollView;
	}
	
	private void updateLoadingBar(int position) {
		// Positions past the list end, or items with no recorded state, fall back to hiding the
		// bar.
		Integer visibility = position < imageItems.size() ? barStates.get(imageItems.get(position)) : null;
		loadingBar.setVisibility(visibility != null ? visibility : View.GONE);
	}
	
	private void setupPager() {
		dots = new ImageView[imageItems.size()];
		for (int i = 0; i < imageItems.size(); i++) {
			LinearLayout pageLayout = new LinearLayout(this);
			pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Every dot after the first gets 12 px of left padding for spacing, plus 12 px at the
			// bottom.
			if (i != 0) pageLayout.setPadding(12, 0, 0, 12);
			ImageView pageImageView = new ImageView(this);
			pageImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dots[i] = pageImageView;
			if (i == 0)
				dots[i].setBackgroundResource(R.drawable.dot_focused);
			else
				dots[i].setBackgroundResource(R.drawable.dot_normal);
			pageLayout.addView(dots[i]);
			dotContainer.addView(pageLayout);
		}
		
		// Exactly one image hides the dot row; with zero images the row stays visible but empty.
		if (1 == dots.length)
			dotContainer.setVisibility(View.GONE);
		else
			dotContainer.setVisibility(View.VISIBLE);
		
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateLoadingBar(position);
				for (int i = 0; i < dots.length; i++) {
					if (position == i)
						dots[position].setBackgroundResource(R.drawable.dot_focused);
					else
						dots[i].setBackgroundResource(R.drawable.dot_normal);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		// Start positions at or beyond the image count are ignored, leaving the pager on its first
		// page.
		if (initialPosition < dots.length)
			pager.setCurrentItem(initialPosition);
	}
	
	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
			case 80003: // image download finished
				// Unlike the shopping fragment, there is no break here: every item with the
				// matching path is marked, and the adapter is notified once per match.
				for (String[] picObj : imageItems) {
					if (picObj[0].equals((String) msg.obj)) {
						picObj[1] = "2";
						adapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}
}
