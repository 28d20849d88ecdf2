/*
 * Loads the store's contact details from the web service once the activity exists, and shows each
 * field in its own text view. A failed request or a missing JSON key puts the retry module into
 * its error state, and retrying re-requests the same data. Multi-line values use '#' as a
 * separator, which is turned into an HTML line break before rendering.
 */
package com.velmetec.wawa.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetec.wawa.R;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends BaseNavFragment implements RetryModule.Listener, StoreWS.Callback {
	
	private TextView txtBBM, txtPhone, txtEmail, txtRekening, txtToko, txtAddress, txtWebsite, txtNote;
	/**
	 * This field hides the storeWS inherited from BaseNavFragment. Here the fragment uses its own
	 * instance, created in onActivityCreated.
	 */
	private StoreWS storeWS;
	private RetryModule retryModule;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_contact, container, false);
		txtBBM = (TextView) rootView.findViewById(R.id.txtBBM);
		txtPhone = (TextView) rootView.findViewById(R.id.txtHP);
		txtEmail = (TextView) rootView.findViewById(R.id.txtEmail);
		txtRekening = (TextView) rootView.findViewById(R.id.txtRekening);
		txtToko = (TextView) rootView.findViewById(R.id.txtToko);
		txtAddress = (TextView) rootView.findViewById(R.id.txtAddress);
		txtWebsite = (TextView) rootView.findViewById(R.id.txtWebsite);
		txtNote = (TextView) rootView.findViewById(R.id.txtNote);
		retryModule = new RetryModule(rootView.findViewById(R.id.layoutRetry), this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		storeWS = new StoreWS(getActivity());
		storeWS.getStoreContact(this);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (!isAdded()) {
			return;
		}
		retryModule.onError();
		ToastUtil.showGenericError(getActivity());
	}

	@Override
	public void onResponse(JSONObject json) {
		if (!isAdded()) {
			return;
		}
		try {
			// onSuccess runs before any key is read. If a later key is missing, onError follows,
			// and fields already set keep their new text.
			retryModule.onSuccess();
			txtToko.setText(json.getString("StoreName"));
			txtAddress.setText(Html.fromHtml(json.getString("StoreAddress").replace("#", "<br>")));
			txtEmail.setText(json.getString("StoreEmail"));
			txtPhone.setText(json.getString("StorePhone"));
			txtBBM.setText(Html.fromHtml(json.getString("StorePINBB").replace("#", "<br>")));
			// Commas become spaces as well. For example, "X,123#Y,456" renders as "X 123" and "Y
			// 456" on two lines.
			txtRekening.setText(Html.fromHtml(json.getString("StoreBank").replace("#", "<br>").replace(",", " ")));
			txtWebsite.setText(Html.fromHtml(json.getString("StoreWebsite").replace("#", "<br>")));
			// The Java literal "\\n" matches a backslash followed by n, not a newline character.
			// This note text marks line breaks with that two-character sequence instead of '#'.
			txtNote.setText(Html.fromHtml(json.getString("StoreOtherInfo").replace("\\n", "<br>")));
		} catch (JSONException e) {
			e.printStackTrace();
			retryModule.onError();
			ToastUtil.showError(getActivity(), R.string.error_server);
		}
	}

	@Override
	public void onRetry() {
		storeWS.getStoreContact(this);
	}
		
}
