package poptoast;

/** Taps on a PopToast; type is the content type the toast was shown with. */
public interface PopToastListener {
    void onClose(int type);

    void onClick(int type);
}
