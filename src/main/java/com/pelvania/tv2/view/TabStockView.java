/*
 * Stock tab with a horizontally scrolling title bar above a ViewPager of six fragment pages.
 * onCreate must call its four init steps in that order, because the titles are built from the
 * fragments' titles and the adapter takes the same list, so title i matches page i. Tapping a
 * title sets the pager item. The page-change listener moves the selected state between titles and
 * slides an indicator under the current one, while scrolling the bar to centre it.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.adapter.GHFragmentPagerAdapter;

import java.util.ArrayList;

public class TabStockView extends BaseActivity {
	private LinearLayout layout_titles;
	private HorizontalScrollView hsv_titles;
	private View v_indicator;
	private ViewPager viewPager;

	private ArrayList<StockBaseFragment> fragments;
	private ArrayList<View> titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_stock);

		initUI();
		initFragments();
		initTitles();
		initViewPager();
	}

	private void initUI() {
		hsv_titles = (HorizontalScrollView) findViewById(R.id.hsv_tab_stock_titles);
		layout_titles = (LinearLayout) findViewById(R.id.layout_tab_stock_titles);
		v_indicator = findViewById(R.id.v_tab_stock_titles_indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_tab_stock_container);
	}

	/**
	 * The order of adds here sets both the page order and the title order.
	 */
	private void initFragments() {
		fragments = new ArrayList<StockBaseFragment>();
		StockBaseFragment sf = new StockHuShenFragment();
		fragments.add(sf);
		sf = new StockWaiHuiFragment();
		fragments.add(sf);
		sf = new StockShangPinFragment();
		fragments.add(sf);
		sf = new StockGuZhiFragment();
		fragments.add(sf);
		sf = new StockZhaiQuanFragment();
		fragments.add(sf);
		sf = new StockGuZhiQiHuoFragment();
		fragments.add(sf);
	}

	private void initTitles() {
		titles = new ArrayList<View>();

		int size = fragments.size();
		View tv_title = null;
		for (int i = 0; i < size; i++) {
			tv_title = getItemTitle(fragments.get(i).getTitle());
			tv_title.setOnClickListener(new TabOnClickListener(i));

			layout_titles.addView(tv_title);
			titles.add(tv_title);
			// Marking the first title matches the pager's starting item 0.
			if (i == 0) {
				tv_title.setSelected(true);
			}
		}
	}

	private void initViewPager() {
		GHFragmentPagerAdapter fragmentPagerAdapter = new GHFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(viewPagerChangeListener);
	}

	/**
	 * preIndex is the previously selected page and curIndex the new one; isIndicatorInit keeps the
	 * first placement free of animation.
	 */
	private ViewPager.OnPageChangeListener viewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		int preIndex = 0;
		int curIndex = 0;
		boolean isIndicatorInit = false;

		@Override
		public void onPageSelected(int arg0) {
			curIndex = arg0;

			titles.get(preIndex).setSelected(false);
			titles.get(curIndex).setSelected(true);

			// A selection before the first scroll only records the index, with no animation from a
			// position that was never placed.
			if (!isIndicatorInit) {// 初始化时，不需要动画，只表明当前选中图标
				preIndex = arg0;
			} else {
				setIndicatorLocation(preIndex, curIndex);
				preIndex = arg0;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The first scroll callback sizes and places the indicator once; preIndex equals
			// curIndex then, so there is no visible movement.
			if (!isIndicatorInit) {// 初始化时 ，指定图标位置
				setIndicatorLocation(preIndex, curIndex);
				isIndicatorInit = true;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 将指示条移动到当前标签下，并滚动标题栏使其居中
	 */
	private void setIndicatorLocation(int preIndex, int curIndex) {
		// Worked example: a title at left 300 and width 100 in a bar 400 wide gives tx = 300 + 50
		// - 200 = 150, which puts the title's centre at the bar's centre.
		View preTV = titles.get(preIndex);
		View curTV = titles.get(curIndex);

		int tx = curTV.getLeft() + curTV.getWidth() / 2 - hsv_titles.getWidth()
				/ 2;
		hsv_titles.smoothScrollTo(tx, 0);

		// The indicator takes the current title's width, so titles of different lengths get a
		// matching underline.
		v_indicator.setLayoutParams(new LinearLayout.LayoutParams(curTV.getWidth(), v_indicator.getHeight()));

		// Moves from the previous title's left edge to the current one's in pixels; fillAfter
		// holds the end position, so the next animation starts where this one stopped.
		Animation translateAnimation = new TranslateAnimation(preTV.getLeft(), curTV.getLeft(), 0, 0);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.setDuration(500);
		set.setFillAfter(true);
		v_indicator.startAnimation(set);
	}

	/**
	 * 点击标签回调
	 */
	private class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 设置tab的选中状态
	 */
	private void setTitleState(int index) {
		int size = titles.size();
		for (int i = 0; i < size; i++) {
			titles.get(i).setSelected(i == index);
		}
	}

	/**
	 * 获得分栏对象
	 */
	private View getItemTitle(String title) {
		// Inflated without a parent, so layout_titles gives the item its default params when
		// addView is called.
		View v = LayoutInflater.from(this).inflate(R.layout.tab_stock_item,
				null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tab_stock_item_name);
		tv.setText(title);
		return v;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
