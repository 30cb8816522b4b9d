// Stand-in for the Gensee SDK's PlaySpeed (not served by any registry): the playback rates VODPlayer.setSpeed takes.
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL(1.0f), SPEED_125(1.25f), SPEED_150(1.5f), SPEED_175(1.75f), SPEED_200(2.0f);

    final float rate;

    PlaySpeed(float rate) {
        this.rate = rate;
    }
}
