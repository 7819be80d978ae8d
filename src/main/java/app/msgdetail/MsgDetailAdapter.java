/*
 * Adapter for the message detail list, made of a header view supplied by the fragment, user rows
 * and a footer. User rows start without a user: binding one starts a background fetch, binds the
 * blank row at once, and redraws it through refreshItem once the user arrives. Other view types
 * and items go to FeedAdapter's defaults.
 */
package app.msgdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.ModeExtras;
import app.feed.ValueExtras;
import app.sticker.api.UserApi;
import app.ui.item.UserItem;

import app.util.ThreadUtils;
import com.calrolin.uc.User;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FooterViewHolder;
import com.bratelio.sticker.feed.HeaderFooterAdapter;

import task.BackgroundTask;

public class MsgDetailAdapter extends FeedAdapter {
    private View headerView;
    private MsgDetailAdapter.ClickListener clickListener;

    public MsgDetailAdapter(LayoutInflater inflater, MsgDetailAdapter.ClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    /**
     * Setting the header marker is what adds the header row, so this must run before the list asks
     * for a header holder; the fragment calls it before setAdapter.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        header = new ModeExtras(HeaderFooterAdapter.HEADER_VIEW_TYPE);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.feed_common_footer, parent, false);
        FooterViewHolder holder = new FooterViewHolder(v, listener);
        if (v instanceof CommonFooterView) {
            ((CommonFooterView) v).setLoadable(false);
        }
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Wraps the one supplied view rather than inflating a layout, so the header must be set
        // first.
        BindableViewHolder holderHeader = new BindableViewHolder(headerView);
        setFullSpan2(holderHeader);
        return holderHeader;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (UserItem.isTypeId(viewType)) {
            return new UserViewHolder(inflater.inflate(R.layout.user_item, parent, false));
        } else {
            return super.createItemViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder bindingHolder, ValueExtras item) {
        // The fetch runs in the background while the row is bound now, so the row first shows the
        // blank state from UserViewHolder.
        if (bindingHolder instanceof UserViewHolder && item instanceof UserItem) {
            UserViewHolder holder = (UserViewHolder) bindingHolder;
            UserItem userItem = (UserItem) item;
            if (item.getValue() == null) {
                loadUserInfo(userItem);
            }
            holder.bind(userItem, clickListener);
        } else {
            super.bindItem(bindingHolder, item);
        }
    }

    private void loadUserInfo(final UserItem userItem) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // The flag marks a finished fetch: it is set whatever loadUser returns, so a later
                // bind of the same item starts no second request.
                if (userItem.isLoggedIn()) {
                    return;
                }

                String userName = userItem.getUserName();
                // Blocking call, made off the main thread, with the same 10 * 1000 timeout the
                // other loads here pass.
                User user = UserApi.loadUser(userName, true, 10 * 1000);
                userItem.setUser(user);
                userItem.setLoggedIn(true);

                // The row is redrawn on the main thread: a worker thread may not touch the list.
                ThreadUtils.runOnUiThread(() -> MsgDetailAdapter.this.refreshItem(userItem));
            }
        }, 0L);
    }

    public interface ClickListener {
    }
}
