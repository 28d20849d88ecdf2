/*
 * Searches a store category's products and pages through the results. A submitted query resets the
 * offset and the list, then asks StoreWS for ready-stock or PO products depending on the type
 * extra. Each JSON reply is parsed, appended to the adapter, and advances currentPage. The footer
 * button and RetryModule both send the same request again with the current offset and query, so a
 * failed page is retried rather than skipped. Tapping an item opens its detail screen.
 */
package com.velmetec.wawa;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.velmetec.wawa.adapter.ListProductAdapter;
import com.velmetec.wawa.model.GetProductResponse;
import com.velmetec.wawa.model.Product;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements StoreWS.Callback, RetryModule.Listener, SearchView.OnQueryTextListener {

    private ListView listView;
    private Button btnLoadMore;
    private ListProductAdapter adapter;
    /**
     * Trimmed text of the last submitted search. Load-more and retry reuse it so that later pages
     * match the first.
     */
    private String query = "";
    /**
     * An item offset, not a page index. It grows by the number of products each reply returns,
     * e.g. 0, then 10 after a 10-item reply, and is sent unchanged with the next request.
     */
    private int currentPage = 0;
    private RetryModule retryModule;
    private StoreWS storeWS;
    private int storeCategoryId;
    /**
     * Overwritten in onCreate. A missing extra makes it null, and then every request goes to
     * getProductPO, because only the exact string "ready" selects getProductReady.
     */
    private String type = "ready";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to 0 when the launching intent carries no category id.
        storeCategoryId = getIntent().getIntExtra("storecategoryid", 0);
        Log.v("test2", storeCategoryId+"");
        type = getIntent().getStringExtra("type");

        listView = (ListView) findViewById(R.id.listView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null, false);
        btnLoadMore = (Button) footerView.findViewById(R.id.btnLoadMore);
        // Added as a non-selectable footer, so item positions still map directly to adapter
        // indices.
        listView.addFooterView(footerView, null, false);

        retryModule = new RetryModule(findViewById(R.id.layoutRetry), this);

        adapter = new ListProductAdapter(this);
        listView.setAdapter(adapter);

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until onResponse enables it again, so no second
                // request for the same offset starts while one is pending.
                btnLoadMore.setText("Loading...");
                btnLoadMore.setEnabled(false);
                if("ready".equals(type)) {
                    storeWS.getProductReady(storeCategoryId, currentPage, query, SearchActivity.this);
                }else {
                    storeWS.getProductPO(storeCategoryId, currentPage, query, SearchActivity.this);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Product product = adapter.getItem(position);

                Intent intent = new Intent(SearchActivity.this, DetailProductActivity.class);
                intent.putExtra("data", product);
                startActivity(intent);
            }
        });

        storeWS = new StoreWS(this);
        // Nothing is requested here. The list stays empty and load-more stays disabled with no
        // label until the first query is submitted.
        retryModule.onSuccess();
        btnLoadMore.setText(null);
        btnLoadMore.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        // Expands the search field at once instead of showing only the icon, so the user can type
        // right away.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation behaves like Back; the item is still passed to super afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        retryModule.onError();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Enabled again on every reply, including one that fails to parse, so the next load-more
        // can repeat the request.
        btnLoadMore.setText("Load More");
        btnLoadMore.setEnabled(true);

        GetProductResponse pr = null;
        try {
            pr = new GetProductResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            retryModule.onError();
            return;
        }

        retryModule.onSuccess();

        List<Product> products = pr.getProducts();
        // An empty page marks the end of the results. The footer button is hidden and currentPage
        // is left as it is.
        if(products.size() == 0)
            btnLoadMore.setVisibility(View.GONE);
        else {
            adapter.addItems(products);
            currentPage += products.size();
        }
    }

    /**
     * Repeats the last request with the same offset and query as the one that failed.
     */
    @Override
    public void onRetry() {
        if("ready".equals(type)) {
            storeWS.getProductReady(storeCategoryId, currentPage, query, SearchActivity.this);
        }else {
            storeWS.getProductPO(storeCategoryId, currentPage, query, SearchActivity.this);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        // The emptiness check runs before trimming. A submission of only spaces therefore passes
        // and searches with an empty query.
        if(!s.isEmpty()) {
            // Clears any error state, rewinds the offset, empties the list and shows Load More
            // again before the new search, so the previous results are not mixed in.
            retryModule.restart();
            currentPage = 0;
            adapter.clear();
            btnLoadMore.setVisibility(View.VISIBLE);
            query = s.trim();
            if("ready".equals(type)) {
                storeWS.getProductReady(storeCategoryId, currentPage, query, SearchActivity.this);
            }else {
                storeWS.getProductPO(storeCategoryId, currentPage, query, SearchActivity.this);
            }
            return true;
        }
        return false;
    }

    /**
     * Returning false leaves typing to the SearchView's default handling; searches start only on
     * submit.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }
}
