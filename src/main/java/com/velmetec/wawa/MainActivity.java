/*
 * The activity builds the web-service client, the DAO and the drawer list in onCreate, then shows
 * row 0 only on a first start. showMenu turns a row position into a fragment by its class name
 * through the fragment factory, swaps it into the container, marks the row, sets the title and
 * closes the drawer. The drawer toggle is synced after onPostCreate and is given configuration
 * changes and home-button taps, so its icon and open state keep matching the drawer.
 */
package com.velmetec.wawa;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.velmetec.wawa.adapter.NavigationDrawerAdapter;
import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.fragment.BiodataFragment;
import com.velmetec.wawa.fragment.ContactFragment;
import com.velmetec.wawa.fragment.HowToOrderFragment;
import com.velmetec.wawa.fragment.ListOrderHistoryFragment;
import com.velmetec.wawa.fragment.ListOrderRecapFragment;
import com.velmetec.wawa.fragment.POProductFragment;
import com.velmetec.wawa.fragment.ReadyProductFragment;
import com.velmetec.wawa.fragment.RekapOrderFragment;
import com.velmetec.wawa.fragment.ResiFragment;
import com.velmetec.wawa.webservice.StoreWS;

/**
 * The main screen: a navigation drawer whose rows each show one fragment. The fragments share this
 * screen's StoreWS and StoreDAO (BaseNavFragment); the DAO is closed when the screen goes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Parallel arrays, one entry per drawer row: title, icon and the fragment it shows.
     */
    private static final int[] MENU_TITLES = {R.string.nav_ready, R.string.nav_po, R.string.nav_rekap,
            R.string.nav_unpaid, R.string.nav_history, R.string.nav_resi, R.string.nav_biodata,
            R.string.nav_contact, R.string.nav_how_to_order};
    /**
     * MENU_ICONS and MENU_FRAGMENTS must each hold as many entries as MENU_TITLES, nine here,
     * because showMenu and the adapter read all of them at the same position.
     */
    private static final int[] MENU_ICONS = {R.drawable.ic_ready, R.drawable.ic_po, R.drawable.ic_rekap,
            R.drawable.ic_unpaid, R.drawable.ic_history, R.drawable.ic_resi, R.drawable.ic_biodata,
            R.drawable.ic_contact, R.drawable.ic_how_to_order};
    /**
     * Each class is created by name through the fragment factory, so each needs a public
     * no-argument constructor.
     */
    private static final Class<?>[] MENU_FRAGMENTS = {ReadyProductFragment.class, POProductFragment.class,
            RekapOrderFragment.class, ListOrderRecapFragment.class, ListOrderHistoryFragment.class,
            ResiFragment.class, BiodataFragment.class, ContactFragment.class, HowToOrderFragment.class};

    /**
     * Both are created once per activity instance in onCreate, and the fragments reach them
     * through the getters below.
     */
    private StoreWS storeWS;
    private StoreDAO storeDAO;
    private DrawerLayout drawerLayout;
    private ListView listDrawer;
    private NavigationDrawerAdapter drawerAdapter;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        storeWS = new StoreWS(this);
        storeDAO = new StoreDAO(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        listDrawer = (ListView) findViewById(R.id.listDrawer);
        drawerAdapter = new NavigationDrawerAdapter(MENU_TITLES, MENU_ICONS);
        listDrawer.setAdapter(drawerAdapter);
        listDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(position);
            }
        });

        // The two strings are read by accessibility services to announce the drawer opening and
        // closing.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Shows the home button, which the toggle draws as the drawer icon and handles in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment that was shown, so replacing
        // it with row 0 here would drop the user's place.
        if (savedInstanceState == null) {
            showMenu(0);
        }
    }

    /**
     * The position must be from 0 to 8. Any other value goes past the end of the arrays.
     */
    private void showMenu(int position) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), MENU_FRAGMENTS[position].getName());
        // The fragment is created anew on each tap, even for the row already shown, and replace
        // drops whatever the container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Keeps the drawer's highlighted row equal to the fragment shown, also for the start call
        // with row 0.
        drawerAdapter.setCheckedPosition(position);
        setTitle(MENU_TITLES[position]);
        drawerLayout.closeDrawer(listDrawer);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing here, after the saved state is restored, makes the icon match whether the drawer
        // came back open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home tap to open or close the drawer; other items go to the
        // default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public StoreWS getStoreWS() {
        return storeWS;
    }

    public StoreDAO getStoreDAO() {
        return storeDAO;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the StoreDAO created in onCreate.
        storeDAO.close();
    }
}
