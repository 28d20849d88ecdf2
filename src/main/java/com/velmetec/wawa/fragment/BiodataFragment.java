/*
 * Shows and edits the user's profile. Once the activity exists, it fetches the current biodata
 * through this class's own callback methods. These fill the fields, or put the retry module into
 * its error state; retrying repeats the fetch. The update button builds a User from the fields,
 * validates it, and sends it with a separate anonymous callback while a progress dialog is shown.
 * Every callback returns early when the fragment is no longer added, since its views and activity
 * may be gone.
 */
package com.velmetec.wawa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velmetec.wawa.R;
import com.velmetec.wawa.model.IUResponse;
import com.velmetec.wawa.model.User;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class BiodataFragment extends BaseNavFragment implements RetryModule.Listener, StoreWS.Callback {
	
	private RetryModule retryModule;
	private EditText edtName;
	private EditText edtPhone;
	private EditText edtAddress;
	private Button btnUpdate;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_biodata, container, false);
		edtName = (EditText) rootView.findViewById(R.id.edtName);
		edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
		edtAddress = (EditText) rootView.findViewById(R.id.edtAddress);
		btnUpdate = (Button) rootView.findViewById(R.id.btnUpdate);
		retryModule = new RetryModule(rootView.findViewById(R.id.layoutRetry), this);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edtName.getText().toString();
				String phone = edtPhone.getText().toString();
				String address = edtAddress.getText().toString();
				// The form has no field for the fourth constructor value, so a fixed "-" is
				// passed.
				User user = new User(name, address, phone, "-");
				if (isValid(user)) {
					// The dialog is indeterminate and not cancelable, so it stays up until one of
					// the callbacks below dismisses it.
					progressDialog = ProgressDialog.show(getActivity(), null, "Memperbaharui biodata", true, false);
					storeWS.updateBiodata(user, new StoreWS.Callback() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (!isAdded()) {
								return;
							}
							ToastUtil.showGenericError(getActivity());
							progressDialog.dismiss();
						}
						@Override
						public void onResponse(JSONObject json) {
							if (!isAdded()) {
								return;
							}
							progressDialog.dismiss();
							progressDialog.dismiss();
							IUResponse response;
							try {
								// A reply that cannot be parsed is reported the same way as a
								// server-side failure.
								response = new IUResponse(json);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showError(getActivity(), R.string.error_server);
								return;
							}
							if (response.isSuccess()) {
								ToastUtil.showText(getActivity(), "Biodata telah diperbaharui");
							} else {
								ToastUtil.showError(getActivity(), R.string.error_server);
							}
						}
					});
				}
			}
		});
		// This replaces the storeWS taken in onAttach. The update button, onRetry and the first
		// fetch all use this new instance.
		storeWS = new StoreWS(getActivity());
		storeWS.selectBiodata(this);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (!isAdded()) {
			return;
		}
		// Hands the failure to retryModule, whose listener callback onRetry repeats the fetch.
		retryModule.onError();
		ToastUtil.showGenericError(getActivity());
	}

	@Override
	public void onRetry() {
		storeWS.selectBiodata(this);
	}

	@Override
	public void onResponse(JSONObject json) {
		if (!isAdded()) {
			return;
		}
		User user;
		try {
			// A body that does not parse as a User is treated like a failed request, so the user
			// can retry.
			user = new User(json);
		} catch (JSONException e) {
			e.printStackTrace();
			retryModule.onError();
			ToastUtil.showError(getActivity(), R.string.error_server);
			return;
		}
		applyData(user);
	}

	private void applyData(User user) {
		// The retry module is told of success before the fields are filled.
		retryModule.onSuccess();
		edtName.setText(user.getName());
		edtAddress.setText(user.getAddress());
		edtPhone.setText(user.getPhone());
		edtAddress.setText(user.getAddress());
	}
	
	private boolean isValid(User user) {
		boolean isValid = false;
		String errorMessage = null;
		
		// Fields are checked in this order and only the first empty one is reported. For example,
		// with both name and address blank, only the name message is shown.
		if (user.getName().isEmpty()) {
			errorMessage = "Nama harus diisi";
		} else if (user.getAddress().isEmpty()) {
			errorMessage = "Alamat harus diisi";
		} else if (user.getPhone().isEmpty()) {
			errorMessage = "Nomor Telepon harus diisi";
		} else if (user.getPinBB().isEmpty()) {
			errorMessage = "Pin BB harus diisi";
		} else {
			isValid = true;
		}
		
		if (!isValid) {
			ToastUtil.showText(getActivity(), errorMessage);
		}
		
		return isValid; 
	}

}
