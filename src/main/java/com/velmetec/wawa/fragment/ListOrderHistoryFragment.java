/*
 * Shows the user's order history in batches. onActivityCreated sets up the adapter and requests
 * from offset 0. Each response is parsed into Order objects and appended, and currentPage grows by
 * the number received, so the next load-more request continues after them. Tapping an order opens
 * its detail screen. Retry clears the list and starts again from offset 0.
 */
package com.velmetec.wawa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velmetec.wawa.DetailOrder2Activity;
import com.velmetec.wawa.R;
import com.velmetec.wawa.adapter.ListOrderAdapter;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderHistoryFragment extends BaseNavFragment implements RetryModule.Listener, StoreWS.Callback {
	
	private static final int REQUEST_ORDER_DETAIL = 55;
	private ListOrderAdapter adapter;
	private ListView listView;
	private RetryModule retryModule;
	private Button btnLoadMore;
	/**
	 * Despite its name, this counts the orders loaded so far. For example, after two responses of
	 * 7 orders each it is 14, not 2.
	 */
	private int currentPage = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_order, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView);
		View view = inflater.inflate(R.layout.footer_load_more, null, false);
		btnLoadMore = (Button) view.findViewById(R.id.btnLoadMore);
		// The footer is added as not selectable, so taps on the load-more row do not reach the
		// item click listener.
		listView.addFooterView(view, null, false);
		listView.setEmptyView(rootView.findViewById(R.id.empty_view));
		retryModule = new RetryModule(rootView.findViewById(R.id.layoutRetry), this);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ListOrderAdapter(getActivity());
		listView.setAdapter(adapter);
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until either callback resets it, so the same offset
				// cannot be requested twice at once.
				btnLoadMore.setText("Loading...");
				btnLoadMore.setEnabled(false);
				storeWS.selectOrder(true, currentPage, ListOrderHistoryFragment.this);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Order data = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), DetailOrder2Activity.class);
				// Order is put in the intent as an extra, so it must be Serializable or
				// Parcelable.
				intent.putExtra("data", data);
				startActivityForResult(intent, REQUEST_ORDER_DETAIL);
			}
		});
		currentPage = 0;
		storeWS.selectOrder(true, currentPage, ListOrderHistoryFragment.this);
	}

	@Override
	public void onRetry() {
		// The list is cleared before re-fetching offset 0, so the first batch is not appended
		// after stale rows.
		adapter.clear();
		currentPage = 0;
		storeWS.selectOrder(true, currentPage, ListOrderHistoryFragment.this);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (!isAdded()) {
			return;
		}
		retryModule.onError();
		ToastUtil.showGenericError(getActivity());
		btnLoadMore.setText("Load More");
		btnLoadMore.setEnabled(true);
	}

	@Override
	public void onResponse(JSONObject response) {
		if (!isAdded()) {
			return;
		}

		btnLoadMore.setText("Load More");
		btnLoadMore.setEnabled(true);
		ArrayList<Order> newOrders = new ArrayList<Order>();
		
		try {
			JSONArray allOrderArray = response.getJSONArray("AllOrder");
			for (int j = 0; j < allOrderArray.length(); j++) {
				Order order = new Order();
				JSONObject allOrderData = allOrderArray.getJSONObject(j);
				JSONObject orderHeaderObject = allOrderData.getJSONObject("OrderHeader");
				Order.Header header = new Order.Header();
				JSONArray orderDetailArray = allOrderData.getJSONArray("OrderDetail");
				ArrayList<Order.Detail> orderDetails = new ArrayList<Order.Detail>();
				// Order totals are computed on the client from the detail lines, not read from the
				// header.
				int totalOrder = 0, totalQuantity = 0, weight;
				for (int i = 0; i < orderDetailArray.length(); i++) {
					JSONObject orderDetailData = orderDetailArray.getJSONObject(i);
					Order.Detail orderDetail = new Order.Detail();
					orderDetail.setProductName(orderDetailData.getString("ProductName"));
					orderDetail.setProductPrice(Integer.parseInt(orderDetailData.getString("ProductPrice")));
					orderDetail.setOrderColor(orderDetailData.getString("OrderColor"));
					orderDetail.setOrderQuantity(Integer.parseInt(orderDetailData.getString("OrderQuantity")));
					weight = Integer.parseInt(orderDetailData.getString("ProductWeight"));
					orderDetail.setWeight(weight);
					int productPrice = orderDetail.getProductPrice();
					int quantity = orderDetail.getOrderQuantity();
					totalQuantity += quantity;
					// For example, price 50000 times quantity 3 adds 150000 to totalOrder. This is
					// plain int arithmetic.
					int totalOrderPrice = productPrice * quantity;
					totalOrder += totalOrderPrice;
					orderDetails.add(orderDetail);
				}
				
				header.setTotal(totalOrder);
				header.setQuantityTotal(totalQuantity);
				header.setDetails(orderDetails);
				header.setShippingMethod(orderHeaderObject.getString("ShippingMethod"));
				header.setOngkir(Integer.parseInt(orderHeaderObject.getString("Ongkir")));
				header.setOrderDate(orderHeaderObject.getString("OrderDate"));
				header.setResi(orderHeaderObject.getString("Resi"));
				// The status flags arrive as strings and must parse as integers.
				int statusPay = Integer.parseInt(orderHeaderObject.getString("isPaid"));
				int statusConfirm = Integer.parseInt(orderHeaderObject.getString("isConfirm"));
				header.setIsPaid(statusPay);
				header.setIsConfirm(statusConfirm);
				// The transfer fields are read only when isConfirm is 1; otherwise they are left
				// unset on the header.
				if (statusConfirm == 1) {
					header.setTransferBank(orderHeaderObject.getString("TransferBank"));
					header.setTransferName(orderHeaderObject.getString("TransferName"));
					header.setTransferDate(orderHeaderObject.getString("TransferDate"));
					header.setTransferAmount(Integer.parseInt(orderHeaderObject.getString("TransferAmount")));
				}
				header.setShippingMethod(orderHeaderObject.getString("ShippingMethod"));
				header.setAdminComment(orderHeaderObject.getString("AdminComment"));
				header.setOrderId(Integer.parseInt(orderHeaderObject.getString("OrderID")));
				order.setHeader(header);
				newOrders.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			retryModule.onError();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		retryModule.onSuccess();
		adapter.addItems(newOrders);
		// For example, an offset of 7 plus 5 orders received gives 12.
		currentPage += newOrders.size();
		// fewer than 7 orders in a response means there is nothing more to load
		if (newOrders.size() == 0 || newOrders.size() < 7) {
			btnLoadMore.setVisibility(View.GONE);
		}
	}
}
