/*
 * Robolectric starts MainActivity with location permission granted, feeds it one GPS fix taken
 * from the lat and lon system properties (Casablanca by default), and lets the main looper run for
 * about five seconds. It then prints the toolbar title, the subtitle and each prayer's name and
 * time, and draws the window into target/screen.png. Nothing is asserted, so the run fails only on
 * an exception.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: mvn test -Dtest=StartApp [-Dlat=… -Dlon=…] starts the app at that fix,
 * prints the screen's title, subtitle and six times, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before buildActivity so the permissions are already in place while setup() runs
        // the activity's create, start and resume.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "33.5731")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon", "-7.5898")));
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this fix to listeners registered with it, so the
        // activity gets it as if the GPS had reported it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Fifty rounds of idling the main looper with 100 ms sleeps allow about five seconds of
        // real time for work started elsewhere to post back to the main thread and run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println(text(activity, R.id.lbl_toolbar_title));
        System.out.println(text(activity, R.id.lbl_toolbar_subtitle));
        for (String prayer : new String[]{"fajr", "sunrise", "dhuhr", "asr", "maghrib", "isha"}) {
            // Ids are looked up by name, e.g. "lbl_prayer_fajr"; a name with no id gives 0, and
            // text() then fails on the missing view.
            int name = activity.getResources().getIdentifier("lbl_prayer_" + prayer, "id", activity.getPackageName());
            int time = activity.getResources().getIdentifier("lbl_time_" + prayer, "id", activity.getPackageName());
            System.out.println(text(activity, name) + "  " + text(activity, time));
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The cast assumes every looked-up view is a TextView.
     */
    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
