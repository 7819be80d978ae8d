/*
 * Subclass of BaseFragment that adds no behaviour of its own.
 */
package app.user2;

import app.base.BaseFragment;

public class BaseUserFragment extends BaseFragment {
}
