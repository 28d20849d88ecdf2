/*
 * Builds drawer menu rows from two parallel arrays of string and drawable resource ids, both
 * indexed by position. The one position set through setCheckedPosition is highlighted in the
 * primary colour. Changing that position notifies the list, so every visible row is redrawn and
 * the old highlight is removed.
 */
package com.velmetec.wawa.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetec.wawa.R;

public class NavigationDrawerAdapter extends BaseAdapter {

    private int[] menuTitle;
    private int[] menuIconResource;
    /**
     * Defaults to 0, so the first menu entry is highlighted until setCheckedPosition is called.
     */
    private int checkedItem;

    /**
     * menuIconResource must have at least as many entries as menuTitle, because getCount uses the
     * title length and getView indexes both arrays with the same position.
     */
    public NavigationDrawerAdapter(int[] menuTitle, int[] menuIconResource) {
        this.menuTitle = menuTitle;
        this.menuIconResource = menuIconResource;
    }

    @Override
    public int getCount() {
        return menuTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return menuTitle;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context ctx = parent.getContext();

        if (convertView == null) {
            convertView = LayoutInflater.from(ctx)
                    .inflate(R.layout.child_navigation_drawer, parent, false);
        }

        // Both views are looked up on every call because no holder is kept in the tag.
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);


        imgIcon.setImageResource(menuIconResource[position]);
        // menuTitle holds string resource ids, so each one is resolved to text through the
        // context.
        txtTitle.setText(ctx.getString(menuTitle[position]));
        // Highlight the checked item with the primary color
        if (checkedItem == position) {
            imgIcon.setColorFilter(ctx.getResources().getColor(R.color.colorPrimary));
            txtTitle.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
            txtTitle.setTypeface(null, Typeface.BOLD);
        } else {
            // The tint is cleared so a recycled row that was highlighted no longer shows the
            // primary colour.
            imgIcon.setColorFilter(null);
            txtTitle.setTextColor(ctx.getResources().getColor(R.color.primary_text_default_material_light));
            txtTitle.setTypeface(null, Typeface.BOLD);

        }
        return convertView;
    }

    public void setCheckedPosition(int checkedPosition) {
        checkedItem = checkedPosition;
        notifyDataSetChanged();
    }

}
