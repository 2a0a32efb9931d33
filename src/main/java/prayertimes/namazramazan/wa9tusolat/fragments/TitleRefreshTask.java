/*
 * Posted to the UI thread by resolveLocation once the nearest city is known. It sets the toolbar
 * title from the fragment's updated names, then rebuilds and redraws the times for the fragment's
 * current dayOffset.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import java.util.Date;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.CalendarUtils;
import prayertimes.namazramazan.wa9tusolat.utils.Madhab;

class TitleRefreshTask implements Runnable {

    final PrayerTimeFragment fragment;
    final PrayerTimes prayerTimes;

    TitleRefreshTask(PrayerTimeFragment fragment, PrayerTimes prayerTimes) {
        this.fragment = fragment;
        this.prayerTimes = prayerTimes;
    }

    @Override
    public void run() {
        // set title
        if (!prayerTimes.isStaticLocation && fragment.cityName != null) {
            fragment.getMainActivity().setToolbarTitle(fragment.getMainActivity().getString(R.string.salat_at, fragment.cityName));
        } else if (prayerTimes.isStaticLocation) {
            fragment.getMainActivity().setToolbarTitle(fragment.getMainActivity().getString(R.string.salat_at, fragment.staticCityName));
        }

        // redraw prayer times
        // Recomputed rather than reusing the field, so countryIso from the resolved city takes
        // effect. This assumes the prayer settings are still non-null.
        int[] date = CalendarUtils.millisToDate(new Date().getTime() + fragment.dayOffset * 24L * 3600L * 1000L);
        // From here the local name hides the field, so only the title checks above used the
        // PrayerTimes that was passed in.
        PrayerTimes prayerTimes = new PrayerTimes(fragment.getMainActivity(), date[0], date[1], date[2],
                fragment.getMainActivity().getPrayerSettings().getLatitude(), fragment.getMainActivity().getPrayerSettings().getLongitude(),
                PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
        if (fragment.countryIso != null) prayerTimes.setCountryIso(fragment.countryIso);
        // displayPrayerTimes returns at once if the fragment has no activity; otherwise it also
        // starts another alarm refresh.
        fragment.displayPrayerTimes(prayerTimes);
    }
}
