/*
 * Base for designer screens; it reports isBackEnabled as false.
 */
package app.designer;

import app.base.BaseFragment;

public abstract class BaseDesignerFragment extends BaseFragment {

    @Override
    public boolean isBackEnabled() {
        return false;
    }
}
