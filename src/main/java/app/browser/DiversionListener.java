/*
 * Callbacks for a prompt being shown, dismissed, or having its link clicked.
 */
package app.browser;

public interface DiversionListener {

    void onDismissed();

    boolean onLinkClicked(String link);

    void onShown();
}
