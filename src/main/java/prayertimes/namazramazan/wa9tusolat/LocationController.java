/*
 * Requests fixes from the best enabled provider that matches the activity's Criteria, with
 * callbacks on the main looper. The first fix stops the updates and becomes a PrayerSettings in
 * MODE_PROVIDER. That fix is saved to Preferences and then handed to
 * MainActivity.onLocationChanged, which forwards it to the visible fragment.
 * MainActivity.reloadLocation calls request only after the fine-location permission is granted.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import prayertimes.namazramazan.wa9tusolat.model.CalculationMode;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

/**
 * Asks the LocationManager for one fix, stores it and hands it to the current screen.
 */
class LocationController implements LocationListener {

    final MainActivity activity;
    final LocationManager locationManager;

    LocationController(MainActivity activity)
    {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    void request(Criteria locationRequest)
    {
        // With enabledOnly true, this is null when no enabled provider fits, and then no update
        // request is made.
        String provider = locationManager.getBestProvider(locationRequest, true);
        if (provider != null) {
            // A minimum time and distance of 0 delivers the first fix as soon as possible. The
            // main looper lets the callback touch views.
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Removing the listener on the first fix makes the request one-shot.
        locationManager.removeUpdates(this);
        PrayerSettings settings = new PrayerSettings(location.getLatitude(), location.getLongitude(),
                location.getTime(), CalculationMode.MODE_PROVIDER);
        Preferences.setPrayerSettings(activity, settings);
        activity.onLocationChanged(settings);
    }
}
