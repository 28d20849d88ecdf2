/*
 * Shows a growable list of order details as two-line rows: the product name, then a summary of
 * colour, weight, quantity and unit price. Callers feed data through addItems and clear, and each
 * of them notifies the list so it redraws. getItemId exposes each detail's order detail id, and
 * rows are recycled through a ViewHolder kept in the view tag.
 */
package com.velmetec.wawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetec.wawa.R;
import com.velmetec.wawa.model.Order;

import java.util.ArrayList;
import java.util.List;

public class ListDetailOrderAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<Order.Detail> arrOrderDetail;

	public ListDetailOrderAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		arrOrderDetail = new ArrayList<>();
	}

	/**
	 * New details are appended after the existing rows, so reloading the same data without calling
	 * clear first shows them twice.
	 */
	public void addItems(List<Order.Detail> arrOrderDetail) {
		this.arrOrderDetail.addAll(arrOrderDetail);
		notifyDataSetChanged();
	}

	public void clear() {
		this.arrOrderDetail.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrOrderDetail.size();
	}

	@Override
	public Order.Detail getItem(int position) {
		return arrOrderDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arrOrderDetail.get(position).getOrderDetailId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it to the parent here.
			convertView = layoutInflater.inflate(R.layout.child_detail_order, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		Order.Detail orderDetail = arrOrderDetail.get(position);
		String productName = orderDetail.getProductName();
		// For example, colour Red, weight 250, quantity 2 and price 50000 give "Red - 250 gram - 2
		// pcs @50000".
		String productDetail = orderDetail.getOrderColor() + " - " + orderDetail.getWeight() + " gram - " + orderDetail.getOrderQuantity() + " pcs @" + orderDetail.getProductPrice();

		holder.txtRekapProductName.setText(productName);
		holder.txtRekapProductDetail.setText(productDetail);
		return convertView;
	}

	private class ViewHolder {

		private TextView txtRekapProductName;
		private TextView txtRekapProductDetail;

		ViewHolder(View view) {
			txtRekapProductName = (TextView) view.findViewById(R.id.txtRekapProductName);
			txtRekapProductDetail = (TextView) view.findViewById(R.id.txtRekapProductDetail);
		}
	}

}
