package com.bratelio.sticker.moudle.detail

import whatsapp.WAConnector

class OnResumeJob {

    /**
     * Holds no state; every resume re-checks the WhatsApp connection.
     */
    operator fun invoke() {
        WAConnector.syncState()
    }

}
