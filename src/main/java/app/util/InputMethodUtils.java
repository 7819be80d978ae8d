/*
 * Static helpers for the soft keyboard and for an EditText's cursor; the keyboard calls swallow
 * every exception, so their failures are silent.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class InputMethodUtils {
    /**
     * Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT lets
     * the system decline. Same steps as showKeyboard.
     */
    public static void showSoftKeyboard(Context context, EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }

    /**
     * A null list returns at once; an error on any view, such as a null element, ends the loop in
     * the catch and leaves the later views untouched.
     */
    public static void hideKeyboard(Context context, List<View> views) {
        if (views == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            for (View view : views) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {

        }
    }

    public static void insertTextAtCursor(EditText inputView, String text) {
        if(inputView == null || TextUtils.isEmpty(text)) {
            return;
        }
        int start = inputView.getSelectionStart();
        int end = inputView.getSelectionEnd();
        // Selection start and end can come in either order, so min/max put them in order; with a
        // plain cursor they are equal and the text is inserted, otherwise it replaces the
        // selection.
        inputView.getText().replace(Math.min(start, end), Math.max(start, end), text,0,text.length());
    }
}
