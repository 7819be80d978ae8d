/*
 * Declares the operations on the quotes widget settings table, keyed both by row id and by widget
 * id. insert returns the row id of the new row.
 */
package quoteswidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity;

import java.util.List;

/**
 * Access to the quotes widget settings table (user_quotes_widget).
 */
public interface QuotesWidgetDao {
  @NonNull
  List<QuotesWidgetEntity> getAll();

  @Nullable
  QuotesWidgetEntity getByWidgetId(int widgetId);

  long insert(QuotesWidgetEntity entity);

  void update(QuotesWidgetEntity entity);

  void deleteByWidgetId(int widgetId);
}
