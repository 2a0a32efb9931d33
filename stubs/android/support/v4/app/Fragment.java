// Stand-in for the Android support library, which no package registry reachable here serves:
// the support Fragment is the framework Fragment, so the app's screens run on Activity.getFragmentManager().
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
