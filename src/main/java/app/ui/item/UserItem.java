package app.ui.item;

import com.calrolin.uc.User;

import app.feed.ValueExtras;

/**
 * A user row, known first by user name; the User is fetched once (loggedIn marks that the fetch
 * was made) and set on the item.
 */
public class UserItem extends ValueExtras<User> {

    /** The view type of user rows. */
    public static final int TYPE_ID = 0x55534552;

    private final String userName;
    private boolean loggedIn;

    public UserItem(String userName, User user) {
        super(user);
        this.userName = userName;
    }

    public static boolean isTypeId(int type) {
        return type == TYPE_ID;
    }

    @Override
    public int getCode() {
        return TYPE_ID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUser(User user) {
        this.value = user;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
