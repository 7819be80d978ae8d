package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

/**
 * A pack's star rating: how many ratings it has and their average score.
 */
public class Rating extends JsonModels {
    private int numRatings;
    private double averageScore;

    /** Adds one rating of the given score to the average. */
    public void rating(int score) {
        averageScore = (averageScore * numRatings + score) / (numRatings + 1);
        numRatings++;
    }

    public int getNumRatings() {
        return numRatings;
    }

    public double getAverageScore() {
        return averageScore;
    }
}
