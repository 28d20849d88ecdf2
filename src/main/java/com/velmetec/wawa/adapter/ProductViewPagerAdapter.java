/*
 * Builds one pager page per store category. Each page is a new instance of the given fragment
 * class, and its arguments carry that category's store id and category id. The page title is the
 * category name. The list is read on every call, so its size sets the page count.
 */
package com.velmetec.wawa.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velmetec.wawa.model.StoreCategory;

import java.util.List;

public class ProductViewPagerAdapter extends FragmentPagerAdapter {
	
	private List<StoreCategory> storeCategoryList;
	private Class<? extends Fragment> fragmentType;
	
	public ProductViewPagerAdapter(FragmentManager fm, List<StoreCategory> storeCategoryList, Class<? extends Fragment> fragmentType) {
		super(fm);
		this.storeCategoryList = storeCategoryList;
		this.fragmentType = fragmentType;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		try {
			// This needs an accessible no-argument constructor. If instantiation or access fails,
			// the exception is printed and null is returned for this page.
			fragment = fragmentType.newInstance();
			Bundle args = new Bundle();
			args.putInt("storeid", storeCategoryList.get(position).getStoreId());
			args.putInt("storecategoryid", storeCategoryList.get(position).getStoreCategoryId());
			fragment.setArguments(args);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return storeCategoryList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return storeCategoryList.get(position).getStoreCategoryName();
	}
}
