/*
 * Returns the stored news beans ordered by score, highest first; fewer than two items come back
 * unsorted.
 */
package tag.viewmodel

import androidx.lifecycle.ViewModel
import app.notify.UserMessageStorage
import app.state.NewsBean

class SortedTagViewModel : ViewModel() {
    fun getSortedTags(): ArrayList<NewsBean> {
        val all = UserMessageStorage.getAll()
        if (all.size > 1) {
            all.sortWith(DescendingScoreComparator())
        }
        return all
    }

    class DescendingScoreComparator : Comparator<NewsBean> {
        override fun compare(o1: NewsBean, o2: NewsBean): Int {
            // Swapping the arguments reverses the order, so scores 3 and 7 put 7 first.
            return compareValues(o2.score, o1.score)
        }
    }
}
