/*
 * Runnable that calls QiblaFragment.loadCityName, so the lookup can run on a background thread.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

class CityLookupTask implements Runnable {
    final QiblaFragment owner;

    CityLookupTask(QiblaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadCityName();
    }
}
