/*
 * Drives the app's screens under Robolectric against a MockWebServer. The server's dispatcher
 * answers from the answers map and can be held back with the hold latch. Each test fills answers,
 * starts the splash or MainActivity, and uses await to pump the main looper while replies arrive
 * from network threads. Shared helpers build channel and ads JSON, read the current snackbar, set
 * the shadow network state, find the navigation host's current fragment and open a channel by
 * tapping its icon.
 */
package com.galberix.watchtv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The jobs of the app, from its screens as the app joins them, against a server at the base URL's port. */
@RunWith(RobolectricTestRunner.class)
public class WatchTvTest {
    /**
     * This is the exact path and query the app requests for the channel list. Answers are keyed by
     * it, so any change to that request turns the reply into a 404.
     */
    static final String CHANNELS = "/api/v1/tv/index.php?token=cambodia";
    static final String ADS = "/api/v1/tv/ads.php";
    static final String NOT_CONNECTED = "Not connected to the internet";
    /**
     * A marker that is never sent as a body: the dispatcher turns it into a connection dropped
     * before any reply.
     */
    static final String DROP = "drop the connection";

    private final MockWebServer server = new MockWebServer();
    // Request path and query -> body, or DROP; a request for any other is answered 404.
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    // The server answers nothing until this is counted down.
    private volatile CountDownLatch hold = new CountDownLatch(0);

    @Before
    public void setUp() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Blocks the server thread while a test holds the latch, so replies can be made to
                // arrive after a screen is gone.
                hold.await();
                // A path with no entry maps to the empty string and gets a 404, so an empty body
                // is never served.
                String body = answers.getOrDefault(request.getPath(), "");
                return body.isEmpty() ? new MockResponse().setResponseCode(404) : body.equals(DROP)
                        ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) : new MockResponse().setBody(body);
            }
        });
        // A fixed port, because the app's base URL points at it; a second server could not bind
        // this port while this one runs.
        server.start(8089);
    }

    @After
    public void tearDown() throws IOException {
        // Releases any dispatch still waiting on the latch before the server shuts down.
        hold.countDown();
        server.shutdown();
    }

    static String channels(String... namesAndLinks) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < namesAndLinks.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"tv_name\":\"").append(namesAndLinks[i])
                    .append("\",\"tv_icon\":\"http://localhost:8089/icons/1.png\",\"tv_link\":\"")
                    .append(namesAndLinks[i + 1]).append("\"}");
        }
        return "[" + json + "]";
    }

    /**
     * Always builds eight banners, unit-0 to unit-7, because the screens pick units by index;
     * app_id is left out. For example, ads("fb") gives ads_from fb with those eight units.
     */
    static String ads(String from) {
        StringBuilder banners = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            banners.append(i == 0 ? "" : ",").append("{\"unit_id\":\"unit-").append(i).append("\"}");
        }
        return "{\"ads_from\":\"" + from + "\",\"banners\":[" + banners + "]}";
    }

    /** Runs the main looper until the condition holds, letting answers from other threads arrive. */
    static void await(BooleanSupplier condition) {
        // Ten seconds of wall time, checked before each step. Each step moves the looper clock 16
        // ms so posted work runs, then sleeps 5 ms so network threads can post results.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String snack(Activity activity) {
        // Gives null when no snackbar is in the window, which lets tests wait for one to appear or
        // go away.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means a shadow Wi-Fi network in the CONNECTED state. Disconnected clears the
        // active network, which isConnected reads as offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static Fragment screen(MainActivity activity) {
        // The navigation host's child manager holds the screen shown now; the value stays null
        // until navigation has set it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static MainActivity startWithGrid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.data_list);
        // Waits only for the first row to appear; tests that expect more rows wait again for their
        // count.
        await(() -> list.getChildCount() > 0);
        return activity;
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    static SecondFragment openChannel(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.data_list);
        // The row's icon view is what opens the player. The wait then requires the player to be
        // primary and to have its view, so callers can read its views straight away.
        list.getChildAt(position).findViewById(R.id.img).performClick();
        await(() -> screen(activity) instanceof SecondFragment && screen(activity).getView() != null);
        return (SecondFragment) screen(activity);
    }

    static void assertAds(View slot, String... units) {
        ViewGroup group = (ViewGroup) slot;
        // Checks the count first, then each child in order. An AdMob view reads as admob plus its
        // unit id, and any other child is cast to a Facebook view and reads as fb plus its
        // placement, for example fb unit-6.
        assertEquals(units.length, group.getChildCount());
        for (int i = 0; i < units.length; i++) {
            View ad = group.getChildAt(i);
            assertEquals(units[i], ad instanceof com.google.android.gms.ads.AdView
                    ? "admob " + ((com.google.android.gms.ads.AdView) ad).getAdUnitId()
                    : "fb " + ((com.facebook.ads.AdView) ad).getPlacementId());
        }
    }

    @Test
    public void splashCountsDownThenOpensMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TextView timer = splash.get().findViewById(R.id.timer);
        // The timer text ends with the seconds left, from 5 down to 1, and nothing starts before
        // the count ends; each pass advances one second.
        for (int second = 5; second > 0; second--) {
            assertTrue(timer.getText().toString().endsWith(": " + second));
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // A splash that is closed after two seconds must never start the main screen, even once
        // its countdown would have ended.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void gridShowsChannelsInTwoColumns() {
        answers.put(CHANNELS, channels("One", "http://a", "Two", "http://b", "Three", "http://c"));
        MainActivity activity = startWithGrid();
        RecyclerView list = activity.findViewById(R.id.data_list);
        await(() -> list.getChildCount() == 3);
        // With two columns, three channels make one full row and a second row holding Three alone,
        // at position 2.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Three", title(list, 2));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void failedLoadShowsSnackAndEmptyView() {
        // The dropped connection makes the channel call fail, and the grid reports it with the
        // not-connected snack and the empty view.
        answers.put(CHANNELS, DROP);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View empty = activity.findViewById(R.id.empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE && NOT_CONNECTED.equals(snack(activity)));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.data_list).getVisibility());
    }

    @Test
    public void answersArrivingAfterTheGridIsGoneAreDropped() {
        for (String answer : new String[] {channels("One", "http://a"), DROP}) {
            answers.put(CHANNELS, answer);
            answers.put(ADS, answer.equals(DROP) ? DROP : ads("admob"));
            // Each round holds the server so that both a good list and a dropped connection arrive
            // after the activity is destroyed. The one-second wait lets them be delivered, and the
            // round passes if nothing throws.
            hold = new CountDownLatch(1);
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            hold.countDown();
            long until = System.currentTimeMillis() + 1000;
            await(() -> System.currentTimeMillis() > until);
        }
    }

    @Test
    public void offlineShowsSnackAndEmptyView() {
        answers.put(CHANNELS, channels("One", "http://a"));
        // The server would answer, so the empty view and the snack must come from the offline
        // check alone.
        setConnected(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View empty = activity.findViewById(R.id.empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE && NOT_CONNECTED.equals(snack(activity)));
        assertEquals(View.GONE, activity.findViewById(R.id.data_list).getVisibility());
    }

    @Test
    public void refreshReloadsTheList() {
        answers.put(CHANNELS, channels("One", "http://a", "Two", "http://b"));
        MainActivity activity = startWithGrid();
        RecyclerView list = activity.findViewById(R.id.data_list);
        answers.put(CHANNELS, channels("Fresh", "http://f"));
        // The menu item reloads the list, and so does the swipe callback called next. An empty
        // array then shows the empty view and hides the list.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        await(() -> list.getChildCount() == 1 && "Fresh".equals(title(list, 0)));
        answers.put(CHANNELS, "[]");
        ((FirstFragment) screen(activity)).onRefresh();
        await(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void exitAsksThenFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to close my app?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the activity open. The positive button shows a thanks dialog
        // and finishes the activity 1500 ms later, which is checked at 1400 ms and again at 1500
        // ms.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals("Thanks you for using!!!", ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnIconOpensThePlayerAndUpReturns() {
        answers.put(CHANNELS, channels("One", "http://a", "Two", "http://b"));
        MainActivity activity = startWithGrid();
        openChannel(activity, 1);
        // The player takes the tapped channel's name as its title.
        assertEquals("Two", activity.getSupportActionBar().getTitle());
        assertTrue(activity.onSupportNavigateUp());
        await(() -> screen(activity) instanceof FirstFragment);
    }

    @Test
    public void playerPlaysTheLinkOrTheFixedStream() {
        // The first channel's link plays as given. The second channel has an empty link, so the
        // player falls back to its fixed stream.
        answers.put(CHANNELS, channels("One", "http://localhost:8089/live/one.m3u8", "Two", ""));
        MainActivity activity = startWithGrid();
        ShadowVideoView video = shadowOf((android.widget.VideoView) openChannel(activity, 0).getView().findViewById(R.id.my_video_view));
        await(() -> video.getVideoURIString() != null);
        assertEquals("http://localhost:8089/live/one.m3u8", video.getVideoURIString());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Calling the prepared listener by hand marks the video as ready, which must close the
        // wait dialog.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(wait.isShowing());

        activity.onSupportNavigateUp();
        // Waits for the grid to be rebuilt with both rows before tapping again.
        await(() -> screen(activity) instanceof FirstFragment && ((RecyclerView) activity.findViewById(R.id.data_list)).getChildCount() == 2);
        ShadowVideoView fixed = shadowOf((android.widget.VideoView) openChannel(activity, 1).getView().findViewById(R.id.my_video_view));
        await(() -> fixed.getVideoURIString() != null);
        assertEquals("http://thaipbs-live.cdn.byteark.com/live/playlist_480p/index.m3u8", fixed.getVideoURIString());
        assertTrue(fixed.getOnErrorListener().onError(null, 1, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookConfigFillsBothScreensWithFacebookBanners() {
        answers.put(CHANNELS, channels("One", "http://a"));
        answers.put(ADS, ads("fb"));
        MainActivity activity = startWithGrid();
        await(() -> ((ViewGroup) activity.findViewById(R.id.ad_view_top)).getChildCount() > 0);
        // With the fb config, the grid's slots use units 2 and 3 and the player's slots use units
        // 6 and 7, one banner each.
        assertAds(activity.findViewById(R.id.ad_view_top), "fb unit-2");
        assertAds(activity.findViewById(R.id.ad_view_bottom), "fb unit-3");
        View player = openChannel(activity, 0).getView();
        await(() -> ((ViewGroup) player.findViewById(R.id.ad_view_top)).getChildCount() > 0);
        assertAds(player.findViewById(R.id.ad_view_top), "fb unit-6");
        assertAds(player.findViewById(R.id.ad_view_bottom), "fb unit-7");
    }

    @Test
    public void admobConfigFallsBackToFacebookAfterAFailedLoad() {
        answers.put(CHANNELS, channels("One", "http://a"));
        answers.put(ADS, ads("admob"));
        MainActivity activity = startWithGrid();
        await(() -> ((ViewGroup) activity.findViewById(R.id.ad_view_top)).getChildCount() > 0);
        // The grid's AdMob banners take units 0 and 1. Their loads end before the player starts,
        // so its top slot holds AdMob unit 4 followed by Facebook unit 6, and its bottom slot
        // holds only Facebook unit 7.
        assertAds(activity.findViewById(R.id.ad_view_top), "admob unit-0");
        assertAds(activity.findViewById(R.id.ad_view_bottom), "admob unit-1");
        // The stand-in serves no ads, so these loads fail and the player falls back to Facebook.
        View player = openChannel(activity, 0).getView();
        await(() -> ((ViewGroup) player.findViewById(R.id.ad_view_top)).getChildCount() > 0);
        assertAds(player.findViewById(R.id.ad_view_top), "admob unit-4", "fb unit-6");
        assertAds(player.findViewById(R.id.ad_view_bottom), "fb unit-7");
    }

    @Test
    public void failedAdsConfigShowsMessageAndLaterScreensStillGetBanners() {
        answers.put(CHANNELS, channels("One", "http://a"));
        answers.put(ADS, DROP);
        MainActivity activity = startWithGrid();
        // A dropped ads call shows Timeout and leaves the grid's slots empty.
        await(() -> "Timeout".equals(snack(activity)));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_top)).getChildCount());
        answers.put(ADS, ads("admob"));
        // The player fetches the config itself, so the admob answer put in place after the grid
        // fills its slots with units 4 and 5.
        View player = openChannel(activity, 0).getView();
        await(() -> ((ViewGroup) player.findViewById(R.id.ad_view_bottom)).getChildCount() > 0);
        assertAds(player.findViewById(R.id.ad_view_top), "admob unit-4");
        assertAds(player.findViewById(R.id.ad_view_bottom), "admob unit-5");
    }

    @Test
    public void everyStartFetchesTheAdsConfigAndAFailureShowsAMessage() {
        answers.put(CHANNELS, channels("One", "http://a"));
        answers.put(ADS, DROP);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "Timeout".equals(snack(main.get())));
        // Waits for the first snack to go away, so the Timeout seen after the restart is a new
        // one; the restart must also send at least one more request.
        await(() -> snack(main.get()) == null);
        int requests = server.getRequestCount();
        main.pause().stop().restart().start().resume();
        await(() -> "Timeout".equals(snack(main.get())));
        assertTrue(server.getRequestCount() > requests);
    }

    @Test
    public void connectivityChangesShowSnacks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        setConnected(false);
        // The broadcast reaches the receiver the application registered, which reports the shadow
        // network state to the listener the screen set.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> NOT_CONNECTED.equals(snack(activity)));
        setConnected(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> "Connected to the internet".equals(snack(activity)));
    }
}
