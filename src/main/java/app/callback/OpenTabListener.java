/*
 * Callback through which a caller asks a page to switch to a tab by name.
 */
package app.callback;

public interface OpenTabListener {

    void onTabRequested(String tabName);

}
