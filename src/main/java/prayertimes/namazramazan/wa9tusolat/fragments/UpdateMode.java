/*
 * Returned by getUpdateMode: NONE in BaseFragment, ONCE in QiblaFragment.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

public enum UpdateMode {
    NONE,
    ONCE,
    CONTINUOUS
}
