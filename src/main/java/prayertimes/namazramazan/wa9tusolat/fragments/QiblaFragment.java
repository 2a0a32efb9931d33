/*
 * Compass screen that points an arrow toward the qibla and turns the dial to follow the device
 * heading. onCreateView inflates the layout, looks up views and sensors, then either computes the
 * qibla angle from the host's PrayerSettings or restores a saved city; onResume and onPause
 * register and unregister the accelerometer and magnetometer. Each sensor reading is smoothed,
 * turned into an azimuth corrected for screen rotation, and animated onto the dial one rotation at
 * a time, gated by the animating flag that QiblaAnimationListener clears. City lookup runs on a
 * background thread through CityLookupTask and posts SubtitleUpdater back to the UI thread.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.model.CalculationMode;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;
import prayertimes.namazramazan.wa9tusolat.utils.CalendarUtils;
import prayertimes.namazramazan.wa9tusolat.utils.FontStyle;
import prayertimes.namazramazan.wa9tusolat.utils.LocationUtils;
import prayertimes.namazramazan.wa9tusolat.utils.MathUtils;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;
import prayertimes.namazramazan.wa9tusolat.view.CompassArrowView;

public class QiblaFragment extends BaseFragment implements SensorEventListener, ViewTreeObserver.OnGlobalLayoutListener {
    private SensorManager manager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private RelativeLayout compassContainer;
    private Display display;
    private TextView qiblaLabel, angleLabel;
    private CompassArrowView qiblaArrow;
    /**
     * Nearest city name; written on the lookup thread, read by SubtitleUpdater on the UI thread,
     * and saved in the instance-state bundle.
     */
    String cityName;
    /**
     * True while a dial rotation runs; onSensorChanged starts no new rotation until
     * QiblaAnimationListener resets it.
     */
    boolean animating = false;
    /**
     * Lets onPause unregister only what onResume registered; onResume sets it only when both
     * sensors exist.
     */
    private boolean sensorsRegistered = false;
    /**
     * Accelerometer and magnetometer vectors, smoothed by MathUtils.smoothValues and overwritten
     * in place on each matching event.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    /**
     * Buffers reused on every event: a 3x3 rotation matrix, and azimuth, pitch and roll in radians
     * from getOrientation.
     */
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    /**
     * The azimuth is computed only after both sensors have reported at least once, so both vectors
     * hold real readings.
     */
    private boolean accelerometerSet = false;
    private boolean magnetometerSet = false;
    /**
     * Dial angle in degrees where the last rotation was aimed; it can leave the 0 to 360 range
     * because onSensorChanged adds or subtracts 360 to take the shorter way round.
     */
    private float currentAngle = 0f;
    /**
     * Last measured root size; onGlobalLayout resizes only when it changes, and
     * initSensorsAndViews resets it to 0 to force a first pass.
     */
    float lastWidth = 0;
    float lastHeight = 0;
    /**
     * Set at the end of initSensorsAndViews; updateAngle does nothing before that.
     */
    private boolean initialized = false;

    @Override
    public int getTitleResId() {
        return R.string.location_details_qibla;
    }

    /**
     * Rebuilds title, subtitle and arrow after recreation; the views must already be looked up,
     * since it writes angleLabel and qiblaArrow.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        cityName = savedInstanceState.getString("cityName");
        //restore the city
        if (cityName != null) {
            getMainActivity().setToolbarTitle(getMainActivity().getString(R.string.qibla_at, cityName));
        } else {
            getMainActivity().setTitle(R.string.qibla);
        }
        //now restore the gps time
        //recalculate the qibla
        if (getMainActivity().getPrayerSettings() != null) {
            if (getMainActivity().getPrayerSettings().getMode() == CalculationMode.MODE_PROVIDER) {
                Calendar gregorian = new GregorianCalendar();
                gregorian.setTimeInMillis(getMainActivity().getPrayerSettings().getFixTime());

                int fixYear = gregorian.get(Calendar.YEAR);
                int fixMonth = gregorian.get(Calendar.MONTH) + 1;
                int fixDay = gregorian.get(Calendar.DATE);
                String[] months = getActivity().getResources().getStringArray(R.array.gregorian_month);
                String[] suffixes = getActivity().getResources().getStringArray(R.array.day_number_suffix);
                String gregorianDate = String.format(getActivity().getString(R.string.gregorian_date_format), months[fixMonth], fixDay, fixYear, suffixes[fixDay]);
                String gpsTime = CalendarUtils.formatTime(getMainActivity(), getMainActivity().getPrayerSettings().getFixTime());
                getMainActivity().setToolbarSubtitle(getMainActivity().getString(R.string.last_geolocation_on, gregorianDate, gpsTime));
            }
            // The bearing is truncated to whole degrees for both the label and the arrow.
            int newQiblaAngle = (int) LocationUtils.qiblaDirection(getMainActivity().getPrayerSettings().getLatitude(), getMainActivity().getPrayerSettings().getLongitude());
            angleLabel.setText(getMainActivity().getString(R.string.angle, newQiblaAngle));
            // A zero-duration rotation with fillAfter makes the arrow jump to the bearing and stay
            // there, pivoting on its centre.
            RotateAnimation rotateAnimation = new RotateAnimation(0, newQiblaAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(0);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            rotateAnimation.setFillAfter(true);
            qiblaArrow.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onLocationChanged(PrayerSettings location) {
        updateAngle(location);
    }

    /**
     * Points the arrow at the bearing for the given settings, then starts one new city-lookup
     * thread per call.
     */
    public void updateAngle(PrayerSettings location) {
        if (initialized) {
            int newQiblaAngle = (int) LocationUtils.qiblaDirection(location.getLatitude(), location.getLongitude());
            angleLabel.setText(getMainActivity().getString(R.string.angle, newQiblaAngle));
            RotateAnimation rotateAnimation = new RotateAnimation(0, newQiblaAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(0);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            rotateAnimation.setFillAfter(true);

            qiblaArrow.startAnimation(rotateAnimation);

            // The lookup stays off the UI thread; its result comes back through SubtitleUpdater
            // via runOnUiThread.
            new Thread(new CityLookupTask(this)).start();
        }
    }

    @Override
    public UpdateMode getUpdateMode() {
        return UpdateMode.ONCE;
    }

    /**
     * Resets animation and size state, gets the default display and both sensors, and finds the
     * views in rootView, so it must run after rootView is inflated.
     */
    public void initSensorsAndViews() {
        animating = false;
        lastWidth = 0;
        lastHeight = 0;
        WindowManager windowManager = (WindowManager) getMainActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Get an instance of the SensorManager
        manager = (SensorManager) getMainActivity().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor gives null when the device lacks the sensor; onResume then registers
        // nothing and the dial never turns.
        accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        compassContainer = rootView.findViewById(R.id.lyt_compass_container);
        qiblaLabel = rootView.findViewById(R.id.lbl_qibla);
        angleLabel = rootView.findViewById(R.id.lbl_angle);
        qiblaArrow = rootView.findViewById(R.id.img_compass_arrow_direction);
        // The layout listener sizes the compass once the root has been measured.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        initialized = true;
    }

    /**
     * Runs on a worker thread: finds the nearest city for the current settings, keeps element 1 of
     * the result as the name, and posts SubtitleUpdater even when no city is found; any exception
     * ends it without output.
     */
    public void loadCityName() {
        try {
            String[] city = LocationUtils.findNearestCityFor(getActivity(), getMainActivity().getPrayerSettings());
            if (city != null) {
                cityName = city[1];
            }
            getMainActivity().runOnUiThread(new SubtitleUpdater(this));
        } catch (Exception ex) {

        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compass, container, false);
        // Must follow inflation, since the view lookups read rootView.
        initSensorsAndViews();
        AdView adView = rootView.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        TypefaceUtils.setTypeface(getMainActivity(), qiblaLabel, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getMainActivity(), angleLabel, FontStyle.MEDIUM);

        // A fresh start takes the title and angle from the current settings; a recreation restores
        // the saved city through restoreFromBundle.
        if (savedInstanceState == null) {
            getMainActivity().setTitle(R.string.qibla);
            if (getMainActivity().getPrayerSettings() != null) {
                updateAngle(getMainActivity().getPrayerSettings());
            }
        } else {
            restoreFromBundle(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so the sensors are not read while the screen is
        // not shown.
        if (sensorsRegistered) {
            manager.unregisterListener(this, accelerometer);
            manager.unregisterListener(this, magnetometer);
            sensorsRegistered = false;
        }
    }

    /**
     * Sizes the compass from the measured root, as portrait when width is less than height,
     * otherwise as landscape; unchanged sizes are skipped.
     */
    @Override
    public void onGlobalLayout() {
        //called when we have the width and height
        if (rootView.getMeasuredWidth() != lastWidth || rootView.getMeasuredHeight() != lastHeight) {
            lastWidth = rootView.getMeasuredWidth();
            lastHeight = rootView.getMeasuredHeight();

            // Portrait: the container starts at 83% of width and 75% of height, then is fitted to
            // a 3:4 width to height ratio; for 1080x1920, 896.4 is not above 0.75x1440=1080, so
            // width stays 896.4 and height becomes 896.4/0.75=1195.2.
            if (lastWidth < lastHeight) {
                float adjustedWidth = 0.83f * rootView.getMeasuredWidth();
                float adjustedHeight = 0.75f * rootView.getMeasuredHeight();
                if (adjustedWidth > 0.75f * adjustedHeight) {
                    adjustedWidth = 0.75f * adjustedHeight;
                } else {
                    adjustedHeight = adjustedWidth / 0.75f;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) compassContainer.getLayoutParams();
                params.width = (int) adjustedWidth;
                params.height = (int) adjustedHeight;
                compassContainer.setLayoutParams(params);

                // The shadow is a square as wide as the container; the dial inside is 90% of that
                // with a 5% margin on each side, so dial plus margins equals the width.
                params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.lyt_compass_shadow).getLayoutParams();
                params.width = (int) adjustedWidth;
                params.height = (int) adjustedWidth;
                rootView.findViewById(R.id.lyt_compass_shadow).setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.lyt_compass).getLayoutParams();
                params.width = (int) (adjustedWidth * 0.9f);
                params.height = (int) (adjustedWidth * 0.9f);
                params.setMargins((int) (adjustedWidth / 20f), (int) (adjustedWidth / 20f), (int) (adjustedWidth / 20f), (int) (adjustedWidth / 20f));

                rootView.findViewById(R.id.lyt_compass).setLayoutParams(params);

                // Text sizes are in pixels and scale with the container width.
                qiblaLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedWidth * 0.107f);
                angleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedWidth * 0.16f);
            } else {
                // Landscape: 66% of width and 90% of height, fitted to 1.7:1; for 1920x1080,
                // 1267.2 is not above 1.7x972=1652.4, so height becomes 1267.2/1.7, about 745.4.
                float adjustedWidth = 0.66f * rootView.getMeasuredWidth();
                float adjustedHeight = 0.9f * rootView.getMeasuredHeight();
                if (adjustedWidth > 1.7f * adjustedHeight) {
                    adjustedWidth = 1.7f * adjustedHeight;
                } else {
                    adjustedHeight = adjustedWidth / 1.7f;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) compassContainer.getLayoutParams();
                params.width = (int) adjustedWidth;
                params.height = (int) adjustedHeight;
                compassContainer.setLayoutParams(params);

                // In landscape the square shadow and dial follow the container height instead of
                // its width.
                params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.lyt_compass_shadow).getLayoutParams();
                params.width = (int) adjustedHeight;
                params.height = (int) adjustedHeight;
                rootView.findViewById(R.id.lyt_compass_shadow).setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.lyt_compass).getLayoutParams();
                params.width = (int) (adjustedHeight * 0.9f);
                params.height = (int) (adjustedHeight * 0.9f);
                params.setMargins((int) (adjustedHeight / 20f), (int) (adjustedHeight / 20f), (int) (adjustedHeight / 20f), (int) (adjustedHeight / 20f));

                rootView.findViewById(R.id.lyt_compass).setLayoutParams(params);

                qiblaLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedHeight * 0.13f);
                angleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedHeight * 0.18f);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers at game rate only when both sensors exist, and records that for onPause.
        if (accelerometer != null && magnetometer != null) {
            sensorsRegistered = true;
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            manager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the city name so restoreFromBundle can rebuild the title; null is stored when no
        // lookup has found a city.
        outState.putString("cityName", cityName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events are matched by sensor instance; accelerometer readings are smoothed with factor
        // 0.5 and magnetometer readings with 0.8, then copied back into the fields.
        if (event.sensor == accelerometer) {
            float[] smoothed = MathUtils.smoothValues(gravity, event.values, 0.5f);
            System.arraycopy(smoothed, 0, gravity, 0, smoothed.length);
            accelerometerSet = true;
        } else if (event.sensor == magnetometer) {
            float[] smoothed = MathUtils.smoothValues(geomagnetic, event.values, 0.8f);
            System.arraycopy(smoothed, 0, geomagnetic, 0, smoothed.length);
            magnetometerSet = true;
        }

        if (accelerometerSet && magnetometerSet) {
            // The rotation matrix in terms of the device's frame of reference
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            //get the orientation of the value
            SensorManager.getOrientation(rotationMatrix, orientation);


            // getOrientation gives the azimuth in radians, -180 to 180 degrees once converted;
            // adding 360 keeps the value positive even after the -90 offset below.
            float azimuthInDegrees = (float) (Math.toDegrees(orientation[0]) + 360);

            //after this we take into consideration the current orientation of the device

            switch (getDisplayRotation(display)) {
                // Offsets by screen rotation: 90 for ROTATION_90, 180 for ROTATION_180, -90 for
                // ROTATION_270, none for ROTATION_0.
                case Surface.ROTATION_90:
                    azimuthInDegrees += 90;
                    break;
                case Surface.ROTATION_180:
                    azimuthInDegrees += 180;
                    break;
                case Surface.ROTATION_270:
                    azimuthInDegrees += -90;
                    break;
            }
            // Brings the heading into 0 to 360; e.g. azimuth -30 becomes 330, plus 90 in
            // ROTATION_90 gives 420, then 60.
            azimuthInDegrees %= 360;

            //only start a rotation once the previous one has finished
            //our aim is to minimize angle change to the 180 degress to avoid making
            //flips on our rotation

            float newDegrees = -azimuthInDegrees;
            // The dial turns opposite to the heading; when the jump from currentAngle is 180 or
            // more, 360 is added or subtracted, e.g. from -10 to -350 the delta is -340, so the
            // target becomes 10.
            float delta = newDegrees - currentAngle;
            if (Math.abs(delta) >= 180) {
                if (newDegrees < currentAngle) {
                    newDegrees += 360;
                } else {
                    newDegrees -= 360;
                }
            }
            // Readings that arrive mid-rotation only refresh the smoothed vectors; the dial
            // catches up on the first reading after the listener clears the flag.
            if (!animating) {
                animating = true;
                RotateAnimation rotateAnimation = new RotateAnimation(currentAngle, newDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setAnimationListener(new QiblaAnimationListener(this));

                rotateAnimation.setDuration(250);
                rotateAnimation.setFillAfter(true);
                // getView is null once the view is destroyed; the target angle is still recorded
                // below.
                if (getView() != null) {
                    getView().findViewById(R.id.lyt_compass).startAnimation(rotateAnimation);
                }
                // Stores the target as the start of the next rotation.
                currentAngle = newDegrees;
            }
        }
    }
}
