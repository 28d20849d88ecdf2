/*
 * Shows one receipt at a time as HTML text and pages through the receipts with Prev and Next. The
 * first request goes through the fragment's own onResponse, while each button sends its own
 * request with the current resiID and a direction. Every reply stores its id in resiID, which
 * serves as the anchor for the next page request. An empty "Resi" in a reply marks that no receipt
 * lies in that direction.
 */
package com.velmetec.wawa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmetec.wawa.R;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ResiFragment extends BaseNavFragment implements RetryModule.Listener, StoreWS.Callback {

	/**
	 * resi is the last text the server returned. resiID stays null until a reply carries a
	 * non-empty "Resi", so a click before that sends null as the anchor.
	 */
	String resi = "", resiID;
	private Button btnPrev, btnNext;
	private TextView txtResi, txtTitleResi;
	private RetryModule retryModule;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_resi, container, false);
		btnPrev = (Button) view.findViewById(R.id.btnPrev);
		btnNext = (Button) view.findViewById(R.id.btnNext);
		txtResi = (TextView) view.findViewById(R.id.txtResi);
		retryModule = new RetryModule(view.findViewById(R.id.layoutRetry), this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// storeWS gets a new StoreWS bound to the activity before the first request.
		storeWS = new StoreWS(getActivity());
		storeWS.getResi("0", "", this);
		// Both buttons start enabled; replies disable them at the ends of the list.
		btnNext.setEnabled(true);
		btnPrev.setEnabled(true);

		btnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled. Both callbacks dismiss it before the isAdded
				// check, so it closes even after the fragment is detached.
				progressDialog = ProgressDialog.show(getActivity(), null, "Memproses resi sebelumnya", true, false);
				storeWS.getResi(resiID, "-1", new StoreWS.Callback() {

					@Override
					public void onResponse(JSONObject json) {
						progressDialog.dismiss();
						if (!isAdded())
							return;
						try{
							resi = json.getString("Resi");
							// An empty reply disables only Prev and keeps the shown text and
							// resiID, though resi now holds the empty string.
							if(resi.length() <= 0) {
								btnPrev.setEnabled(false);
								return;
							}else {
								resiID = json.getString("ResiID");
								// Moving away from an end makes both directions possible again, so
								// both buttons are re-enabled.
								btnPrev.setEnabled(true);
								btnNext.setEnabled(true);
							}
						}catch(Exception e) {
							e.printStackTrace();
							retryModule.onError();
							ToastUtil.showError(getActivity(), R.string.error_server);
							return;
						}
						retryModule.onSuccess();
						txtResi.setText(Html.fromHtml(resi));

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						if (!isAdded())
							return;
						retryModule.onError();
						ToastUtil.showGenericError(getActivity());
					}
				});
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(getActivity(), null, "Memproses resi sesudahnya", true, false);
				// This mirrors the Prev handler, with "1" as the direction and an empty reply
				// disabling only Next.
				storeWS.getResi(resiID, "1", new StoreWS.Callback() {

					@Override
					public void onResponse(JSONObject json) {
						progressDialog.dismiss();
						if (!isAdded())
							return;
						try{
							resi = json.getString("Resi");
							if(resi.length() <= 0) {
								btnNext.setEnabled(false);
								return;
							}else {
								resiID = json.getString("ResiID");
								btnPrev.setEnabled(true);
								btnNext.setEnabled(true);
							}
						}catch (Exception e) {
							e.printStackTrace();
							retryModule.onError();
							ToastUtil.showError(getActivity(), R.string.error_server);
							return;
						}
						retryModule.onSuccess();
						txtResi.setText(Html.fromHtml(resi));

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						if (!isAdded())
							return;
						retryModule.onError();
						ToastUtil.showGenericError(getActivity());
					}
				});
			}
		});
	}

	@Override
	public void onRetry() {
		// The retry repeats the first request and leaves resiID as it was.
		storeWS.getResi("0", "", this);
	}

	@Override
	public void onResponse(JSONObject json) {
		if (!isAdded())
			return;
		try{
			resi = json.getString("Resi");
			// If no receipt exists at all, both buttons are disabled and the retry view is
			// cleared, and no text is set.
			if(resi.length() <= 0) {
				btnNext.setEnabled(false);
				btnPrev.setEnabled(false);
				retryModule.onSuccess();
				return;
			}else {
				resiID = json.getString("ResiID");
			}
		}catch (Exception e) {
			e.printStackTrace();
			retryModule.onError();
			ToastUtil.showError(getActivity(), R.string.error_server);
			return;
		}
		retryModule.onSuccess();
		// Html.fromHtml turns the markup in resi into styled text for the view.
		txtResi.setText(Html.fromHtml(resi));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!isAdded())
			return;
		retryModule.onError();
		ToastUtil.showGenericError(getActivity());
	}

}
