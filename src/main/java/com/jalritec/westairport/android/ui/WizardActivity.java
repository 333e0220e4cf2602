/*
 * Full-screen, portrait onboarding pager with two image pages and a last page whose start button
 * opens MainActivity and closes this screen. onCreate first builds the page views into the pages
 * list, then inflates the wizard layout and calls initDots. initDots creates one indicator dot per
 * page, attaches GuidePagerAdapter and keeps the dots in step with the selected page. The adapter
 * never creates views; it only adds and removes the views already in pages, so the list must be
 * filled before initDots runs.
 */
package com.jalritec.westairport.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

import java.util.ArrayList;

public class WizardActivity extends Activity {

	
    /**
     * Page views in display order; the adapter's count and the number of dots both come from its
     * size, which is three as built in onCreate.
     */
    private ArrayList<View> pages;
    private ViewPager viewPager;
    private ViewGroup dotGroup;
    /**
     * Parallel to pages: dots[i] marks page i.
     */
    private ImageView[] dots;
    private ViewGroup rootView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features and flags are set before setContentView, since Android requires
        // requestWindowFeature to come before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Created first but added to the list last, so it is the third page.
        View lastPageView = createLastPage(R.layout.wizard_item_last);
        pages = new ArrayList<View>();
        pages.add(createImageView(R.drawable.wizard1));
        pages.add(createImageView(R.drawable.wizard2));
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        pages.add(lastPageView);  
          
        // 加載ViewPager  
        rootView = (ViewGroup)getLayoutInflater().inflate(R.layout.wizard, null);
        dotGroup = (ViewGroup) rootView.findViewById(R.id.dotViewGroup);
        viewPager = (ViewPager) rootView.findViewById(R.id.guidePages);
        // Must come after the findViewById calls and after pages is filled, because initDots sizes
        // the dots from pages and uses dotGroup and viewPager.
        initDots();
        setContentView(rootView);
    }

	
	private View createImageView(int resId){
    	ImageView imageView = new ImageView(this);
    	imageView.setImageResource(resId);
    	imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	// FIT_XY stretches the image to fill the page whatever its aspect ratio.
    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	return imageView;
    }
    
    
    private View createLastPage(int resId){
    	ViewGroup view = (ViewGroup) getLayoutInflater().inflate(resId, null);
    	TextView textView = (TextView) view.findViewById(R.id.start);
    	// With BACK_WIZARD equal to 111 the start button is hidden, so the last page offers no way
    	// to MainActivity. A missing extra reads as 0 and keeps the button visible.
    	if(getIntent().getIntExtra("BACK_WIZARD", 0) == 111){
    		textView.setVisibility(View.GONE);
    	}
    	
    	textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WizardActivity.this, MainActivity.class));
				// finish removes the wizard, so going back from MainActivity does not return here.
				finish();
			}
		});
    	return view;
    }
    
    private class GuidePagerAdapter extends PagerAdapter {  
        @Override  
        public int getCount() {  
            return pages.size();
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;  
        }  
  
        @Override  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }  
  
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager)container).removeView(pages.get(position));  
        }  
  
        @Override  
        public Object instantiateItem(View container, int position) {  
            ((ViewPager)container).addView(pages.get(position));  
            return pages.get(position);  
        }  
  
        @Override  
        public void restoreState(Parcelable state, ClassLoader loader) {  
              
        }  
  
        @Override  
        public Parcelable saveState() {  
            // Returning null saves no pager state; restoreState ignores what it is given.
            return null;  
        }  
  
        @Override  
        public void startUpdate(View container) {  
              
        }  
  
        @Override  
        public void finishUpdate(View container) {  
              
        }  
    }
    
    private void initDots(){
    	dots=new ImageView[pages.size()];
        
        for(int i=0;i<pages.size();i++)
        {
            LinearLayout ll=new LinearLayout(this);
            LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(layoutParams);
            
            // Every dot after the first gets 12 px of left and bottom padding to space it from the
            // previous one.
            if(i!=0)            
                ll.setPadding(12, 0, 0, 12);
            
            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            dots[i]=imageView;
            // In this code dot_normal marks the current page and dot_focused marks the others,
            // matching onPageSelected; page 0 starts selected.
            if(i==0)
            {
                //默認啟動時，選中第0個小圓點
            	dots[i].setBackgroundResource(R.drawable.dot_normal);
            }
            else
            {
            	dots[i].setBackgroundResource(R.drawable.dot_focused);
            }
            ll.addView(dots[i]);
            
            dotGroup.addView(ll);
        }
    	GuidePagerAdapter guidePagerAdapter=new GuidePagerAdapter();  
        viewPager.setAdapter(guidePagerAdapter);  
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			   // Example: selecting page 2 of 3 sets dots[2] to dot_normal and dots[0] and dots[1]
			   // to dot_focused, so exactly one dot is marked.
			   for(int i=0;i<dots.length;i++)
	            {
	                if(position!=i)
	                {
	                    dots[i].setBackgroundResource(R.drawable.dot_focused);
	                }
	                else
	                {
	                	dots[position].setBackgroundResource(R.drawable.dot_normal);
	                }
	            }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    }
    
}
