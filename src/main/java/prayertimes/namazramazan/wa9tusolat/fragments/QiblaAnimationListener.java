/*
 * Callback for the compass dial rotation: when a rotation ends it clears the owner's animating
 * flag, which lets onSensorChanged start the next rotation; start and repeat events are ignored.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.animation.Animation;

class QiblaAnimationListener implements Animation.AnimationListener {
    final QiblaFragment owner;

    QiblaAnimationListener(QiblaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
