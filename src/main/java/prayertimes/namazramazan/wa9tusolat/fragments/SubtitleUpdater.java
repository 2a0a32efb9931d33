/*
 * Runnable posted to the UI thread by QiblaFragment.loadCityName: it writes the found city into
 * the toolbar title and, in provider mode, a subtitle with the date and time of the last location
 * fix.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import java.util.Calendar;
import java.util.GregorianCalendar;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.model.CalculationMode;
import prayertimes.namazramazan.wa9tusolat.utils.CalendarUtils;

class SubtitleUpdater implements Runnable {
    final QiblaFragment owner;

    SubtitleUpdater(QiblaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        try {
            // A null cityName, when no city was found, leaves the title set earlier unchanged.
            if (owner.cityName != null) {
                owner.getMainActivity().setToolbarTitle(owner.getMainActivity().getString(R.string.qibla_at, owner.cityName));
            }


            if (owner.getMainActivity().getPrayerSettings().getMode() == CalculationMode.MODE_PROVIDER) {
                Calendar gregorian = new GregorianCalendar();
                gregorian.setTimeInMillis(owner.getMainActivity().getPrayerSettings().getFixTime());

                int fixYear = gregorian.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so March gives 2, plus 1 here, reading months[3];
                // the day of month, 1 to 31, indexes suffixes directly.
                int fixMonth = gregorian.get(Calendar.MONTH) + 1;
                int fixDay = gregorian.get(Calendar.DATE);
                String[] months = owner.getActivity().getResources().getStringArray(R.array.gregorian_month);
                String[] suffixes = owner.getActivity().getResources().getStringArray(R.array.day_number_suffix);
                String gregorianDate = String.format(owner.getActivity().getString(R.string.gregorian_date_format), months[fixMonth], fixDay, fixYear, suffixes[fixDay]);
                String gpsTime = CalendarUtils.formatTime(owner.getMainActivity(), owner.getMainActivity().getPrayerSettings().getFixTime());
                owner.getMainActivity().setToolbarSubtitle(owner.getMainActivity().getString(R.string.last_geolocation_on, gregorianDate, gpsTime));
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
