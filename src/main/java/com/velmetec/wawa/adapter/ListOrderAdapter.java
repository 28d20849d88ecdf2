/*
 * Shows a growable list of orders as summary cards: an order number, the order date split into a
 * day and an abbreviated month with the year, a badge for unconfirmed orders, the admin comment
 * and the money totals. Data enters through addItems and clear, which each notify the list to
 * redraw, and getItemId returns the header's order id. Rows are recycled through a ViewHolder
 * stored in the view tag.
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
import com.velmetec.wawa.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ListOrderAdapter extends BaseAdapter {

	/**
	 * Indonesian month abbreviations indexed 0 to 11, so month number 1 maps to index 0.
	 */
	private static final String months[] = { "Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Ags", "Sep", "Okt", "Nov", "Des" };

	private LayoutInflater layoutInflater;
	private ArrayList<Order> orders;

	public ListOrderAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		orders = new ArrayList<>();
	}

	public void addItems(List<Order> orders) {
		this.orders.addAll(orders);
		notifyDataSetChanged();
	}

	public void clear() {
		this.orders.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Order getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return orders.get(position).getHeader().getOrderId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.child_order_list, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		Order order = orders.get(position);
		// The order number is the header id with TA- in front, so id 42 shows TA-42.
		String orderNumber = "TA-" + order.getHeader().getOrderId();

		holder.txtOrderNumber.setText(orderNumber);
		// The split is on a space or a hyphen. A value shaped yyyy-MM-dd hh:mm:ss yields year,
		// month and day at indexes 0, 1 and 2, so the date must begin in year-month-day order.
		String[] orderDate = order.getHeader().getOrderDate().split("( |-)");
		// Convert Date to days and months
		int month = StringUtil.safeParseInt(orderDate[1]);

		// The day part is shown as it stands, keeping any leading zero.
		holder.txtDay.setText(orderDate[2]);
		// A month part of 03 parses to 3, selects months[2] "Mar" and is followed by the year
		// part. A parsed month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		holder.txtMonth.setText(months[(month - 1)] + " " + orderDate[0]);
		// Both branches set the visibility because a recycled row may still carry the badge state
		// of another order.
		if (!order.getHeader().isConfirm()) {
			holder.txtConfirm.setVisibility(View.VISIBLE);
		} else {
			holder.txtConfirm.setVisibility(View.GONE);
		}
		holder.txtAdminComment.setText(order.getHeader().getAdminComment());
		holder.txtTotal.setText("Total Belanja: IDR " + order.getHeader().getTotal());
		holder.txtOngkir.setText("Ongkir: IDR " + order.getHeader().getOngkir());
		// The grand total is summed here from total plus ongkir, not read from the header. For
		// example, 150000 + 20000 shows 170000.
		holder.txtGrandTotal.setText("Grand Total: IDR " + (order.getHeader().getTotal() + order.getHeader().getOngkir()));
		return convertView;
	}

	private class ViewHolder {

		private TextView txtOrderNumber;
		private TextView txtDay;
		private TextView txtMonth;
		private TextView txtConfirm;
		private TextView txtAdminComment;
		private TextView txtTotal;
		private TextView txtOngkir;
		private TextView txtGrandTotal;

		ViewHolder(View view) {
			txtOrderNumber = (TextView) view.findViewById(R.id.txtOrderNumber);
			txtDay = (TextView) view.findViewById(R.id.txtDay);
			txtMonth = (TextView) view.findViewById(R.id.txtMonth);
			txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);
			txtAdminComment = (TextView) view.findViewById(R.id.txtAdminComment);
			txtTotal = (TextView) view.findViewById(R.id.txtTotal);
			txtOngkir = (TextView) view.findViewById(R.id.txtOngkir);
			txtGrandTotal = (TextView) view.findViewById(R.id.txtGrandTotal);
		}
	}

}
