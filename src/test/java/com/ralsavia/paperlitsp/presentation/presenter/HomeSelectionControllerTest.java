package com.ralsavia.paperlitsp.presentation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeFeedFragment;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home's selection bar (tab "home"), its header channels, and the digital content's category chips. */
@RunWith(RobolectricTestRunner.class)
public class HomeSelectionControllerTest {

    private BackendStandIn backend;
    private PPNativeHomeActivity home;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        StandInSession.bindBillingService();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void homeBarListsThePublicationsAndATapShowsTheIssuesOfOne() throws Exception {
        startHome();
        StandInSession.idleUntil(() -> bar().getChildCount() == 3);
        assertEquals(Arrays.asList("The Morning Ledger", "Harbour Weekly", "Trail & Summit"), items());
        // The first entry starts selected without any tap.
        assertTrue(bar().getChildAt(0).isSelected());

        bar().getChildAt(1).performClick();
        assertTrue(bar().getChildAt(1).isSelected());
        assertFalse(bar().getChildAt(0).isSelected());
        TabLayout tabs = home.findViewById(R.id.publication_tabs);
        // Publication tabs carry the publication id as their tag; this waits until the selected
        // tab is "102", the one the tapped second entry should open.
        StandInSession.idleUntil(() -> "102".equals(tabs.getTabAt(tabs.getSelectedTabPosition()).getTag()));
    }

    @Test
    public void headersOnListTheEnabledChannelsAndATapShowsThatChannelsHomeFeed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stored app version is read, with -1 if none is stored, and written back together
        // with a saved configuration that turns headers on.
        int version = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getInt("SPConfiguration.appVersion", -1);
        context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit().putInt("SPConfiguration.appVersion", version)
                .putString("SPConfiguration.savedConfiguration", "{\"headers\":{\"enabled\":true}}").commit();
        // The graph is rebuilt after the preferences are written, so its configuration sees the
        // headers setting before the home starts.
        DependencyInjector.init(context, new RalsaviaConfiguration(context, DisplayType.DISPLAY_PHONE));
        startHome();
        // With headers on, the bar lists the two enabled channels instead of the three
        // publications.
        StandInSession.idleUntil(() -> bar().getChildCount() == 2);
        assertEquals(Arrays.asList("Top stories", "Weekend"), items());

        bar().getChildAt(1).performClick();
        // The wait passes only once the container holds the Weekend feed with its view inflated
        // and three items laid out.
        StandInSession.idleUntil(() -> feed() != null && feed().getView() != null
                && ((ViewGroup) feed().getView().findViewById(R.id.home_feed_items)).getChildCount() == 3);
        assertEquals("Weekend", ((TextView) feed().getView().findViewById(R.id.home_feed_title)).getText().toString());
        assertTrue(bar().getChildAt(1).isSelected());
    }

    @Test
    public void aPublicationWithoutANameIsListedUnderItsId() throws Exception {
        startHome();
        StandInSession.idleUntil(() -> bar().getChildCount() == 3);
        // Hand-built list whose second publication has a null name.
        PublicationList publications = new PublicationList();
        publications.add(new PublicationModel("101", "The Morning Ledger"));
        publications.add(new PublicationModel("104", null));
        // "104" is passed as the publication to select; the third argument is null.
        new HomeSelectionController(home).onPublicationsUpdated(publications, "104", null);
        // The list replaces the three loaded entries, and the unnamed publication is shown by its
        // id "104".
        assertEquals(Arrays.asList("The Morning Ledger", "104"), items());
        assertTrue(bar().getChildAt(1).isSelected());
    }

    @Test
    public void aChipShowsItsCategorysPublicationsAndTheHighlightMovesToIt() throws Exception {
        startHome();
        new DigiContentNavigator().openMagazine(home);
        // At least three chips are needed because the chip at position 2 is tapped below.
        StandInSession.idleUntil(() -> chips() != null && chips().getChildCount() >= 3);
        // A chip counts as highlighted when its text colour is accent_tint_color_1, as checked in
        // highlighted().
        assertTrue(highlighted(0));
        chip(2).performClick();
        StandInSession.idleUntil(() -> highlighted(2));
        assertFalse(highlighted(0));
        assertEquals("Sport", chip(2).getText().toString());
        ViewPager2 pager = home.findViewById(R.id.digi_content_pager);
        // The pager index follows the chip position: tapping chip 2 shows page 2.
        assertEquals(2, pager.getCurrentItem());
        StandInSession.idleUntil(() -> page(pager) != null && page(pager).getView() != null);
        RecyclerView list = page(pager).getView().findViewById(R.id.publication_selection_list);
        // The Sport page lists two publications, with Harbour Weekly first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Harbour Weekly", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    /** The home's page once the channel tapped shows. */
    private Fragment feed() {
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // Returns null until the container shows a HomeFeedFragment titled "Weekend", so the
        // earlier feed does not end the wait too soon.
        return page instanceof HomeFeedFragment && "Weekend".equals(page.getArguments().getString("title")) ? page : null;
    }

    private void startHome() {
        home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
    }

    private ViewGroup bar() {
        // Entries are the children of the bar container's first child, not of the container
        // itself.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_selection_bar)).getChildAt(0);
    }

    private List<String> items() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar().getChildCount(); i++) {
            titles.add(((TextView) bar().getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private RecyclerView chips() {
        return home.findViewById(R.id.digi_content_chips);
    }

    private Button chip(int position) {
        return chips().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chipButton);
    }

    private boolean highlighted(int position) {
        // The holder check comes first because a position that is not laid out has no view holder,
        // and chip() would then fail.
        return chips().findViewHolderForAdapterPosition(position) != null
                && chip(position).getCurrentTextColor() == home.getColor(R.color.accent_tint_color_1);
    }

    /** ViewPager2's page fragment, tagged "f" + its item id by FragmentStateAdapter. */
    private Fragment page(ViewPager2 pager) {
        return home.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }
}
