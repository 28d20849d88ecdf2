/*
 * Lists products as rows with a thumbnail, name, price and a new marker. Images are loaded with
 * Glide from a root URL that is read from resources once in the constructor. addItems and clear
 * change the backing list and notify the view, getItemId returns each product's id, and rows are
 * recycled through a ViewHolder in the view tag.
 */
package com.velmetec.wawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetec.wawa.R;
import com.velmetec.wawa.model.Product;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ListProductAdapter extends BaseAdapter {

    /**
     * The root URL is joined directly to each product's thumbnail path, so any separating slash
     * must come from one of the two parts.
     */
    private final String imgRootUrl;
    private LayoutInflater layoutInflater;
    private ArrayList<Product> products;

    public ListProductAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        products = new ArrayList<>();
        imgRootUrl = context.getString(R.string.root_url_image);
    }

    public void addItems(List<Product> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public void clear() {
        this.products.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return products.get(position).getProductId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.child_product_list, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Product product = products.get(position);

        holder.txtName.setText(product.getProductName());
        holder.txtPrice.setText("IDR " + product.getProductPrice());
        holder.txtName.setText(product.getProductName());
        // Only positions 0 to 4, the first five rows, are marked new. INVISIBLE rather than GONE
        // keeps the row layout the same size either way.
        holder.txtNew.setVisibility(position < 5 ? View.VISIBLE : View.INVISIBLE);

        // Glide ties the request to the row's context, loads from root URL plus thumbnail path
        // into the holder's ImageView, and cross-fades the image in once it arrives.
        Glide.with(convertView.getContext())
                .load(imgRootUrl + product.getProductThumbnailImage())
                .crossFade()
                .into(holder.imgPhoto);

        return convertView;
    }

    private class ViewHolder {

        private ImageView imgPhoto;
        private TextView txtName;
        private TextView txtPrice;
        private TextView txtNew;

        ViewHolder(View rowView) {
            imgPhoto = (ImageView) rowView.findViewById(R.id.imgPhoto);
            txtName = (TextView) rowView.findViewById(R.id.txtName);
            txtPrice = (TextView) rowView.findViewById(R.id.txtPrice);
            txtNew = (TextView) rowView.findViewById(R.id.txtNew);
        }
    }
}
