/*
 * Declares the read, insert and delete-by-id operations on the quotes bookmark table. getBookmark
 * returns null when no row has the given id.
 */
package quotesbookmark;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkEntity;

import java.util.List;

/**
 * Access to the quotes bookmark table (user_quotes_bookmark).
 */
public interface BookmarkDao {
  @NonNull
  List<QuotesBookmarkEntity> getAllBookmarks();

  @Nullable
  QuotesBookmarkEntity getBookmark(String id);

  void insert(QuotesBookmarkEntity entity);

  void deleteById(String id);
}
