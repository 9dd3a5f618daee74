/*
 * Shows a fixed set of inflated layouts in a ViewPager with a row of dot images. onCreate inflates
 * every page once and builds one dot per page. The adapter only attaches and detaches those same
 * views, and the page-change listener recolours the dots. Page views and dots are two parallel
 * collections indexed by page number, so PAGES sets both counts.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.gmm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide pages shown on first start, with a dot per page; a tap on the last page closes them.
 */
public class GuideViewActivity extends Activity {

	/**
	 * Adding a layout here adds a page and a dot; whichever entry is last becomes the page that
	 * closes the screen on tap.
	 */
	private static final int[] PAGES = { R.layout.item01, R.layout.item02, R.layout.item03 };

	private final List<View> pageViews = new ArrayList<View>();
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		dots = new ImageView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			pageViews.add(getLayoutInflater().inflate(PAGES[i], null));
			dots[i] = new ImageView(this);
			// These sizes are pixels, not dp, so the dots look smaller on denser screens.
			dots[i].setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			dots[i].setPadding(20, 0, 20, 0);
			group.addView(dots[i]);
		}
		pageViews.get(PAGES.length - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guidePages);
		pager.setAdapter(new GuidePageAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The listener fires only on a change of page, so the first page's dot has to be lit by
		// hand.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
		}
	}

	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the right
			// test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}
	}
}
