/*
 * Feed item wrapping a TalraRo; matchesHash accepts only the constant that getCode returns.
 */
package app.ui.item

import app.feed.ValueExtras
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo

class TalraRoFeedItem(talraRo: TalraRo) : ValueExtras<TalraRo?>(talraRo) {
    override fun getCode(): Int = -624325527
    
    companion object TalraRoFeedCompanion {
        fun matchesHash(i: Int): Boolean {
            return i == -624325527
        }
    }
}
