/*
 * Gives navigation fragments the StoreWS and StoreDAO held by the host activity, taken on attach.
 * The host must therefore be a MainActivity, or the cast throws. Subclasses can use both fields
 * from onAttach onward.
 */
package com.velmetec.wawa.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.velmetec.wawa.MainActivity;
import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.webservice.StoreWS;

public class BaseNavFragment extends Fragment {
	
	protected StoreDAO storeDAO;
	protected StoreWS storeWS;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		storeWS = ((MainActivity)getActivity()).getStoreWS();
		storeDAO = ((MainActivity)getActivity()).getStoreDAO();
	}

}
