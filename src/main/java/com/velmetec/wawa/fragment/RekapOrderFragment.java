/*
 * Loads the orders awaiting shipment into a checkbox list and sends the ticked order details on by
 * one of two routes. onCreateView builds the views and both lists, onActivityCreated attaches the
 * adapter and the button handlers, and every onStart clears the selection and fetches the list
 * again. The adapter reports each checkbox change to onCheckboxPressed, which keeps
 * checkedOrderDetail in step with the screen. Both buttons join the ticked ids with commas.
 * Take-at-shop submits them under a progress dialog and restarts MainActivity, while shipping
 * hands them to OngkirActivity.
 */
package com.velmetec.wawa.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetec.wawa.MainActivity;
import com.velmetec.wawa.OngkirActivity;
import com.velmetec.wawa.R;
import com.velmetec.wawa.adapter.ListRekapOrderAdapter;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RekapOrderFragment extends BaseNavFragment implements RetryModule.Listener, StoreWS.Callback,
		ListRekapOrderAdapter.Callback{

	/**
	 * Request code for the OngkirActivity launch in the shipping button handler.
	 */
	private static final int REQUEST_SHIPPING_METHOD = 13;

	private ListView listView;
	private Button btnLoadMore, btnTakeShop, btnShipping;
	private ListRekapOrderAdapter adapter;
	private RetryModule retryModule;
	private StoreWS.Callback callbackOrder;
	private TextView txtRekapInfo;
	/**
	 * checkedOrderDetail holds the ticked rows. arrOrderDetail holds the rows parsed from the
	 * latest response. Both are created in onCreateView, so they exist before any handler or
	 * callback runs.
	 */
	private ArrayList<Order.Detail> checkedOrderDetail, arrOrderDetail;
	/**
	 * Set only after the take-at-shop dialog is shown. It tells onResponse that progressDialog
	 * exists and should be dismissed.
	 */
	private boolean takeShopDialogShown = false;
	ProgressDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rekap_order, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		View footerView = inflater.inflate(R.layout.footer_load_more, null, false);
		btnTakeShop = (Button) view.findViewById(R.id.btnTakeShop);
		btnShipping = (Button) view.findViewById(R.id.btnShipping);
		txtRekapInfo = (TextView) view.findViewById(R.id.txtRekapInfo);
		// The footer is added as not selectable, and before setAdapter in onActivityCreated, which
		// older Android versions require.
		listView.addFooterView(footerView, null, false);
		listView.setEmptyView(view.findViewById(R.id.empty_view));
		retryModule = new RetryModule(view.findViewById(R.id.layoutRetry), this);
		arrOrderDetail = new ArrayList<Order.Detail>();
		checkedOrderDetail = new ArrayList<Order.Detail>();
		btnLoadMore = (Button) footerView.findViewById(R.id.btnLoadMore);
		// The load-more button starts hidden, and nothing here shows it again, so the whole list
		// arrives in one response.
		btnLoadMore.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Passing this as the adapter callback is what routes checkbox changes to
		// onCheckboxPressed.
		adapter = new ListRekapOrderAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		
		btnTakeShop.setOnClickListener(new View.OnClickListener() {
			
			// This field belongs to the listener, so it is reset on every click to keep ids from
			// an earlier click out of the request.
			String orderDetail = "";
			
			@Override
			public void onClick(View v) {
				if(checkedOrderDetail.size() == 0) {
					ToastUtil.showText(getActivity(), "Silahkan pilih produk terlebih dahulu");
				}else {
					orderDetail = "";
					// The last id gets no trailing comma, so ticked ids 5, 9 and 12 become
					// "5,9,12".
					for(int i=0; i<checkedOrderDetail.size(); i++) {
						Order.Detail det = checkedOrderDetail.get(i);
						if(i == checkedOrderDetail.size()-1) {
							orderDetail += det.getOrderDetailId();
						}else {
							orderDetail += det.getOrderDetailId()+",";
						}
					}
					
					progressDialog = ProgressDialog.show(getActivity(), null, "Mengatur order anda. Silahkan tunggu", true,
							false);
					takeShopDialogShown = true;
					
					// A separate callback keeps this reply away from the fragment's own
					// onResponse, which would parse it as an order list.
					callbackOrder = new StoreWS.Callback() {
						
						@Override
						public void onResponse(JSONObject json) {
							// Exceptions are only printed, for example the NullPointerException
							// from getActivity() returning null once the fragment is detached.
							try {
								progressDialog.dismiss();
								// Success ignores the response body and starts MainActivity over
								// this activity, which is then finished.
								Intent intent = new Intent(getActivity(), MainActivity.class);
								startActivity(intent);
								getActivity().finish();
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							if (!isAdded())
								return;
							progressDialog.dismiss();
							retryModule.onError();
							ToastUtil.showGenericError(getActivity());
						}
					};
					
					// Only the joined ids vary here; every other argument is a constant.
					storeWS.insertOrderShipping(orderDetail, 1, "-", "-", 0, "-", "-", "-", callbackOrder);
				}
				
			}
		});
		
		btnShipping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkedOrderDetail.size() == 0) {
					ToastUtil.showText(getActivity(), "Silahkan pilih produk terlebih dahulu");
				}else {
					String orderDetail = "";
					for(int i=0; i<checkedOrderDetail.size(); i++) {
						Order.Detail det = checkedOrderDetail.get(i);
						if(i == checkedOrderDetail.size()-1) {
							orderDetail += det.getOrderDetailId();
						}else {
							orderDetail += det.getOrderDetailId()+",";
						}
					}
					
					Intent intent = new Intent(getActivity(), OngkirActivity.class);
					// The ids travel as the "order" extra, and the result returns under
					// REQUEST_SHIPPING_METHOD.
					intent.putExtra("order", orderDetail);
					startActivityForResult(intent, REQUEST_SHIPPING_METHOD);
				}
				
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		retryModule.restart();
		// Clearing takeShopDialogShown here means a reload started by onStart never dismisses the
		// take-at-shop dialog.
		takeShopDialogShown = false;
		// With the selection cleared while the reload runs, either button shows the pick-a-product
		// toast instead of sending ids from the old list.
		checkedOrderDetail.clear();
		storeWS.selectRekapOrderDetail(this);
	}

	@Override
	public void onRetry() {
		// Only the adapter is emptied before the retry; the selection is cleared again once the
		// new response arrives.
		adapter.clear();
		storeWS.selectRekapOrderDetail(this);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!isAdded())
			return;
		retryModule.onError();
		ToastUtil.showGenericError(getActivity());
	}

	@Override
	public void onResponse(JSONObject json) {
		// takeShopDialogShown is never reset after dismissing, so a later response dismisses the same
		// dialog again.
		if(takeShopDialogShown)
			progressDialog.dismiss();
		// Each response replaces the whole list. The selection is dropped too, because every row
		// becomes a new Order.Detail object.
		arrOrderDetail.clear();
		adapter.clear();
		checkedOrderDetail.clear();
		try {
			JSONArray arr = json.getJSONArray("data");

			for (int i = 0; i < arr.length();i++) {
				JSONObject obj = arr.getJSONObject(i);
				// Numbers arrive as JSON strings and are parsed, so
				// {"ODID":"7","Q":"2","P":"15000"} gives id 7, quantity 2 and price 15000.
				int orderDetailId = Integer.parseInt(obj.getString("ODID"));
				String orderName = obj.getString("N");
				String orderColor = obj.getString("C");
				int orderQuantity = Integer.parseInt(obj.getString("Q"));
				int orderPrice = Integer.parseInt(obj.getString("P"));

				Order.Detail orderDetail = new Order.Detail();
				orderDetail.setOrderDetailId(orderDetailId);
				orderDetail.setProductName(orderName);
				orderDetail.setOrderColor(orderColor);
				orderDetail.setOrderQuantity(orderQuantity);
				orderDetail.setProductPrice(orderPrice);
				

				arrOrderDetail.add(orderDetail);
			}

			// Reached only when every element parses. A JSONException skips this and the button
			// update, leaving the list cleared.
			retryModule.onSuccess();
			// An empty list disables both buttons and hides the info text; any row enables them
			// again.
			if(arrOrderDetail.size() <= 0) {
				btnShipping.setEnabled(false);
				btnTakeShop.setEnabled(false);
				txtRekapInfo.setVisibility(View.GONE);
			}else {
				txtRekapInfo.setVisibility(View.VISIBLE);
				btnTakeShop.setEnabled(true);
				btnShipping.setEnabled(true);
			}
			adapter.addItems(arrOrderDetail);
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckboxPressed(boolean checked, Order.Detail product) {
		if(checked) {
			// No duplicate check is made, so adding the same row twice would put its id twice into
			// the joined string.
			checkedOrderDetail.add(product);
		}else {
			// List.remove(Object) drops only the first element that equals the product.
			checkedOrderDetail.remove(product);
		}
	}
}
