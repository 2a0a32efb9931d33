/*
 * Shows one day's prayer times for the location held in the activity's prayer settings, with the
 * Gregorian and Hijri date in the toolbar subtitle and the next prayer in the accent colour.
 * onResume first binds and sizes the views in setupViews, which sets ready, then either restores
 * names from a saved bundle or calls loadPrayerTimes. loadPrayerTimes draws at once using the
 * network country code, then passes the same PrayerTimes to a ResolveLocationTask thread;
 * resolveLocation looks up the nearest city, updates cityName, countryIso and staticCityName, and
 * posts a TitleRefreshTask that sets the title and redraws. Each draw starts an AlarmRefreshTask
 * thread. Every PrayerTimes here is built with Muslim World League and NOT_HANAFI, shifted by
 * dayOffset days.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;
import prayertimes.namazramazan.wa9tusolat.utils.CalendarUtils;
import prayertimes.namazramazan.wa9tusolat.utils.FontStyle;
import prayertimes.namazramazan.wa9tusolat.utils.LocationUtils;
import prayertimes.namazramazan.wa9tusolat.utils.Madhab;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;

public class PrayerTimeFragment extends BaseFragment {

    /**
     * Package-private so TitleRefreshTask can read them; resolveLocation writes both from a
     * background thread, and onSaveInstanceState and loadFromBundle carry them across recreation.
     */
    String cityName;
    String countryIso;


    private View rootView;

    /**
     * Holds the bundle from onCreateView until the next onResume consumes it and sets it back to
     * null.
     */
    private Bundle savedState;

    /**
     * Bound to the Dhuhr label, whose text is switched to Jumuah when PrayerTimes reports one.
     */
    private TextView dhuhrNameView;
    private TextView fajrTimeView;
    private TextView sunriseTimeView;
    private TextView dhuhrTimeView;
    private TextView asrTimeView;
    private TextView maghribTimeView;
    private TextView ishaTimeView;

    /**
     * Also read by TitleRefreshTask, so its redraw uses the same day as the first draw.
     */
    int dayOffset = 0; // how many days from today

    /**
     * Set only at the end of setupViews; loadPrayerTimes returns early until then because it draws
     * into the bound views.
     */
    private boolean ready = false;
    /**
     * Non-null only for a static location, and then it takes precedence over cityName in the
     * toolbar title.
     */
    String staticCityName = null;

    /**
     * Fallback for builds older than HONEYCOMB_MR2, where Display.getSize is not available; index
     * 0 is the width and index 1 is the height.
     */
    private int[] getDisplaySize(Display display) {
        int[] size = new int[2];
        size[0] = display.getWidth();
        size[1] = display.getHeight();
        return size;
    }

    @Override
    public int getTitleResId() {
        return R.string.location_details_salat;
    }

    /**
     * Restores the names saved by onSaveInstanceState and recomputes the times without starting a
     * city lookup. It relies on setupViews having run first, which onResume guarantees.
     */
    public void loadFromBundle(final Bundle bundle) {
        cityName = bundle.getString("cityName");
        staticCityName = bundle.getString("staticCityName");
        countryIso = bundle.getString("countryIso");
        // Title precedence: a static city name, then the resolved city name, and otherwise the
        // plain salat title.
        if (staticCityName != null) {
            getMainActivity().setToolbarTitle(getMainActivity().getString(R.string.salat_at, staticCityName));
        }
        else if (cityName != null) {
            getMainActivity().setToolbarTitle(getMainActivity().getString(R.string.salat_at, cityName));
        } else {
            getMainActivity().setTitle(R.string.salat);
        }

        if (getMainActivity().getPrayerSettings() != null) {
            // The long literals keep the day shift in long arithmetic: dayOffset 1 adds 86,400,000
            // ms to now, and -1 subtracts it.
            int[] date = CalendarUtils.millisToDate(new Date().getTime() + dayOffset * 24L * 3600L * 1000L);
            PrayerTimes prayerTimes = new PrayerTimes(getMainActivity(), date[0], date[1], date[2],
                    getMainActivity().getPrayerSettings().getLatitude(), getMainActivity().getPrayerSettings().getLongitude(),
                    PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
            if (countryIso != null) prayerTimes.setCountryIso(countryIso);
            displayPrayerTimes(prayerTimes);
        }
    }

    @Override
    public void onLocationChanged(PrayerSettings settings) {
        loadPrayerTimes(settings);
    }


    /**
     * Runs on the thread started by loadPrayerTimes. The whole body sits in the try block, so any
     * failure in the lookup or in reading resources leaves the fields as they were, and no title
     * refresh is posted.
     */
    public void resolveLocation(PrayerTimes prayerTimes){
        try {
            String[] cityCountry = LocationUtils.findNearestCityFor(getActivity(), getMainActivity().getPrayerSettings());
            if (cityCountry != null) {
                // Index 0 of the lookup result is the country code, lowercased here, and index 1
                // is the city name.
                countryIso = cityCountry[0].toLowerCase();
                cityName = cityCountry[1];
            }
            // set staticCityName
            if (prayerTimes.isStaticLocation) {
                // staticIndex selects the display name from the salat_title_static array, so that
                // array must have an entry for every index PrayerTimes can report.
                String[] cityList = getResources().getStringArray(R.array.salat_title_static);
                staticCityName = cityList[(int) prayerTimes.staticIndex];
            } else {
                staticCityName = null;
            }
            // The title and view updates must happen on the UI thread, so the refresh is posted
            // there instead of being done on this worker thread.
            getMainActivity().runOnUiThread(new TitleRefreshTask(this, prayerTimes));
        } catch (Exception ex) {
            // do nothing.
        }
    }

    public void loadPrayerTimes(PrayerSettings settings) {
        if (!ready) return; // views are not set up yet

        int[] date = CalendarUtils.millisToDate(new Date().getTime() + dayOffset * 24L * 3600L * 1000L);
        // Starts from the network country code so the first draw has a country before the slower
        // nearest-city lookup replaces it.
        countryIso = LocationUtils.getNetworkCountryCode(getActivity());
        PrayerTimes prayerTimes = new PrayerTimes(getMainActivity(), date[0], date[1], date[2],
                settings.getLatitude(), settings.getLongitude(),
                PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
        if (countryIso != null) prayerTimes.setCountryIso(countryIso);
        displayPrayerTimes(prayerTimes);

        // The city lookup runs off the UI thread; when it finishes, TitleRefreshTask draws a
        // second time with the resolved country.
        new Thread(new ResolveLocationTask(this, prayerTimes)).start();
    }

    public void displayPrayerTimes(PrayerTimes prayerTimes) {
        // TitleRefreshTask can run after the fragment has lost its activity; returning here skips
        // the getActivity() calls below.
        if (getActivity() == null) return;

        int year = prayerTimes.getYear();
        int month = prayerTimes.getMonth();
        int day = prayerTimes.getDay();

        if (prayerTimes.isJumuah()) {
            dhuhrNameView.setText(R.string.prayer_name_jumuah);
        } else {
            dhuhrNameView.setText(R.string.prayer_name_dhuhr);
        }

        String[] islamicMonths = getActivity().getResources().getStringArray(R.array.islamic_month);
        String[] gregorianMonths = getActivity().getResources().getStringArray(R.array.gregorian_month);
        String[] ordinal = getActivity().getResources().getStringArray(R.array.day_number_suffix);

        // hijriDate[1] indexes islamicMonths. The Gregorian month and day returned by PrayerTimes
        // index gregorianMonths and the ordinal suffix array directly, so those arrays must cover
        // every value it can return.
        int[] hijriDate = CalendarUtils.julianDayToHijriDate(CalendarUtils.julianDayNumber(year, month, day));
        String gregorianFormatString = getActivity().getString(R.string.gregorian_date_format);
        String islamicFormatString = getActivity().getString(R.string.islamic_date_format);
        String gregDateStr = String.format(gregorianFormatString,
                gregorianMonths[month], day, year, ordinal[day]);
        String islDateStr = String.format(islamicFormatString,
                hijriDate[2], islamicMonths[hijriDate[1]], hijriDate[0]);

        // date label
        getMainActivity().setToolbarSubtitle(String.format("%s (%s)", gregDateStr, islDateStr));

        // Every time goes back to primary, then only the next prayer gets the accent colour.
        // Once Isha has passed, nothing is accented.
        long currTime = new Date().getTime();
        for (TextView timeView : new TextView[]{fajrTimeView, sunriseTimeView, dhuhrTimeView, asrTimeView, maghribTimeView, ishaTimeView})
            timeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
        // highlight the upcoming prayer time
        if (prayerTimes.getFajrTime() > currTime) {
            // The branches are tested in day order, so the first time still later than now is
            // accented. For example, at 14:00 with Dhuhr at 12:30 and Asr at 15:45, the Fajr,
            // sunrise and Dhuhr tests fail and Asr gets the accent.
            fajrTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
        } else if (prayerTimes.getSunriseTime() > currTime) {
            fajrTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
            sunriseTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
        } else if (prayerTimes.getDhuhrTime() > currTime) {
            sunriseTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
            dhuhrTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
        } else if (prayerTimes.getAsrTime() > currTime) {
            dhuhrTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
            asrTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
        } else if (prayerTimes.getMaghribTime() > currTime) {
            asrTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
            maghribTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
        } else if (prayerTimes.getIshaTime() > currTime) {
            maghribTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
            ishaTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
        } else {
            ishaTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
        }

        fajrTimeView.setText(CalendarUtils.formatTime(getMainActivity(), prayerTimes.getFajrTime()));
        sunriseTimeView.setText(CalendarUtils.formatTime(getMainActivity(), prayerTimes.getSunriseTime()));
        dhuhrTimeView.setText(CalendarUtils.formatTime(getMainActivity(), prayerTimes.getDhuhrTime()));
        asrTimeView.setText(CalendarUtils.formatTime(getMainActivity(), prayerTimes.getAsrTime()));
        maghribTimeView.setText(CalendarUtils.formatTime(getMainActivity(), prayerTimes.getMaghribTime()));
        ishaTimeView.setText(CalendarUtils.formatTime(getMainActivity(), prayerTimes.getIshaTime()));

        // reschedule next alarm
        new Thread(new AlarmRefreshTask(this)).start();
    }

    @Override
    public UpdateMode getUpdateMode() {
        return UpdateMode.ONCE;
    }

    /**
     * Derives a single pixel text size from the screen size, applies it and the fonts to all
     * twelve labels, and loads the banner ad. It must run before any draw, because it binds the
     * time views used by displayPrayerTimes.
     */
    public void setupViews() {
        int landscapeX = 1794;
        int landscapeY = 1080;
        int portraitX = 1080;
        int portraitY = 1776;
        int baseSize = 85;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width;
        int height;

        // Display.getSize exists only from HONEYCOMB_MR2; older builds read width and height
        // through getDisplaySize.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            int[] dsize = getDisplaySize(display);
            width = dsize[0];
            height = dsize[1];
        }

        float minTextSize;
        if (width > height) { // landscape

            // The height is capped at what the width allows in the reference aspect ratio. For
            // example, at 2560x1440, 2560*1080/1794 is about 1541, which is not below 1440, so
            // 1440 stays and the size is 1440/1080*85, about 113.3 px.
            if (width * (double) landscapeY / landscapeX < height)
                height = (int) (width * (double) landscapeY / landscapeX);
            minTextSize = (float) ((double) height / landscapeY * baseSize);
        } else {

            // The same cap applies in portrait. For example, at 720x1280, 720/1080*1776 = 1184,
            // which is below 1280, so the height becomes 1184 and the size is 1184/1776*85, about
            // 56.7 px; at 1080x1776 it is exactly 85.
            if (width / (double) portraitX * portraitY < height)
                height = (int) (width / (double) portraitX * portraitY);
            minTextSize = (float) ((double) height / portraitY * baseSize);
        }

        // load banner ad
        final AdView adView = rootView.findViewById(R.id.adView);
        // A new ad request is sent on every resume, because setupViews runs from onResume.
        adView.loadAd(new AdRequest.Builder().build());

        // bind views
        final TextView fajrLabelTextView = rootView.findViewById(R.id.lbl_prayer_fajr);
        final TextView sunriseLabelTextView = rootView.findViewById(R.id.lbl_prayer_sunrise);
        final TextView dhuhrLabelTextView = rootView.findViewById(R.id.lbl_prayer_dhuhr);
        final TextView asrLabelTextView = rootView.findViewById(R.id.lbl_prayer_asr);
        final TextView maghribLabelTextView = rootView.findViewById(R.id.lbl_prayer_maghrib);
        final TextView ishaLabelTextView = rootView.findViewById(R.id.lbl_prayer_isha);
        fajrTimeView = rootView.findViewById(R.id.lbl_time_fajr);
        sunriseTimeView = rootView.findViewById(R.id.lbl_time_sunrise);
        // The Dhuhr label doubles as the name view that displayPrayerTimes switches to Jumuah.
        dhuhrNameView = dhuhrLabelTextView;
        dhuhrTimeView = rootView.findViewById(R.id.lbl_time_dhuhr);
        asrTimeView = rootView.findViewById(R.id.lbl_time_asr);
        maghribTimeView = rootView.findViewById(R.id.lbl_time_maghrib);
        ishaTimeView = rootView.findViewById(R.id.lbl_time_isha);

        // set dynamic sizes
        fajrLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        sunriseLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        dhuhrLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        asrLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        maghribLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        ishaLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        fajrTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        sunriseTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        dhuhrTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        asrTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        maghribTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        ishaTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

        // set fonts
        TypefaceUtils.setTypeface(getActivity(), fajrLabelTextView, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), sunriseLabelTextView, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), dhuhrLabelTextView, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), asrLabelTextView, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), maghribLabelTextView, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), ishaLabelTextView, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), fajrTimeView, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), sunriseTimeView, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), dhuhrTimeView, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), asrTimeView, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), maghribTimeView, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), ishaTimeView, FontStyle.MEDIUM);

        // ready is set only after every view is bound and styled, so loadPrayerTimes never draws
        // into unbound fields.
        ready = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prayer_time, container, false);
        // A null bundle does not clear one kept from before, so a pending restore still reaches
        // the next onResume.
        if (savedInstanceState != null) savedState = savedInstanceState;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupViews(); // build view elements based on screen dimensions (for adjusting text size)

        // Without saved state the times are computed live, and only when prayer settings exist;
        // otherwise the views keep their layout text.
        if (savedState == null) {
            //reset title and redraw prayer times
            getMainActivity().setTitle(R.string.salat);
            if (getMainActivity().getPrayerSettings() != null) {
                loadPrayerTimes(getMainActivity().getPrayerSettings());
            }
        } else {
            loadFromBundle(savedState);
            // Cleared after use, so the next resume computes live times and runs a city lookup
            // again.
            savedState = null;
        }

        MainActivity.currentTab = 1;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in loadFromBundle; dayOffset is not saved.
        outState.putString("cityName", cityName);
        outState.putString("countryIso", countryIso);
        outState.putString("staticCityName", staticCityName);
        super.onSaveInstanceState(outState);
    }
}
