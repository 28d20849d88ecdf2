/*
 * Hosts one pre-order product list per store category in a ViewPager with a sliding tab strip. The
 * categories come from storeDAO, and ProductViewPagerAdapter receives ListPOProductFragment as the
 * page class. The pages are child fragments managed by getChildFragmentManager, and the tab strip
 * is hidden when there is exactly one category.
 */
package com.velmetec.wawa.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.velmetec.wawa.R;
import com.velmetec.wawa.adapter.ProductViewPagerAdapter;
import com.velmetec.wawa.model.StoreCategory;
import com.velmetec.wawa.view.SlidingTabLayout;

import java.util.List;

public class POProductFragment extends BaseNavFragment {
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private ProductViewPagerAdapter viewPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingtabs);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<StoreCategory> storeCategories = storeDAO.getStoreCategories();

        viewPagerAdapter = new ProductViewPagerAdapter(getChildFragmentManager(), storeCategories, ListPOProductFragment.class);
        // Keeps up to 3 pages on each side of the current one alive, so their loaded lists are not
        // rebuilt when the user swipes back to them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(viewPagerAdapter);

        if (storeCategories.size() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        }

        slidingTabLayout.setViewPager(viewPager);

        // A fully transparent colour hides the tab dividers.
        slidingTabLayout.setDividerColors(Color.TRANSPARENT);
    }
}
