package poptoast;

/**
 * Taps on a PopToast; type is the toast type given with its content.
 */
public interface PopToastListener {

    /** The close button was tapped; the toast is already hidden. */
    void onClose(int type);

    /** The action button was tapped. */
    void onClick(int type);
}
