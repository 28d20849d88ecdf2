/*
 * Flattens every detail of every detail group of one order into a single list and shows each one
 * as a read-only row with name, quantity, price, subtotal and weight. The list is filled once in
 * the constructor, so groups or details added to the order later do not appear. getView reuses
 * recycled rows through a ChildViewHolder kept in the row's tag.
 */
package com.velmetec.wawa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetec.wawa.R;
import com.velmetec.wawa.model.Order;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderDetailAdapter extends BaseAdapter {

    /**
     * Details are kept in group order: all details of the first group, then those of the second,
     * and so on. For example, groups with 2 and 3 details give 5 rows.
     */
    List<Order.Detail> detailOrder = new ArrayList<>();

    public HistoryOrderDetailAdapter(Order orderEntity) {
        for (Order.DetailGroup detailGroup : orderEntity.getDetailGroup()) {
            for (Order.Detail detail : detailGroup.getDetails()) {
                detailOrder.add(detail);
            }
        }
    }

    @Override
    public int getCount() {
        return detailOrder.size();
    }

    @Override
    public Order.Detail getItem(int position) {
        return detailOrder.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is offered. The holder is stored as the tag
        // so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.child_detail_order_ds, null);
            convertView.setTag(new ChildViewHolder(convertView));
        }

        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        final Order.Detail detail = getItem(position);
        holder.txtName.setText(detail.getProductName());
        // The empty-string prefix turns the quantity into text for setText.
        holder.txtQuantity.setText("" + detail.getOrderQuantity());
        holder.txtPrice.setText("IDR " + detail.getProductPrice());
        holder.txtSubtotal.setText("IDR " + detail.getSubTotal());
        holder.txtWeight.setText(detail.getWeightString());

        return convertView;
    }

    private class ChildViewHolder {

        private TextView txtName;
        private TextView txtSubtotal;
        private TextView txtPrice;
        private TextView txtQuantity;
        private TextView txtWeight;

        /**
         * Each field is looked up once per inflated row. The ids must exist in
         * child_detail_order_ds.
         */
        private ChildViewHolder(View view) {
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtSubtotal = (TextView) view.findViewById(R.id.txtSubTotal);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
            txtWeight = (TextView) view.findViewById(R.id.txtWeight);
        }
    }

}
