package token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

/**
 * Provides a token, either directly or as a task.
 */
@KeepForSdk
public interface TokenProvider {

  /**
   * Listener for token updates.
   */
  @KeepForSdk
  public interface TokenListener {}

  /**
   * Adds a listener for token updates.
   */
  @KeepForSdk
  void addTokenListener(TokenListener listener);

  /**
   * Gets the current token as a task.
   */
  @NonNull
  @KeepForSdk
  Task<String> getTokenTask();

  /**
   * Gets the current token.
   *
   * @return the current token, or null if there is none.
   */
  @Nullable
  @KeepForSdk
  String getToken();
}
