/*
 * Gives empty onShown and onDismissed bodies, so subclasses need only implement onLinkClicked.
 */
package app.browser;

public abstract class NoOpDiversionListener implements DiversionListener {
    public NoOpDiversionListener() {
        super();
    }

    @Override  // app.browser.DiversionListener
    public void onShown() {
    }

    @Override  // app.browser.DiversionListener
    public void onDismissed() {
    }
}
