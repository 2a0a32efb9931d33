/*
 * Hosts every screen in R.id.container and owns the ad, location and MediaPlayer helpers; each
 * button forwards to a listener object that gets this activity. showFragment is the path for
 * changing screens. It hides the location panel, clears the subtitle, swaps the fragment
 * synchronously, and calls reloadLocation(false) for fragments whose update mode is ONCE. A
 * location moves through the permission request, onRequestPermissionsResult, reloadLocation(true),
 * LocationController and onLocationChanged before reaching the current fragment. openPendingPage
 * turns pendingPage into a screen and is called by AdController after an interstitial closes.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.fragments.AsrJuristicFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.BaseFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.ConventionFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.HigherLatitudeFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.JumuahFirstCallFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.PrayerSoundFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.PrayerTimeFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.QiblaFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.SettingsFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.UpdateMode;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;
import prayertimes.namazramazan.wa9tusolat.utils.FontStyle;
import prayertimes.namazramazan.wa9tusolat.utils.LocationUtils;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;

/**
 * The one activity: a toolbar, the menu and tab buttons, the current screen and the location
 * panel shown when the location permission is refused.
 */
public class MainActivity extends Activity {

    /** 1 prayer times, 2 qibla. */
    public static int currentTab = 1;

    /**
     * Holds the most recently shown location-off or exit dialog.
     */
    AlertDialog dialog;
    AdController adController;
    LocationController locationController;
    Criteria locationRequest;
    /** The page opened when the interstitial ad closes. */
    int pendingPage;

    private TextView titleView;
    private TextView subtitleView;
    private View locationPanel;
    private TextView locationText;
    /**
     * Created on the first play and released in onDestroy.
     */
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleView = findViewById(R.id.lbl_toolbar_title);
        subtitleView = findViewById(R.id.lbl_toolbar_subtitle);
        locationPanel = findViewById(R.id.lyt_location);
        locationText = findViewById(R.id.lbl_location);
        TypefaceUtils.setTypeface(this, titleView, FontStyle.TOOLBAR_TITLE);

        findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.btn_settings).setOnClickListener(new FirstItemClickListener(this));
        findViewById(R.id.btn_prayer_times).setOnClickListener(new SecondItemClickListener(this));
        findViewById(R.id.btn_qibla).setOnClickListener(new ThirdItemClickListener(this));
        findViewById(R.id.tab_prayer_times).setOnClickListener(new FourthItemClickListener(this));
        findViewById(R.id.tab_qibla).setOnClickListener(new FifthItemClickListener(this));
        findViewById(R.id.btn_play).setOnClickListener(new PlayClickListener(this));
        findViewById(R.id.btn_pause).setOnClickListener(new PauseClickListener(this));
        findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(this));
        // Any click listener makes the panel clickable, so taps on it are consumed whatever the
        // listener does.
        locationPanel.setOnClickListener(new NoOpClickListener(this));

        adController = new AdController(this);
        locationController = new LocationController(this);
        // An empty Criteria sets no accuracy or power requirement, so getBestProvider may pick any
        // enabled provider.
        locationRequest = new Criteria();

        // On recreation the FragmentManager restores the previous screen, so a tab screen is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            selectTab(currentTab);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    public void selectTab(int tab)
    {
        // The field is static, so the chosen tab outlives this activity instance and is reopened
        // by the next fresh onCreate in the same process.
        currentTab = tab;
        // Tab 2 opens Qibla and any other value opens prayer times. Both open without a back
        // stack, so a tab screen is always a root.
        showFragment(tab == 2 ? new QiblaFragment() : new PrayerTimeFragment(), false);
    }

    public void showFragment(BaseFragment fragment)
    {
        showFragment(fragment, true);
    }

    /**
     * Replaces the current screen; without the back stack, the stack is cleared first.
     */
    public void showFragment(BaseFragment fragment, boolean addToBackStack)
    {
        FragmentManager manager = getFragmentManager();
        if (!addToBackStack) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and does it now, before
            // the replace.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        locationPanel.setVisibility(View.GONE);
        setToolbarSubtitle(null);
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Running the transaction now makes the new fragment visible to getCurrentFragment, which
        // onRequestPermissionsResult and onLocationChanged rely on.
        manager.executePendingTransactions();

        // A ONCE screen needs a location, but reloadLocation(false) asks only when none is stored
        // yet.
        if (fragment.getUpdateMode() == UpdateMode.ONCE) {
            reloadLocation(false);
        }
    }

    BaseFragment getCurrentFragment()
    {
        return (BaseFragment) getFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void setTitle(int titleId)
    {
        setToolbarTitle(getString(titleId));
    }

    public void setToolbarTitle(String title)
    {
        titleView.setText(title);
    }

    /**
     * A null subtitle hides the line.
     */
    public void setToolbarSubtitle(String subtitle)
    {
        subtitleView.setText(subtitle);
        // An empty string, unlike null, still shows the line.
        subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }

    public PrayerSettings getPrayerSettings()
    {
        // Read from preferences on each call, so it reflects the latest fix saved by
        // LocationController.
        return Preferences.getPrayerSettings(this);
    }

    public void showConventionPicker(PrayerAuthority authority)
    {
        ConventionFragment fragment = new ConventionFragment();
        fragment.setCalculationMethod(authority);
        showFragment(fragment);
    }

    public void showAsrPicker()
    {
        showFragment(new AsrJuristicFragment());
    }

    public void showHigherLatitudePicker()
    {
        showFragment(new HigherLatitudeFragment());
    }

    public void showJumuahFirstCallPicker()
    {
        showFragment(new JumuahFirstCallFragment());
    }

    public void showNotificationSoundPicker()
    {
        showFragment(new PrayerSoundFragment());
    }

    /**
     * Asks for a fix when none is stored, or always when reload is true: first the permission,
     * then the "location is off" dialog when neither GPS nor the network provider is on.
     */
    public void reloadLocation(boolean reload)
    {
        // Example: after the first fix, showFragment for a ONCE screen passes false and returns
        // here without asking again.
        if (!reload && getPrayerSettings() != null) return;

        locationPanel.setVisibility(View.GONE);
        // Only the fine permission is checked, and both permissions are requested. The request
        // code 1 is not compared in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else if ((LocationUtils.getEnabledProviderMask(this) & 0x03) == 0) {
            // A zero result in the mask's low two bits is the case described above, so the user is
            // sent to the location settings instead.
            dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.location_off)
                    .setPositiveButton(R.string.location_settings, new LocationSettingsListener(this))
                    .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                    .show();
        } else {
            // The permission is granted and a provider is on, so a single fix is requested.
            locationController.request(locationRequest);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result is read, and that is the fine-location one because it comes first
        // in the request array.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reloadLocation(true);
        } else {
            // The panel tells why the current screen needs the location and offers to ask again.
            int text = getCurrentFragment().getTitleResId();
            // A title of 0 leaves the panel with its previous text.
            if (text != 0) {
                locationText.setText(text);
            }
            // The panel stays visible until showFragment, reloadLocation or a new fix hides it
            // again.
            locationPanel.setVisibility(View.VISIBLE);
        }
    }

    void onLocationChanged(PrayerSettings settings)
    {
        locationPanel.setVisibility(View.GONE);
        BaseFragment fragment = getCurrentFragment();
        // No fragment is attached before the first screen is committed.
        if (fragment != null) {
            fragment.onLocationChanged(settings);
        }
    }

    void openPendingPage()
    {
        // Any value without a case opens nothing. Case 1 opens prayer times without changing
        // currentTab, while case 4 also records the tab. Case 2 stacks Qibla on the back stack,
        // while case 5 makes it a root tab.
        switch (pendingPage) {
            case 0:
                showFragment(new SettingsFragment());
                break;
            case 1:
                showFragment(new PrayerTimeFragment(), false);
                break;
            case 2:
                showFragment(new QiblaFragment(), true);
                break;
            case 4:
                selectTab(1);
                break;
            case 5:
                selectTab(2);
                break;
            case 9:
                openPlayScreen();
                break;
            case 10:
                openPauseScreen();
                break;
        }
    }

    /**
     * Plays the adhan.
     */
    public void openPlayScreen()
    {
        if (player == null) {
            // MediaPlayer.create returns null when it cannot prepare the sound, hence the second
            // check.
            player = MediaPlayer.create(this, R.raw.ringtone_other);
        }
        if (player != null) {
            player.start();
        }
    }

    public void openPauseScreen()
    {
        // Pausing only while playing leaves an absent or stopped player untouched.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Pops the back stack; at the root screen it asks whether to exit.
     */
    @Override
    public void onBackPressed()
    {
        // Each back press pops one stacked screen; the tab screens are never stacked.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        } else {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.exit_question)
                    .setPositiveButton(R.string.exit, new ExitDialogListener(this))
                    .setNegativeButton(R.string.no, new NoOpDialogListener(this))
                    .show();
        }
    }
}
