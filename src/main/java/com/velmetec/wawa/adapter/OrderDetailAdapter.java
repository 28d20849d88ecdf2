/*
 * Feeds an expandable list whose groups are order detail groups and whose children are their
 * details. Groups and children each use one of two layouts, chosen by whether the group is DS. DS
 * group headers show sender, receiver, address and ongkir, while non-DS children get a checkbox
 * and, under the last child, a shipping method button. Checked non-DS details collect in one list
 * shared by all groups, and any shipping button hands that list to the Callback. The group list is
 * held by reference, so the caller's list is what is displayed.
 */
package com.velmetec.wawa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velmetec.wawa.R;
import com.velmetec.wawa.model.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseExpandableListAdapter{

    private List<Order.DetailGroup> orderGroup;
    private OrderDetailAdapter.Callback callback;
    /**
     * Collects details across every non-DS group. A detail is added when its checkbox becomes
     * checked and removed, by equality, when it is unchecked.
     */
    private ArrayList<Order.Detail> checkedNonDs;

    /**
     * orderGroup must be non-null. callback may be null, in which case the shipping button does
     * nothing.
     */
    public OrderDetailAdapter(List<Order.DetailGroup> orderGroup, Callback callback) {
        this.orderGroup = orderGroup;
        checkedNonDs = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public int getGroupCount() {
        return orderGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from each group's detail list, so a group with 3 details
        // expands into 3 children.
        return orderGroup.get(groupPosition).getDetails().size();
    }

    @Override
    public Order.DetailGroup getGroup(int groupPosition) {
        return orderGroup.get(groupPosition);
    }

    @Override
    public Order.Detail getChild(int groupPosition, int childPosition) {
        // getChildView uses this lookup to bind each child row to its detail.
        return orderGroup.get(groupPosition).getDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return orderGroup.get(groupPosition).getOrderDetailGroupId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getOrderDetailId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Order.DetailGroup detailGroup = getGroup(groupPosition);

        // The layout is chosen only when inflating, and a recycled view is reused as is. This
        // relies on getGroupType keeping DS and non-DS views in separate recycling pools.
        if (convertView == null) {
            boolean isDs = orderGroup.get(groupPosition).isDS();
            int layoutId = isDs ? R.layout.group_detail_ds : R.layout.group_detail_non_ds;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setTag(new GroupViewHolder(convertView));
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

        // The sender, receiver, address and ongkir fields are filled only for DS groups.
        // txtSubTotal is set for both kinds, so both group layouts need that id.
        if (detailGroup.isDS()){
            holder.txtTitle.setText(detailGroup.getOrderType());
            holder.txtSenderName.setText(detailGroup.getSenderName());
            holder.txtSenderPhone.setText(detailGroup.getSenderPhone());
            holder.txtReceiverName.setText(detailGroup.getReceiverName());
            holder.txtReceiverPhone.setText(detailGroup.getReceiverPhone());
            holder.txtShippingAddress.setText(detailGroup.getShippingAddress());
            holder.txtOngkir.setText("IDR " + detailGroup.getOngkir());
        }
        holder.txtSubTotal.setText("IDR " + detailGroup.getSubTotal());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Order.DetailGroup detailGroup = getGroup(groupPosition);

        // As with groups, the child layout is picked only at inflation, and getChildType keeps the
        // two kinds of recycled child views apart.
        if (convertView == null) {
            boolean isDs = orderGroup.get(groupPosition).isDS();
            int layoutId = isDs ? R.layout.child_detail_order_ds : R.layout.child_detail_order_non_ds;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setTag(new ChildViewHolder(convertView));
        }

         ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        final Order.Detail detail = getChild(groupPosition, childPosition);
        holder.txtName.setText(detail.getProductName());
        holder.txtQuantity.setText("" + detail.getOrderQuantity());
        holder.txtPrice.setText("IDR " + detail.getProductPrice());
        holder.txtSubtotal.setText("IDR " + detail.getSubTotal());
        holder.txtWeight.setText(detail.getWeightString());

        // The checkbox and the button are touched only for non-DS children. DS children never use
        // those holder fields.
        if (!detailGroup.isDS()) {
            // Each binding replaces the listener from the previous one, so a recycled checkbox
            // adds or removes the detail it now shows. The old listener is dropped first, so
            // showing this detail's check state changes neither list entry.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedNonDs.contains(detail));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) checkedNonDs.add(detail);
                    else checkedNonDs.remove(detail);
                }

            });

            // The button appears only under a group's last child, so for 3 details only
            // childPosition 2 shows it, and each non-DS group gets its own button.
            if (isLastChild) {
                holder.btnShippingMethod.setVisibility(View.VISIBLE);
            } else {
                holder.btnShippingMethod.setVisibility(View.GONE);
            }

            // Every group's button sends the same shared list, so details checked in other non-DS
            // groups are included too.
            holder.btnShippingMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onSetUpButtonPressed(checkedNonDs);
                }
            });
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means child click events are not delivered for these rows.
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        // Two types for groups and two for children, matching the DS and non-DS layouts.
        // getGroupType and getChildType must return only 0 or 1.
        return 2;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Non-DS groups map to type 0 and DS groups to type 1. getChildType uses the same mapping
        // for children.
        return !orderGroup.get(groupPosition).isDS() ? 0 : 1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return !orderGroup.get(groupPosition).isDS() ? 0 : 1;
    }

    /**
     * Holds the shared text fields plus the non-DS checkbox and button. findViewById leaves a
     * field null when the inflated layout lacks that id.
     */
    private class ChildViewHolder {

        private TextView txtName;
        private TextView txtSubtotal;
        private TextView txtPrice;
        private TextView txtQuantity;
        private TextView txtWeight;
        private CheckBox checkBox;
        private Button btnShippingMethod;

        private ChildViewHolder(View view) {
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtSubtotal = (TextView) view.findViewById(R.id.txtSubTotal);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            btnShippingMethod = (Button) view.findViewById(R.id.btnShippingMethod);
            txtWeight = (TextView) view.findViewById(R.id.txtWeight);
        }
    }

    private class GroupViewHolder {

        private TextView txtTitle;
        private TextView txtSenderName;
        private TextView txtSenderPhone;
        private TextView txtReceiverName;
        private TextView txtReceiverPhone;
        private TextView txtShippingAddress;
        private TextView txtOngkir;
        private TextView txtSubTotal;
        private GroupViewHolder(View view) {
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtSenderName = (TextView) view.findViewById(R.id.txtSenderName);
            txtSenderPhone = (TextView) view.findViewById(R.id.txtSenderPhone);
            txtReceiverName = (TextView) view.findViewById(R.id.txtReceiverName);
            txtReceiverPhone = (TextView) view.findViewById(R.id.txtReceiverPhone);
            txtShippingAddress = (TextView) view.findViewById(R.id.txtShippingAddress);
            txtOngkir = (TextView) view.findViewById(R.id.txtOngkir);
            txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
        }
    }

    /**
     * Implemented by the owner to receive the checked non-DS details when a shipping method button
     * is pressed. The list passed is the adapter's own live list.
     */
    public interface Callback {
        void onSetUpButtonPressed(List<Order.Detail> checkedNonDs);
    }
}
