/*
 * Click listener for the detail adapter that only keeps its owning fragment.
 */
package app.msgdetail;

public final class MsgDetailListener implements MsgDetailAdapter.ClickListener {
    public final MsgDetailFragment fragment;

    public MsgDetailListener(MsgDetailFragment fragment) {
        this.fragment = fragment;
    }
}
