/*
 * Holds five double thresholds, labelled top 50 down to top 10, as public fields. They can be
 * filled by the full constructor or set one by one after the empty one, and toArray copies them
 * out in that order.
 */
package com.bratelio.sticker.ads.pojo;

import androidx.annotation.Keep;

@Keep
public class AdLTVThreshold {

    public AdLTVThreshold() {

    }

    public AdLTVThreshold(double top50Threshold, double top40Threshold, double top30Threshold, double top20Threshold, double top10Threshold) {
        this.top50Threshold = top50Threshold;
        this.top40Threshold = top40Threshold;
        this.top30Threshold = top30Threshold;
        this.top20Threshold = top20Threshold;
        this.top10Threshold = top10Threshold;
    }

    public double top50Threshold;

    public double top40Threshold;

    public double top30Threshold;

    public double top20Threshold;

    public double top10Threshold;


    /**
     * Index 0 holds top50Threshold and index 4 holds top10Threshold. A new array is built on every
     * call, so editing it leaves the fields unchanged.
     */
    public double[] toArray() {
        double[] array = new double[5];
        array[0] = top50Threshold;
        array[1] = top40Threshold;
        array[2] = top30Threshold;
        array[3] = top20Threshold;
        array[4] = top10Threshold;
        return array;
    }
}
