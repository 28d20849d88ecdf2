/*
 * Lists ready-stock products for one store category and pages through storeWS.getProductReady as
 * the user scrolls, rather than through the button. onScroll requests the next offset when the end
 * of the list comes near. isGettingData is set before each request and cleared in onResponse,
 * which keeps a single scroll-driven request in flight at a time. currentPage counts the rows
 * received so far and is sent as the next offset, and onRetry clears the adapter and restarts at
 * 0. Tapping a product opens its detail screen, and the search menu opens a search for the same
 * category with type "ready".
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
import android.widget.AbsListView;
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

public class ListReadyProductFragment extends BaseNavFragment implements RetryModule.Listener,
        StoreWS.Callback, AbsListView.OnScrollListener {
    private ListView listView;
    private Button btnLoadMore;
    private RetryModule retryModule;
    private ListProductAdapter adapter;

    private int storeCategoryId;
    /**
     * Offset in rows, grown by each response's product count; for example, two responses of 10
     * make the next scroll request offset 20.
     */
    private int currentPage = 0;

    /**
     * Keeps onScroll from starting duplicate requests while one is pending; it is set in
     * onActivityCreated and onScroll, and cleared in onResponse.
     */
    private boolean isGettingData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_product, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        View footer = inflater.inflate(R.layout.footer_load_more, null, false);
        btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
        listView.addFooterView(footer, null, false);

        listView.setEmptyView(view.findViewById(R.id.empty_view));

        retryModule = new RetryModule(view.findViewById(R.id.layoutRetry), this);
        // The footer button starts hidden, so scrolling, not Load More, is what drives paging in
        // this list.
        btnLoadMore.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Read from the arguments, so the fragment has to be created with a Bundle holding
        // "storecategoryid".
        storeCategoryId = getArguments().getInt("storecategoryid");

        adapter = new ListProductAdapter(getActivity());
        listView.setAdapter(adapter);

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLoadMore.setText("Loading...");
                btnLoadMore.setEnabled(false);

                storeWS.getProductReady(storeCategoryId, currentPage, "", ListReadyProductFragment.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = adapter.getItem(position);

                Intent intent = new Intent(getActivity(), DetailProductActivity.class);
                intent.putExtra("data", product);
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(this);

        // Set before the first request so that scroll events during the initial load do not
        // request offset 0 a second time.
        isGettingData = true;
        currentPage = 0;
        storeWS.getProductReady(storeCategoryId, 0, "", this);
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
            intent.putExtra("type", "ready");
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetry() {
        adapter.clear();
        currentPage = 0;
        storeWS.getProductReady(storeCategoryId, 0, "", this);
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

        // Cleared before parsing, so the next scroll near the end can ask again even if this
        // response fails to parse.
        isGettingData = false;

        btnLoadMore.setText("Load More");
        btnLoadMore.setEnabled(true);

        GetProductResponse productResponse;

        try {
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
        // A response of fewer than 10 products, including none, hides the footer button, which was
        // already hidden from the start.
        if (items.size() == 0) {
            btnLoadMore.setVisibility(View.GONE);
        } else if (items.size() < 10) {
            btnLoadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // load the next page when the list is scrolled close to its end
        if (view.getId() == R.id.listView) {
            // totalItemCount includes the footer. With 20 products plus the footer, the total is
            // 21, and a first visible index of 10 with 6 rows visible gives 16 >= 16, so a request
            // is made at offset currentPage. A total of 10 or fewer never triggers a request.
            if (totalItemCount > 10 && (firstVisibleItem + visibleItemCount >= totalItemCount - 5) && !isGettingData) {
                isGettingData = true;
                storeWS.getProductReady(storeCategoryId, currentPage, "", this);
            }
        }

    }
}
