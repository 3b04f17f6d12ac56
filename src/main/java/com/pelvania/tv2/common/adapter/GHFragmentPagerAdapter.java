/*
 * Serves the given fragments as pages in list order. FragmentPagerAdapter keeps fragments it has
 * created in the manager, so getItem runs only for a page whose fragment is not there yet.
 */
package com.pelvania.tv2.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvania.tv2.view.StockBaseFragment;

import java.util.ArrayList;

public class GHFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list is held as is, not copied, so changes to it change the page count.
	 */
	private ArrayList<StockBaseFragment> fragments;

	public GHFragmentPagerAdapter(FragmentManager fm, ArrayList<StockBaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
