/*
 * Lists pre-order products for one store category, read from the "storecategoryid" argument, and
 * pages through storeWS.getProductPO, with results coming back to onResponse or onErrorResponse.
 * The first request goes out in onActivityCreated at offset 0. The Load More footer then asks for
 * the next offset, and onRetry clears the adapter and restarts at 0. Responses are parsed by
 * GetProductResponse and appended. Tapping a product opens its detail screen flagged as pre-order,
 * and the search menu opens a search for the same category with type "po".
 */
package com.velmetec.wawa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velmetec.wawa.DetailProductActivity;
import com.velmetec.wawa.R;
import com.velmetec.wawa.SearchActivity;
import com.velmetec.wawa.adapter.ListProductAdapter;
import com.velmetec.wawa.model.GetProductResponse;
import com.velmetec.wawa.model.Product;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPOProductFragment extends BaseNavFragment implements RetryModule.Listener,
        StoreWS.Callback {
    private ListView listView;
    private Button btnLoadMore;
    private RetryModule retryModule;
    private ListProductAdapter adapter;

    /**
     * Read from the arguments in onActivityCreated, so the fragment has to be created with an
     * arguments Bundle holding "storecategoryid".
     */
    private int storeCategoryId;
    /**
     * Row offset rather than a page number: each response adds its product count, so two responses
     * of 10 make the next request ask for offset 20.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_product, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        View footer = inflater.inflate(R.layout.footer_load_more, null, false);
        btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
        // Not selectable, so footer taps never reach onItemClick, and without a header view list
        // positions match adapter indices.
        listView.addFooterView(footer, null, false);

        listView.setEmptyView(view.findViewById(R.id.empty_view));

        retryModule = new RetryModule(view.findViewById(R.id.layoutRetry), this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which is what adds the search item
        // handled in onOptionsItemSelected.
        setHasOptionsMenu(true);

        storeCategoryId = getArguments().getInt("storecategoryid");

        adapter = new ListProductAdapter(getActivity());
        listView.setAdapter(adapter);

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLoadMore.setText("Loading...");
                // The button stays disabled until onResponse or onErrorResponse re-enables it, so
                // one offset is not requested twice.
                btnLoadMore.setEnabled(false);

                storeWS.getProductPO(storeCategoryId, currentPage, "", ListPOProductFragment.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = adapter.getItem(position);

                Intent intent = new Intent(getActivity(), DetailProductActivity.class);
                intent.putExtra("data", product);
                // Tells the detail screen that this product came from the pre-order list rather
                // than the ready-stock one.
                intent.putExtra("PO", true);
                startActivity(intent);
            }
        });

        currentPage = 0;
        storeWS.getProductPO(storeCategoryId, 0, "", this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.product_ready, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("storecategoryid", storeCategoryId);
            intent.putExtra("type", "po");
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetry() {
        // The next request starts again from offset 0, with the rows already shown cleared.
        adapter.clear();
        currentPage = 0;
        storeWS.getProductPO(storeCategoryId, 0, "", this);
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

        GetProductResponse productResponse;

        try {
            // A JSONException while parsing hands the failure to retryModule and returns, leaving
            // the adapter and currentPage unchanged.
            productResponse = new GetProductResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();

            retryModule.onError();

            return;
        }

        retryModule.onSuccess();

        List<Product> items = productResponse.getProducts();
        adapter.addItems(items);
        currentPage = currentPage + items.size();
        // A response of fewer than 10 products, including none, is treated as the last page and
        // hides Load More.
        if (items.size() == 0) {
            btnLoadMore.setVisibility(View.GONE);
        } else if (items.size() < 10) {
            btnLoadMore.setVisibility(View.GONE);
        }
    }
}
