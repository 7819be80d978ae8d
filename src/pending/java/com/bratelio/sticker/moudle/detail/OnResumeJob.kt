package com.bratelio.sticker.moudle.detail

import promo.PromoManager

class OnResumeJob {

    /**
     * Holds no state; every resume triggers a promo refresh.
     */
    operator fun invoke() {
        PromoManager.refresh()
    }

}
