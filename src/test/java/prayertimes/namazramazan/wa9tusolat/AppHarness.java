package prayertimes.namazramazan.wa9tusolat;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.ToLongFunction;

import prayertimes.namazramazan.wa9tusolat.fragments.BaseFragment;
import prayertimes.namazramazan.wa9tusolat.utils.CalendarUtils;
import prayertimes.namazramazan.wa9tusolat.utils.Madhab;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as a user would and drives it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static final double CASABLANCA_LAT = 33.5731, CASABLANCA_LON = -7.5898;
    private static final long DAY = 86400000;

    private final TimeZone savedZone = TimeZone.getDefault();
    protected Application app;
    protected LocationManager locationManager;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpApp() {
        MainActivity.currentTab = 1;
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Today's times on the equator at the longitude, with the country's convention. */
    protected PrayerTimes equatorTimes(double longitude, String countryIso) {
        int[] date = CalendarUtils.millisToDate(System.currentTimeMillis());
        PrayerTimes times = new PrayerTimes(app, date[0], date[1], date[2], 0, longitude, PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
        times.setCountryIso(countryIso);
        return times;
    }

    /**
     * The longitude on the equator where the prayer began minutesAgo minutes ago. The prayer and the
     * clock run at any hour: the time zone is set where the clock reads the prayer's hour at
     * Greenwich, so the place lies within 180 degrees of it.
     */
    protected double longitudeWhere(ToLongFunction<PrayerTimes> prayer, int minutesAgo, String countryIso) {
        long now = System.currentTimeMillis(), target = now - minutesAgo * 60000L;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long hourAtGreenwich = Math.floorMod(prayer.applyAsLong(equatorTimes(0, countryIso)), DAY);
        long offset = Math.floorMod(hourAtGreenwich - target + DAY / 2, DAY) - DAY / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "here"));
        double longitude = offset / 240000.0;
        for (int i = 0; i < 3; i++) {
            // a place one degree further east sees the sun four minutes earlier
            longitude += (prayer.applyAsLong(equatorTimes(longitude, countryIso)) - target) / 240000.0;
        }
        return longitude;
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts with the permission granted and hands the app one GPS fix; waits for the city title. */
    protected MainActivity startAt(double latitude, double longitude) throws Exception {
        grantLocation();
        start();
        fix(latitude, longitude);
        waitFor(() -> text(R.id.lbl_toolbar_title).contains(" at "));
        awaitBackgroundTasks();
        return activity;
    }

    /**
     * Waits until every background task that the app has started (city lookups, alarms) has finished,
     * and the main looper has run what they posted to it.
     */
    protected void awaitBackgroundTasks() throws Exception {
        ThreadGroup appThreads = Thread.currentThread().getThreadGroup();
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> runsTask(thread.getValue())
                || thread.getKey().getThreadGroup() == appThreads && startsOrEnds(thread.getValue()))
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean runsTask(StackTraceElement[] stack) {
        return Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith("prayertimes.") && frame.getClassName().endsWith("Task"));
    }

    /** A started thread has no frame until it runs, then only Thread's own until it enters its task's run(). */
    private static boolean startsOrEnds(StackTraceElement[] stack) {
        return Arrays.stream(stack).allMatch(frame -> frame.getClassName().equals(Thread.class.getName()));
    }

    protected void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background lookups finish. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        boolean holds = condition.call();
        for (int i = 0; i < 200 && !holds; i++) {
            Thread.sleep(25);
            idle();
            holds = condition.call();
        }
        assertTrue(holds);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected BaseFragment screen() {
        return (BaseFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The rows of the current picker list. */
    protected ViewGroup rows() {
        return (ViewGroup) ((RecyclerView) activity.findViewById(R.id.list_settings)).getChildAt(0);
    }

    protected boolean ticked(int row) {
        return rows().getChildAt(row).findViewById(R.id.img_tick_item).getVisibility() == View.VISIBLE;
    }

    protected String rowText(int row) {
        return ((TextView) rows().getChildAt(row).findViewById(R.id.lbl_item)).getText().toString();
    }
}
