/*
 * Checks with Robolectric that, after a log-in, each of the four bottom tabs of MainActivity moves
 * the home ViewPager to its own page, and that the fragment on that page shows text taken from the
 * StubServer's answers. openTab works the tab bar on the activity that is on top of the Screen and
 * settles. It then checks the pager index, finds the page's fragment by its class in the support
 * FragmentManager, and joins that fragment's texts into one string.
 */
package com.torsator.crm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.home.fragment.CallFragment;
import com.torsator.crm.home.fragment.ClientFragment;
import com.torsator.crm.home.fragment.HomeFragment;
import com.torsator.crm.home.fragment.MineFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Runs once before the class so the app's requests reach a StubServer; the returned server is
     * not kept because these checks only read the screens.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Taps a bottom tab and returns the texts that its page shows. */
    private static String openTab(Screen screen, int tab, int page, Class<? extends Fragment> type) throws Exception {
        // The cast assumes the top activity is a FragmentActivity, which holds once a log-in has
        // reached MainActivity.
        FragmentActivity main = (FragmentActivity) screen.top();
        ((BottomNavigationView) main.findViewById(R.id.rootTabbar)).setSelectedItemId(tab);
        // Settling comes before any read, so the page switch and the fragment's content are in
        // place when they are inspected.
        screen.settle();
        // Ties each tab to its pager index, so a tab wired to the wrong page fails here even when
        // its text would match.
        assertEquals(page, ((ViewPager) main.findViewById(R.id.home_viewPager)).getCurrentItem());
        // The fragment is chosen by class, not by position, so the order in which the manager
        // lists fragments does not matter; the first match wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return String.join("\n", Screen.texts(fragment.getView()));
            }
        }
        // Reached when no fragment of the type is attached, so the failure names the class instead
        // of ending in a NullPointerException.
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void fourTabsShowWhatTheServerAnswered() throws Exception {
        Screen screen = new Screen();
        assertTrue(screen.logIn() instanceof MainActivity);

        assertTrue(openTab(screen, R.id.call, 1, CallFragment.class).contains("五月建材客户"));
        assertTrue(openTab(screen, R.id.client, 2, ClientFragment.class).contains("张三"));
        assertTrue(openTab(screen, R.id.mine, 3, MineFragment.class).contains("13800000000"));
        // Home is opened last, going from index 3 back to 0; the newlines around 36 make it match
        // only a line that is exactly that number, not one such as 136.
        assertTrue(openTab(screen, R.id.home, 0, HomeFragment.class).contains("\n36\n"));
    }
}
