/*
 * Shows domestic and international airports in a list where the user picks one, and returns that
 * airport's IATA code to the caller as the activity result. Loading and keyword filtering run as
 * request codes 0, 1 and 2 on a single background thread. Results come back as messages that
 * processResult handles. processResult stores each tab's list and copies it into
 * displayedAirports, which the adapter reads. On the domestic tab the hot airports are put in
 * front unless a search is shown. The adapter groups rows under letter headers and gives the side
 * bar the first row for each letter.
 */
package com.jalritec.westairport.android.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.AirportInfoBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.widgets.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAirportActivity extends BaseActivity {
	public static final String INTENT_RESULT_SELECTED_AIRPORT = "intent_result_selected_airport";
	private static final int DATA_INLAND_LOADED = 20005;// 国内航班加载
	private static final int DATA_INTERNATIONAL_LOADED = 20006;// 国际航班加载
	private static final int DATA_AIRPORT_SEARCH = 20007; // 机场搜索
	/**
	 * Created in setupAdapter; its notifyDataSetChanged also rebuilds the letter index, so every
	 * change to displayedAirports goes through it.
	 */
	private static AirportListAdapter airportAdapter;
	private EditText searchEditText;
	private ListView listView;
	private SideBar sideBar;
	private TextView selectedAlphaView;// 字母提示
	private RadioGroup tabGroup;
	private RadioButton leftRadioButton, rightRadioButton;
	private OtherManager otherManager;
	private int selectedTab = 0; // 索引号0表示国内机场，1表示国际或者地区
	private List<AirportInfoBean> inlandAirports, internationalAirports;
	private List<AirportInfoBean> displayedAirports; // 显示的机场（国内，国际，热门）
	private List<AirportInfoBean> hotAirports; // 热门机场
	/**
	 * Created and started by the first requestAirports call, and quit in onDestroy.
	 */
	private AirportQueryThread queryThread;
	private String selectedIata; // 主要用于返回给界面上的IATA码。
	private ProgressBar progressBar; // 加载进度Bar
	/**
	 * Cleared when the first domestic result reaches processResult; after that the tab shows the
	 * stored list instead of loading again.
	 */
	private boolean inlandNeedsLoad = true;
	private boolean internationalNeedsLoad = true;
	/**
	 * True while the list shows search results; it stops the hot airports from being put in front
	 * and drops their hot group header.
	 */
	private boolean searchMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_airport);

		otherManager = OtherManager.getInstance();

		// Must run before setupAdapter and bindListeners, which use the list view, side bar,
		// search box and radio group that this call looks up.
		requireLogin();

		// 设置Adapter
		setupAdapter();

		// 绑定所需监听器
		bindListeners();

		// 展示首页
		if (inlandNeedsLoad) {
			progressBar.setVisibility(View.VISIBLE);
			requestAirports(0);
		} else {
			showAirports(inlandAirports);
		}
	}

	/**
	 * Looks up the title back button and the screen's views, and labels the two tabs. It checks
	 * the domestic tab before any listener is bound, so that first check does not start a tab
	 * switch.
	 */
	private void requireLogin() {
		ImageButton exitButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		exitButton.setVisibility(View.VISIBLE);
		exitButton.setOnClickListener(mExitListener);
		searchEditText = (EditText) findViewById(R.id.search_origin_airport);
		tabGroup = (RadioGroup) findViewById(R.id.twobutton_radiogroup);
		leftRadioButton = (RadioButton) findViewById(R.id.twobutton_item_left_bnt);
		rightRadioButton = (RadioButton) findViewById(R.id.twobutton_item_right_bnt);
		listView = (ListView) findViewById(R.id.origin_airport_listview);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		selectedAlphaView = (TextView) findViewById(R.id.selectedalpha);

		leftRadioButton.setText(R.string.flight_search_inland);
		rightRadioButton.setText(R.string.flight_search_international);
		progressBar = new ProgressBar(this);

		// 设置默认选择国内机场
		leftRadioButton.setChecked(true);
	}

	private void bindListeners() {
		// 绑定ListView的item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Positions match displayedAirports because the adapter draws from that list, hot
			// airports included.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIata = displayedAirports.get(position).mIata;
				returnSelectedAirport();
			}
		});

		// 搜索框动态监听
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit queues a search with code 2; requestLoad skips it while another search
				// is still queued, so fast typing adds only one pending filter.
				requestAirports(2);// 对机场查询进行筛选
			}
		});

		// 选择Tab切换监听
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ignores a check on the tab that is already selected, which also absorbs the
				// callbacks caused by switchTab's own setChecked calls.
				if ((R.id.twobutton_item_left_bnt == checkedId && 0 == selectedTab)
						|| (R.id.twobutton_item_right_bnt == checkedId && 1 == selectedTab)) {
					return;
				}
				switch (checkedId) {
				case R.id.twobutton_item_left_bnt:
					selectedTab = 0;
					break;
				case R.id.twobutton_item_right_bnt:
					selectedTab = 1;
					break;
				}
				switchTab();
			}
		});
	}

	private void setupAdapter() {
		// 设置Adapter
		displayedAirports = new ArrayList<AirportInfoBean>();
		airportAdapter = new AirportListAdapter(this);
		listView.setAdapter(airportAdapter);
		airportAdapter.notifyDataSetChanged();
		sideBar.setListView(listView);
		sideBar.setTextView(selectedAlphaView);

		// 准备热门机场信息
		hotAirports = otherManager.getHotAirportInfos();
	}

	/**
	 * Rebuilds the shown list in place rather than replacing it, because the adapter keeps reading
	 * this same list object.
	 */
	private void showAirports(List<AirportInfoBean> airports) {
		displayedAirports.clear();
		if (selectedTab == 0 && !searchMode) {
			displayedAirports.addAll(hotAirports);
		}
		displayedAirports.addAll(airports);

		// 通知UI改变
		airportAdapter.notifyDataSetChanged();
	}

	private void switchTab() {
		if (selectedTab == 0) {// 国内机场
			leftRadioButton.setChecked(true);
			rightRadioButton.setChecked(false);
			if (inlandNeedsLoad) {
				progressBar.setVisibility(View.VISIBLE);
				requestAirports(0);
			} else {
				showAirports(inlandAirports);
			}
		} else {// 国际或地区
			leftRadioButton.setChecked(false);
			rightRadioButton.setChecked(true);
			if (internationalNeedsLoad) {
				progressBar.setVisibility(View.VISIBLE);
				requestAirports(1);
			} else {
				showAirports(internationalAirports);
			}
		}
	}

	/**
	 * Codes: 0 loads domestic airports, 1 loads international ones and 2 filters the current tab
	 * by the search text.
	 */
	private void requestAirports(int reqCode) {
		if (null == queryThread) {
			queryThread = new AirportQueryThread(
					"QuerySelectAirportActivityThread");
			queryThread.start();
		}
		// The handler is made with getLooper(), which waits until the started thread has its
		// looper ready.
		queryThread.requestLoad(reqCode);
	}

	@Override
	protected void onDestroy() {
		// The query thread belongs to this screen and ends with it.
		if (null != queryThread) {
			// Quitting the looper drops requests still waiting in the queue.
			queryThread.quit();
		}
		super.onDestroy();
	}

	private void returnSelectedAirport() {
		// 将机场IATA返回并关闭当前页面
		Intent intent = getIntent();
		intent.putExtra(INTENT_RESULT_SELECTED_AIRPORT, selectedIata);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void processResult(Message msg) {
		@SuppressWarnings("unchecked")
		List<AirportInfoBean> airports = (List<AirportInfoBean>) msg.obj;
		switch (msg.what) {
		case DATA_INLAND_LOADED:
			// A full load ends search mode, so the domestic list again gets its hot airports in
			// front.
			searchMode = false;
			inlandAirports = airports;
			showAirports(inlandAirports);
			inlandNeedsLoad = false;
			progressBar.setVisibility(View.GONE);
			break;
		case DATA_INTERNATIONAL_LOADED:
			searchMode = false;
			internationalAirports = airports;
			showAirports(internationalAirports);
			internationalNeedsLoad = false;
			progressBar.setVisibility(View.GONE);
			break;
		case DATA_AIRPORT_SEARCH:
			// Search results leave the progress bar and the stored tab lists as they are.
			searchMode = true;
			showAirports(airports);
			break;

		}
	}

	/**
	 * 有关机场数据加载线程。
	 */
	private class AirportQueryThread extends HandlerThread implements
			Handler.Callback {
		/**
		 * Made on the first requestLoad and reused for all later requests.
		 */
		private Handler handler;

		public AirportQueryThread(String name) {
			super(name);
		}

		public void requestLoad(int reqCode) {
			if (null == handler) {
				handler = new Handler(getLooper(), this);
			}
			// Only one pending message per code is kept; a code already in the queue is not added
			// again.
			if (!handler.hasMessages(reqCode)) {
				Message msg = handler.obtainMessage();
				msg.what = reqCode;
				msg.sendToTarget();
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {// 加载国内机场信息
				Message toUiMsg = mUiHandler.obtainMessage();
				toUiMsg.what = DATA_INLAND_LOADED;
				toUiMsg.obj = otherManager.getInlandAirportInfos();
				toUiMsg.sendToTarget();
			} else if (1 == msg.what) {// 加载国际机场信息
				Message toUiMsg = mUiHandler.obtainMessage();
				toUiMsg.what = DATA_INTERNATIONAL_LOADED;
				toUiMsg.obj = otherManager.getInternationalAirportInfos();
				toUiMsg.sendToTarget();
			} else if (2 == msg.what) {// 首先对当前选中的tab内容进行筛选
				// Reads the search box at the moment the request runs, not when it was queued, so
				// a queued search always filters by the latest text.
				String keyword = searchEditText.getText().toString().trim();// 搜索的关键词
				List<AirportInfoBean> selectedAirports = new ArrayList<AirportInfoBean>();
				List<AirportInfoBean> tabAirports = selectedTab == 0 ? inlandAirports
						: internationalAirports;

				// A tab whose list has not reached the UI yet is loaded again instead of filtered.
				if (!TextUtils.isEmpty(keyword) && null != tabAirports) {
					for (AirportInfoBean airport : tabAirports) {
						// When checkLetters accepts the keyword, matching ignores case and also
						// accepts the keyword as a start of the IATA code, so "pek" matches PEK.
						if (RegularCheckTools.checkLetters(keyword)) {// 判断是否是字符，首先判断是否是字符
							if (airport.mShortPinyinToShortName.toUpperCase()
									.startsWith(keyword.toUpperCase())
									|| airport.mFullPinyinToShortName
											.toUpperCase().startsWith(
													keyword.toUpperCase())
									|| airport.mIata.startsWith(keyword
											.toUpperCase())) {
								selectedAirports.add(airport);
							}
						} else {// 判断是否是中文或者数字
							// Any other keyword, such as Chinese characters or digits, must match
							// a name prefix with the same case.
							if (airport.mShortPinyinToShortName
									.startsWith(keyword)
									|| airport.mShortName.startsWith(keyword)
									|| airport.mFullPinyinToShortName
											.startsWith(keyword)
									|| airport.mIata.startsWith(keyword)) {
								selectedAirports.add(airport);
							}
						}
					}
				} else {// 重新加载国内航班或者国际航班
					// An empty keyword also lands here: the tab reloads, and its result arrives
					// after the empty search result sent below, so the full list replaces it.
					if (selectedTab == 0) {
						requestLoad(0);
					} else {
						requestLoad(1);
					}
				}

				// 再对筛选结果显示
				Message toUiMsg = mUiHandler.obtainMessage();
				toUiMsg.what = DATA_AIRPORT_SEARCH;
				toUiMsg.obj = selectedAirports;
				toUiMsg.sendToTarget();
			}

			return true;
		}

	}

	/**
	 * 机场列表
	 */
	private class AirportListAdapter extends BaseAdapter implements
			SectionIndexer {
		private Context context;
		/**
		 * Maps a group letter to the first row carrying it, hot airports included, so a letter can
		 * point into the hot block.
		 */
		private Map<String, Integer> sectionIndex;
		private ItemViewHolder holder;

		public AirportListAdapter(Context context) {
			this.context = context;
			sectionIndex = new HashMap<String, Integer>();
		}

		@Override
		public int getCount() {
			return displayedAirports.size();
		}

		@Override
		public Object getItem(int position) {
			return displayedAirports.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			rebuildSectionIndex();
			super.notifyDataSetChanged();
		}

		private void rebuildSectionIndex() {
			sectionIndex.clear();

			// With nothing shown the index stays empty and every side bar lookup returns -1.
			if (null == displayedAirports || displayedAirports.size() == 0) {
				return;
			}

			final int N = displayedAirports.size();
			for (int i = 0; i < N; i++) {
				AirportInfoBean airport = displayedAirports.get(i);
				String letter = sectionLetterOf(airport);
				if (!sectionIndex.containsKey(letter)) {
					sectionIndex.put(letter, i);
				}
			}
		}

		/**
		 * 某个机场name对应的分组字母。
		 * 
		 * @param airport
		 *            某个机场信息
		 * @return 分组字母，非字母开头时为#
		 */
		@SuppressLint("DefaultLocale")
		private String sectionLetterOf(AirportInfoBean airport) {
			// An empty sort key gives an empty letter, which gets no index entry of its own, and
			// rows with this letter never count as matching their previous row.
			String letter = "";
			// 提取分组的字母
			String sortKey = airport.mShortPinyinToShortName;
			// 对机场分组操作，不将数字和字符分组
			if (!TextUtils.isEmpty(sortKey)) {
				char c = sortKey.charAt(0);
				// Only ASCII letters form groups, so "bj..." gives "B" while a digit or Chinese
				// first character gives "#".
				if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
					letter = (sortKey.substring(0, 1)).toUpperCase();
				} else {
					letter = "#";
				}
			}
			return letter;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			String letter = null;
			try {
				// The side bar's section number is read as a character code, so 65 looks up "A".
				letter = String.valueOf((char) section);
			} catch (Exception e) {
			}
			int position = -1;
			if (!TextUtils.isEmpty(letter) && sectionIndex.containsKey(letter)) {
				position = sectionIndex.get(letter);
			}

			// Returns -1 when the letter has no row or its stored row is beyond the current count.
			if (position < 0 || position >= getCount()) {
				return -1;
			}

			return position;
		}

		@Override
		public int getSectionForPosition(int positon) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater factory = LayoutInflater.from(context);
				convertView = factory.inflate(R.layout.select_airport_item,
						null);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			AirportInfoBean data = displayedAirports.get(position);
			String currentLetter = sectionLetterOf(data);
			// On the domestic tab outside search, rows below hotAirports.size() are the hot
			// airports put in front by showAirports and all show the hot label.
			if (selectedTab == 0 && position < hotAirports.size()
					&& !searchMode) {
				currentLetter = context.getResources().getString(
						R.string.flight_search_hot_airport);
			}
			// 提取上一分组的字母
			String previousLetter = null;
			// Row 0 has no previous letter, so it always shows a header. With three hot airports,
			// row 0 shows the hot label and rows 1 and 2 hide theirs.
			if (position != 0) {
				if (selectedTab == 0 && position < hotAirports.size()
						&& !searchMode) {
					previousLetter = context.getResources().getString(
							R.string.flight_search_hot_airport);
				} else {
					previousLetter = sectionLetterOf(displayedAirports
							.get(position - 1));
				}
			}

			// The international tab always shows a "#" header on row 0. Later rows compare with
			// the letter of the row above.
			if (1 == selectedTab) {// 国际机场列表让第一个显示#分组标题。
				if (position == 0) {
					currentLetter = "#";
				} else {
					previousLetter = sectionLetterOf(displayedAirports
							.get(position - 1));
				}
			}

			boolean sameLetter = !TextUtils.isEmpty(previousLetter)
					&& currentLetter.equals(previousLetter);
			if (sameLetter) {
				holder.categoryView.setVisibility(View.GONE);
			} else {
				holder.categoryView.setVisibility(View.VISIBLE);
				holder.categoryView.setText(currentLetter);
			}

			// The last row has no next row, so its divider is not set here. Other rows show a
			// divider only when the next row is in the same group.
			if (position < displayedAirports.size() - 1) { // 不是最后一个时处理分割线
				String nextLetter = selectedTab == 0
						&& position + 1 < hotAirports.size()
						&& !searchMode ? context.getResources().getString(
						R.string.flight_search_hot_airport) : sectionLetterOf(displayedAirports
						.get(position + 1));
				// 与下一个是同一个字母时显示分割线
				String sec = 1 == selectedTab ? position == 0 ? "#"
						: sectionLetterOf(displayedAirports.get(position + 1))
						: nextLetter;
				if (currentLetter.equals(sec)) {
					holder.dividerView.setVisibility(View.VISIBLE);
				} else {
					holder.dividerView.setVisibility(View.GONE);
				}
			}

			holder.nameView.setText(data.mShortName);
			return convertView;
		}

		/**
		 * ListItem中的ViewHolder对象
		 */
		private class ItemViewHolder {
			TextView categoryView, nameView;
			ImageView dividerView;

			public ItemViewHolder(View convertView) {
				categoryView = (TextView) convertView
						.findViewById(R.id.categoryname);
				nameView = (TextView) convertView
						.findViewById(R.id.select_airport_item_text);
				dividerView = (ImageView) convertView.findViewById(R.id.divide);
			}
		}
	}
}
