/*
 * Shows a static how-to-order page inflated from a layout. It loads no data, and it inflates
 * through the activity's inflater rather than the one passed in.
 */
package com.velmetec.wawa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmetec.wawa.R;

public class HowToOrderFragment extends BaseNavFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getActivity().getLayoutInflater().inflate(R.layout.fragment_how_to_order, container, false);
	}
}
