/*
 * Tests the VPN_Checker extension under Robolectric against a local HTTPS server that reports the
 * caller's address and answers proxy queries, marking as VPN exits only the addresses it was
 * started with. Each test starts that server and then calls check(), which runs one VPN_Checker
 * call, drains the main looper and returns the event names the screen recorded. AsyncTasks run
 * inline unless a test overrides that, so the lookup and the query finish while the looper is
 * drained. tearDown stops the server, which frees port 443 for the next start.
 */
package yt.DeepHost.VPN_Checker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;

import com.google.appinventor.components.runtime.*;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.WebServices;

@RunWith(RobolectricTestRunner.class)
public class VPN_CheckerTest {
    /** A screen whose blocks record the events they receive. */
    public static class Screen extends Form {
        /**
         * check() clears this list before each call, so the list it returns holds only the events
         * raised by that one call.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void dispatchEvent(Component component, String eventName, Object... args) {
            // Only the event name is kept; the arguments are dropped, so tests compare names
            // alone.
            events.add(eventName);
        }
    }

    private Screen screen;
    private VPN_Checker checker;
    private WebServices services;

    @Before
    public void setUp() {
        // Running each AsyncTask body directly on the calling thread makes the network work finish
        // without background threads to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = Robolectric.buildActivity(Screen.class).create().get();
        checker = new VPN_Checker(screen);
    }

    @After
    public void tearDown() {
        // services is still null in a test that never starts the server, such as
        // unreachableServicesRaiseNoEvent, so there is nothing to stop.
        if (services != null) {
            services.stop();
        }
    }

    private void startServices(String... vpnExits) throws Exception {
        services = new WebServices(vpnExits);
        services.start();
    }

    private List<String> check() {
        screen.events.clear();
        checker.VPN_Checker();
        // idleFor advances the paused looper's clock by 9 s, so work posted with a delay runs
        // before the events are read, such as the 4 s lookup in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return screen.events;
    }

    @Test
    public void vpnCheckerRaisesTheVerdictWithAToast() throws Exception {
        startServices("10.8.0.1");
        // A lookup of 4 s: the query waits for the address that it finds
        ShadowPausedAsyncTask.overrideExecutor(
                task -> new Handler(Looper.getMainLooper()).postDelayed(task, 4000));
        assertEquals(List.of("VPN_Disconnected"), check());
        assertEquals("VPN Disconnected", ShadowToast.getTextOfLatestToast());
        // The first server still holds port 443, so it must be stopped before a second one is
        // started.
        tearDown();
        startServices("10.8.0.1", "127.0.0.1");
        assertEquals(List.of("VPN_Connected"), check());
        assertEquals("VPN Connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiKeyIsTheKeySentAndPastItsDailyQueriesTheLimitIsFinished() throws Exception {
        startServices();
        // Pre-loading 1000 queries for this key makes the next one count 1001, above the limit, so
        // the server answers "denied".
        services.queries.put("spent", 1000);
        checker.API_Key("spent");
        assertEquals(List.of("Today_Limit_Finish"), check());
        assertEquals("Today Limit Finish", ShadowToast.getTextOfLatestToast());
        // The key "fresh" has no count yet, so its query gets a normal answer.
        checker.API_Key("fresh");
        assertEquals(List.of("VPN_Disconnected"), check());
    }

    @Test
    public void getIpIsEmptyUntilALookupAndTheAddressAfter() throws Exception {
        startServices();
        assertEquals("", checker.Get_IP());
        check();
        assertEquals("127.0.0.1", checker.Get_IP());
    }

    @Test
    public void unreachableServicesRaiseNoEvent() {
        // No server was started, so both requests fail; the test expects no event, no toast and an
        // empty address.
        assertEquals(List.of(), check());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", checker.Get_IP());
    }
}
