/*
 * Checks the ready-stock and pre-order product pages and the search screen against the local store
 * server. Each category is a page fragment inside the shown drawer fragment, found by categoryList
 * from its storecategoryid argument. Pages show ten products at first and fetch more either when
 * the last row is selected or on Load More. failNextPageThenRetry makes that fetch fail once, to
 * see Retry bring back the first page. Opening a product starts DetailProductActivity with the
 * product as the data extra.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.model.Product;
import com.velmetec.wawa.model.StoreCategory;
import com.velmetec.wawa.view.SlidingTabLayout;

import java.util.List;

import org.junit.Test;

/** Jobs 5, 6 and 7: the ready-stock and pre-order lists of each category, and the search. */
public class ProductsTest extends JobHarness {

    /** The list of the product page shown for that category. */
    static ListView categoryList(Fragment products, int categoryId) {
        // The products fragment's child fragments are the category pages; the first one whose
        // argument matches is used.
        for (Fragment page : products.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("storecategoryid") == categoryId) {
                return page.getView().findViewById(R.id.listView);
            }
        }
        // No match fails the test instead of returning null.
        throw new AssertionError("no page for category " + categoryId);
    }

    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Lets the list's next page fail and retries: the first page alone shows again. */
    private void failNextPageThenRetry(ListView list, Runnable nextPage) throws Exception {
        // The list's parent is the page view, which holds the Retry button and layout that
        // failThenRetry looks up.
        failThenRetry((View) list.getParent(), nextPage);
        // Retry reloads from the start, so exactly the ten rows of the first page are shown.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void readyListShowsCategoryTabsAndOpensProduct() {
        MainActivity main = openMain();
        Fragment ready = showRow(main, 0);
        SlidingTabLayout tabs = main.findViewById(R.id.slidingtabs);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // There are three tabs, and the second is titled Hijab.
        assertEquals(3, strip.getChildCount());
        assertEquals("Hijab", ((android.widget.TextView) strip.getChildAt(1)).getText().toString());
        // Clicking a tab moves the pager to that page and marks the tab selected.
        strip.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());

        ListView list = categoryList(ready, 1);
        awaitRows(list, 10);
        assertEquals("Gamis Nusaibah", row(list, 0, R.id.txtName));
        assertEquals("IDR 205000", row(list, 0, R.id.txtPrice));
        // Row 4 shows the new marker; row 5 hides it but keeps its space, as INVISIBLE does.
        assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.txtNew).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(5, null, list).findViewById(R.id.txtNew).getVisibility());

        clickRow(list, 1);
        // The product travels as a Serializable extra named data.
        Product product = (Product) awaitStarted(DetailProductActivity.class).getSerializableExtra("data");
        assertEquals("Gamis Halimah", product.getProductName());
    }

    @Test
    public void readyListLoadsNextPageNearTheEndAndHidesTabsForOneCategory() throws Exception {
        MainActivity main = openMain();
        ListView list = categoryList(showRow(main, 0), 1);
        awaitRows(list, 10);
        // Selecting the last of the ten rows asks for the next page; the first attempt fails while
        // the server is stopped.
        failNextPageThenRetry(list, () -> list.setSelection(9));
        list.setSelection(9);
        // The second attempt adds two rows, so the list holds twelve.
        awaitRows(list, 12);
        assertEquals("Gamis Aisyah", row(list, 11, R.id.txtName));

        // The splash runs again only to get the intent for the main screen.
        start(SplashActivity.class);
        Intent mainIntent = awaitStarted(MainActivity.class);
        StoreDAO storeDAO = new StoreDAO(app);
        List<StoreCategory> categories = storeDAO.getStoreCategories();
        // The stored categories are replaced by the second one alone after the splash has asked
        // for the main screen, so the new main screen reads a single category.
        storeDAO.clearAll();
        storeDAO.insert(categories.subList(1, 2));
        MainActivity single = start(MainActivity.class, mainIntent);
        // With one category the tab strip is gone, and its only page, category 2, lists three
        // products.
        assertEquals(View.GONE, single.findViewById(R.id.slidingtabs).getVisibility());
        awaitRows(categoryList(showRow(single, 0), 2), 3);
    }

    @Test
    public void preOrderListHidesLoadMoreAfterShortPageAndOpensDetailWithoutOrdering() throws Exception {
        MainActivity main = openMain();
        Fragment preOrders = showRow(main, 1);
        ListView list = categoryList(preOrders, 1);
        // Category 1 has two pre-orders, fewer than a page of ten, so its Load More is hidden, as
        // checked below.
        awaitRows(list, 2);
        ListView hijab = categoryList(preOrders, 2);
        awaitRows(hijab, 10);
        View loadMore = hijab.findViewById(R.id.btnLoadMore);
        failNextPageThenRetry(hijab, loadMore::performClick);
        loadMore.performClick();
        await(() -> loadMore.getVisibility() == View.GONE);
        // The Load More after the retry finds nothing more: the count stays at ten and the button
        // hides.
        assertEquals(10, hijab.getAdapter().getCount() - hijab.getFooterViewsCount());

        assertEquals("Gamis Couple Ibu Anak", row(list, 0, R.id.txtName));
        assertEquals(View.GONE, list.findViewById(R.id.btnLoadMore).getVisibility());

        clickRow(list, 1);
        Intent intent = awaitStarted(DetailProductActivity.class);
        // Pre-order rows open the detail with PO true, where the ordering controls are hidden and
        // saving the picture is offered.
        assertTrue(intent.getBooleanExtra("PO", false));
        DetailProductActivity detail = start(DetailProductActivity.class, intent);
        await(() -> text(detail, R.id.txtPrice).equals("IDR 350000"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnOrder).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.edtQuantity).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnSavePicture).getVisibility());
    }

    /**
     * Searches the view tree depth-first for the first SearchView, and returns null when there is
     * none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchListsMatchesPagesAndRestartsOnNewQuery() {
        MainActivity main = openMain();
        categoryList(showRow(main, 0), 1);
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent intent = awaitStarted(SearchActivity.class);
        // The search screen receives the current tab's category, 1.
        assertEquals(1, intent.getIntExtra("storecategoryid", 0));
        SearchActivity search = start(SearchActivity.class, intent);
        // Idle finishes pending main-thread work before the view tree is searched for the
        // SearchView.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView field = searchView(search.getWindow().getDecorView());
        ListView list = search.findViewById(R.id.listView);

        View loadMore = list.findViewById(R.id.btnLoadMore);
        // Submitting runs the search: three matches fill less than a page, and Load More then
        // hides after finding no more.
        field.setQuery("yyah", true);
        awaitRows(list, 3);
        loadMore.performClick();
        await(() -> loadMore.getVisibility() == View.GONE);

        // A new query starts the list over instead of adding to it: ten rows, with Load More shown
        // again.
        field.setQuery("gamis", true);
        awaitRows(list, 10);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        // The next page adds two rows, and a further Load More hides the button.
        awaitRows(list, 12);
        loadMore.performClick();
        await(() -> loadMore.getVisibility() == View.GONE);

        // The leading space and the mixed case still match exactly one product.
        field.setQuery(" gamis AISYAH", true);
        awaitRows(list, 1);
        assertEquals("Gamis Aisyah", row(list, 0, R.id.txtName));
        clickRow(list, 0);
        assertEquals(1, ((Product) awaitStarted(DetailProductActivity.class).getSerializableExtra("data")).getProductId());
        // The click started nothing besides that one detail.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
