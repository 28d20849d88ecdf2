/*
 * Shows the user's orders in a paged list, requesting rows through storeWS.selectOrder and
 * receiving them in onResponse or onErrorResponse through the StoreWS.Callback interface. The
 * first request goes out in onActivityCreated at offset 0. Further rows come from the Load More
 * footer. onRetry, which also runs after an order detail screen returns RESULT_OK, clears the list
 * and starts again at offset 0. currentPage, the adapter contents and the footer button's state
 * are shared by these paths and change together, and each response is parsed into Order objects
 * whose header totals are summed from their detail lines.
 */
package com.velmetec.wawa.fragment;

import android.app.Activity;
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
import com.velmetec.wawa.model.Order.Detail;
import com.velmetec.wawa.model.Order.Header;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderRecapFragment extends BaseNavFragment implements RetryModule.Listener, StoreWS.Callback {
    /**
     * Request code passed to startActivityForResult for the detail screen; onActivityResult
     * reloads only when it sees this code together with RESULT_OK.
     */
    private static final int REQUEST_ORDER_DETAIL = 55;

    private ListView listView;
    private Button btnLoadMore;
    private RetryModule retryModule;
    private ListOrderAdapter adapter;
    /**
     * Despite the name, this is an offset in rows: onResponse adds the number of orders received,
     * so after two responses of 7 rows each the next request sends 14.
     */
    private int currentPage = 0;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORDER_DETAIL && resultCode == Activity.RESULT_OK) {
            // The retry module is reset first, then onRetry clears the adapter and requests offset
            // 0, so the list is rebuilt after the detail screen reports RESULT_OK.
            retryModule.restart();
            onRetry();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_order, container, false);

        listView = (ListView) view.findViewById(R.id.listView);

        View footer = inflater.inflate(R.layout.footer_load_more, null, false);
        btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
        // Added as not selectable, so taps on the footer never reach the item click listener; with
        // no header view, list positions equal adapter indices, which onItemClick relies on.
        listView.addFooterView(footer, null, false);

        listView.setEmptyView(view.findViewById(R.id.empty_view));

        retryModule = new RetryModule(view.findViewById(R.id.layoutRetry), this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ListOrderAdapter(getActivity());
        listView.setAdapter(adapter);

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLoadMore.setText("Loading...");
                // The button stays disabled until onResponse or onErrorResponse re-enables it, so
                // the same offset is not requested twice by repeated taps.
                btnLoadMore.setEnabled(false);

                storeWS.selectOrder(false, currentPage, ListOrderRecapFragment.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order recap = adapter.getItem(position);

                Intent intent = new Intent(getActivity(), DetailOrder2Activity.class);
                intent.putExtra("data", recap);
                // Started for a result so that onActivityResult can reload the whole list when the
                // detail screen finishes with RESULT_OK.
                startActivityForResult(intent, REQUEST_ORDER_DETAIL);
            }
        });

        currentPage = 0;
        storeWS.selectOrder(false, 0, this);
    }

    @Override
    public void onRetry() {
        // Clearing the rows together with resetting the offset keeps the adapter contents and
        // currentPage in step. Load More shows again, as for the first load.
        adapter.clear();
        btnLoadMore.setVisibility(View.VISIBLE);

        currentPage = 0;
        storeWS.selectOrder(false, 0, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A response can arrive after the fragment is detached; returning early avoids touching
        // views or using getActivity(), which returns null at that point.
        if (!isAdded()) {
            return;
        }

        retryModule.onError();
        ToastUtil.showGenericError(getActivity());

        // Restoring the footer lets the user ask for the same offset again, because currentPage
        // was not advanced on failure.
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

        ArrayList<Order> items = new ArrayList<>();

        try {
            JSONArray array = response.getJSONArray("AllOrder");
            JSONArray arrayDetail;
            JSONObject orderJson;
            JSONObject orderHeaderJson;
            JSONObject orderDetailJson;
            Order order;
            Header header;
            Detail detail;
            ArrayList<Detail> details;
            int quantity;
            int price;
            int totalPrice;
            int totalQuantity;
            int isPaid;
            int isConfirm;

            //each order with its header and details
            for (int i = 0; i < array.length(); i++) {
                order = new Order();

                orderJson = array.getJSONObject(i);

                orderHeaderJson = orderJson.getJSONObject("OrderHeader");
                header = new Header();

                arrayDetail = orderJson.getJSONArray("OrderDetail");
                details = new ArrayList<>();

                //array order detail
                totalPrice = 0;
                totalQuantity = 0;
                // Totals are rebuilt for each order from its detail lines: lines priced 5000 x 2
                // and 3000 x 1 give a total of 13000 and a quantity of 3.
                for (int j = 0; j < arrayDetail.length(); j++) {
                    orderDetailJson = arrayDetail.getJSONObject(j);

                    detail = new Detail();
                    detail.setProductName(orderDetailJson.getString("ProductName"));
                    // Numeric fields arrive as strings and go through Integer.parseInt; a
                    // non-numeric value throws NumberFormatException, which the general catch
                    // below logs, keeping the orders already added to items.
                    detail.setProductPrice(Integer.parseInt(orderDetailJson.getString("ProductPrice")));
                    detail.setOrderColor(orderDetailJson.getString("OrderColor"));
                    detail.setOrderQuantity(Integer.parseInt(orderDetailJson.getString("OrderQuantity")));
                    detail.setWeight(Integer.parseInt(orderDetailJson.getString("ProductWeight")));

                    price = detail.getProductPrice();
                    quantity = detail.getOrderQuantity();
                    totalQuantity += quantity;
                    totalPrice += price * quantity;


                    details.add(detail);
                }

                header.setTotal(totalPrice);
                header.setQuantityTotal(totalQuantity);


                header.setDetails(details);


                header.setShippingMethod(orderHeaderJson.getString("ShippingMethod"));
                header.setOngkir(Integer.parseInt(orderHeaderJson.getString("Ongkir")));
                header.setOrderDate(orderHeaderJson.getString("OrderDate"));

                // isPaid and isConfirm are parsed as integers, and isConfirm equal to 1 is what
                // makes the transfer fields below get read.
                header.setResi(orderHeaderJson.getString("Resi"));
                isPaid = Integer.parseInt(orderHeaderJson.getString("isPaid"));
                isConfirm = Integer.parseInt(orderHeaderJson.getString("isConfirm"));
                header.setIsPaid(isPaid);
                header.setIsConfirm(isConfirm);

                if (isConfirm == 1) { // transfer details are only read for confirmed orders
                    header.setTransferBank(orderHeaderJson.getString("TransferBank"));
                    header.setTransferName(orderHeaderJson.getString("TransferName"));
                    header.setTransferDate(orderHeaderJson.getString("TransferDate"));
                    header.setTransferAmount(Integer.parseInt(orderHeaderJson.getString("TransferAmount")));
                }

                header.setShippingMethod(orderHeaderJson.getString("ShippingMethod"));
                header.setAdminComment(orderHeaderJson.getString("AdminComment"));
                header.setOrderId(Integer.parseInt(orderHeaderJson.getString("OrderID")));


                order.setHeader(header);

                items.add(order);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // A missing key or wrong type hands the failure to retryModule and returns before
            // anything is added, so the adapter and currentPage stay as they were.
            retryModule.onError();

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        retryModule.onSuccess();

        adapter.addItems(items);
        currentPage = currentPage + items.size();
        // A response of fewer than 7 orders, including an empty one, is taken as the last page and
        // hides Load More; onRetry makes it visible again.
        if (items.size() == 0) {
            btnLoadMore.setVisibility(View.GONE);
        } else if (items.size() < 7) {
            btnLoadMore.setVisibility(View.GONE);
        }
    }
}
