/*
 * Shows a swipeable image carousel with page dots, or a placeholder zone when there are no items.
 * Each item is a String[] of id, image URL and progress-bar flag. The inner ImagePagerAdapter
 * builds one page per item and caches it by id. Each page loads its image from local storage
 * through OtherManager or starts a download, and a tap launches the supplied Intent. The
 * constructor only stores data; initBottomNavView must then be called to inflate and attach the
 * layout, with an Activity context, since it casts one to get the inflater.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OtherManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the four-argument constructor exists, so this view is built in code rather than inflated
 * from XML; the matching lint check is silenced.
 */
@SuppressLint("ViewConstructor")
public class CustomViewPager extends LinearLayout {

    private Context context;
    /**
     * Extras put into the click intent: the tapped item's id, the local image paths of all items,
     * and the default image resource.
     */
    public static final String INTENT_KEY_ID = "intent_key_id";
    public static final String INTENT_KEY_URL = "intent_key_url";
    public static final String INTENT_KEY_DEFAULTIMG = "intent_key_defaultimg";
    /**
     * Compared with item[2]; only "1" shows the progress bar while an image is missing, and any
     * other value hides it.
     */
    public static final String SHOW_PROGRESSBAR_YES = "1";
    public static final String SHOW_PROGRESSBAR_NO = "2";
    //id, url, show
    private List<String[]> items;
    private Intent intent;
    private ImagePagerAdapter adapter;
    private int defaultImageRes;
    private OtherManager otherManager;
    private Map<String, View> viewCache; //key=picid,value=View
    /**
     * Holds item ids despite its comment, so each id starts at most one download until
     * initBottomNavView clears the list.
     */
    private List<String> loadingUrls; //正在下载的图片list
    /**
     * One dot per item, in item order; onPageSelected highlights the dot whose index matches the
     * page.
     */
    private List<ImageView> dotViews;

    private LinearLayout rootView;
    private RelativeLayout imgDefaultZone;
    private FrameLayout vpFramelayout;
    private ViewPager viewPager;
    private LinearLayout dotViewContainer;


    public CustomViewPager(Context context, List<String[]> items, int defaultImageRes, Intent intent) {
        super(context);
        this.context = context;
        this.items = items;
        this.defaultImageRes = defaultImageRes;
        this.intent = intent;
        otherManager = OtherManager.getInstance();
        viewCache = new HashMap<String, View>();
        loadingUrls = new ArrayList<String>();
        dotViews = new ArrayList<ImageView>();
    }

    public void initBottomNavView() {
        // Clears the children and all three collections first, so calling this again rebuilds the
        // carousel from the current items.
        removeAllViews();
        viewCache.clear();
        loadingUrls.clear();
        dotViews.clear();
        rootView = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.viewpager_layout, null);
        imgDefaultZone = (RelativeLayout) rootView.findViewById(R.id.img_defaultzone);
        vpFramelayout = (FrameLayout) rootView.findViewById(R.id.viewpager_framelayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        dotViewContainer = (LinearLayout) rootView.findViewById(R.id.dot_viewgroup);

        // No items: show the placeholder zone and hide the pager; no listener or adapter is
        // attached to the freshly inflated pager.
        if(items == null || items.size() == 0){
            imgDefaultZone.setVisibility(View.VISIBLE);
            vpFramelayout.setVisibility(View.GONE);
        }else{
            imgDefaultZone.setVisibility(View.GONE);
            vpFramelayout.setVisibility(View.VISIBLE);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if(items.size() == 0){
                        return;
                    }
                    // Maps the page index onto an item: with 3 items, page 4 selects dot 1.
                    int currentPosition = position;
                    if (items.size() > 0) {
                        currentPosition = position % items.size();
                    }
                    for (int i = 0; i < dotViews.size(); i++) {
                        if (currentPosition != i) {
                            dotViews.get(i).setBackgroundResource(R.drawable.dot_normal);
                        } else {
                            dotViews.get(i).setBackgroundResource(R.drawable.dot_focused);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            adapter = new ImagePagerAdapter();
            viewPager.setAdapter(adapter);
            dotViewContainer.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(linearLayoutParams);
                // Dots after the first get 12 px of left and bottom padding as spacing.
                if (i != 0) {
                    linearLayout.setPadding(12, 0, 0, 12);
                }
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(imageViewParams);
                imageView.setBackgroundResource(R.drawable.dot_normal);
                dotViews.add(imageView);
                linearLayout.addView(imageView);
                dotViewContainer.addView(linearLayout);
            }
            notifyDataSetChanged();
            if(items.size() > 0){
                // Highlights the first dot directly, since selecting the starting page need not
                // trigger onPageSelected.
                viewPager.setCurrentItem(0, true);
                for (int i = 0; i < dotViews.size(); i++) {
                    if (0 == i) {
                        dotViews.get(i).setBackgroundResource(R.drawable.dot_focused);
                    } else {
                        dotViews.get(i).setBackgroundResource(R.drawable.dot_normal);
                    }
                }

                // A single item shows no dots.
                if(1 == dotViews.size()){
                    dotViewContainer.setVisibility(View.GONE);
                }else{
                    dotViewContainer.setVisibility(View.VISIBLE);
                }
            }else{
                dotViewContainer.setVisibility(View.GONE);
            }
        }
        addView(rootView);
    }

    public void notifyDataSetChanged() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount()
        {
            // One page per item, so positions stay below items.size() and the modulo steps in this
            // adapter leave them unchanged.
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged re-run instantiateItem, which picks up
            // images downloaded in the meantime.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Detaches the item's cached view from the pager but keeps it in viewCache for reuse.
            if(items.size() > 0){
                String[] item = items.get(position % items.size());
                ((ViewPager) container).removeView(viewCache.get(item[0]));
            }
        }

        @Override
        public Object instantiateItem(final View container, int position)
        {
            if(items.size() <= 0){
                return null;
            }
            position = position % items.size();
            final String[] item = items.get(position);
            // Pages are reused by id, so items with the same id share one view.
            View view = viewCache.get(item[0]);
            if(null == view){
                view = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.viewpager_img_layout, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            final ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            // The listener captures this item, so its id is the one put into the intent.
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (intent != null) {
                        // Collects the local path of every item in list order, not only the tapped
                        // one.
                        ArrayList<String> imagesUrls = new ArrayList<String>(items.size());
                        for (String[] item : items) {
                            imagesUrls.add(otherManager.getImagePath(item[1]));
                        }
                        intent.putExtra(INTENT_KEY_ID, item[0]);
                        intent.putStringArrayListExtra(INTENT_KEY_URL, imagesUrls);
                        intent.putExtra(INTENT_KEY_DEFAULTIMG, defaultImageRes);
                        context.startActivity(intent);
                    }
                }
            });

            Bitmap bitmap = null;
            String imagrUrl = item[1];
            if(!TextUtils.isEmpty(imagrUrl)){
                // A file already on disk is decoded at once; otherwise a download starts with no
                // callback, and the page keeps the default image until it is instantiated again.
                if(otherManager.isImageExist(imagrUrl)){
                    mProgressBar.setVisibility(View.GONE);
                    String filePath = otherManager.getImagePath(imagrUrl);
                    bitmap = BitmapFactory.decodeFile(filePath);
                }else{
                    if (!loadingUrls.contains(item[0])) {
                        loadingUrls.add(item[0]);
                        otherManager.downloadImage(imagrUrl, null);
                    }
                }
            }
            if(bitmap != null){
                mProgressBar.setVisibility(View.GONE);
                imageView.setImageBitmap(bitmap);
            }else{
                if (SHOW_PROGRESSBAR_YES.equals(item[2])) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }else {
                    mProgressBar.setVisibility(View.GONE);
                }
                // A defaultImageRes of 0 leaves the image view as it was, which for a reused view
                // is its earlier content.
                if (defaultImageRes != 0) {
                    imageView.setImageResource(defaultImageRes);
                }
            }

            viewCache.put(item[0], view);
            // A cached view may still have a parent when pages are rebuilt, and Android rejects
            // adding a view that already has one.
            if (view.getParent() != null) {
                ((ViewPager) container).removeView(view);
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {

        }

        /**
         * Nothing is saved or restored; pages are always rebuilt from items.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }

        @Override
        public void finishUpdate(View container)
        {
        }
    }

}
