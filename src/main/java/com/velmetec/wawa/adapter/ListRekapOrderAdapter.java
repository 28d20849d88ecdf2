/*
 * Shows order details as checkable rows and keeps each row's check state on the detail itself
 * through setSelected and isSelected, so the state survives row recycling. Each check change
 * updates the detail at the position stored in the checkbox tag, then reports to the Callback
 * given in the constructor. addItems and clear change the list and notify the view.
 */
package com.velmetec.wawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velmetec.wawa.R;
import com.velmetec.wawa.model.Order;

import java.util.ArrayList;
import java.util.List;

public class ListRekapOrderAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<Order.Detail> arrOrderDetail;
	/**
	 * The callback receives every check change and is invoked without a null check, so a non-null
	 * callback is required.
	 */
	private ListRekapOrderAdapter.Callback callback;


	public ListRekapOrderAdapter(Context context, ListRekapOrderAdapter.Callback callback) {
		layoutInflater = LayoutInflater.from(context);
		arrOrderDetail = new ArrayList<>();
		this.callback = callback;
	}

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
			convertView = layoutInflater.inflate(R.layout.child_rekap_order, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Order.Detail orderDetail = arrOrderDetail.get(position);
		String productName = orderDetail.getProductName();
		// Weight is left out here. For example, colour Red, quantity 2 and price 50000 give "Red -
		// 2 pcs @50000".
		String productDetail = orderDetail.getOrderColor() + " - " + orderDetail.getOrderQuantity() + " pcs @" + orderDetail.getProductPrice();

		holder.txtRekapProductName.setText(productName);
		holder.txtRekapProductDetail.setText(productDetail);
		holder.cbxRekapOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The position is read from the checkbox tag rather than from the captured one, so
				// the write goes to the row the checkbox currently shows.
				int index = (int) buttonView.getTag();
				arrOrderDetail.get(index).setSelected(buttonView.isChecked());
				callback.onCheckboxPressed(isChecked, orderDetail);
			}
		});

		// The listener and the tag are both set before setChecked, so if setChecked fires the
		// listener, it sees this row's position and this row's detail.
		holder.cbxRekapOrder.setTag(position);
		// The checkbox is restored from the detail's stored selection, not from what the recycled
		// view last showed.
		holder.cbxRekapOrder.setChecked(arrOrderDetail.get(position).isSelected());

		return convertView;
	}

	private class ViewHolder {

		private TextView txtRekapProductName;
		private TextView txtRekapProductDetail;
		private CheckBox cbxRekapOrder;

		ViewHolder(View view) {
			txtRekapProductName = (TextView) view.findViewById(R.id.txtRekapProductName);
			txtRekapProductDetail = (TextView) view.findViewById(R.id.txtRekapProductDetail);
			cbxRekapOrder = (CheckBox) view.findViewById(R.id.cbxRekapOrder);
		}
	}

	/**
	 * Implemented by the owner to react when a detail is checked or unchecked. item is the detail
	 * bound to the row when its listener was set.
	 */
	public interface Callback {
		void onCheckboxPressed(boolean isChecked, Order.Detail item);
	}
}
