/*
 * Extras carrying an Integer code, a current and a previous mode, and an enabled flag that starts
 * true.
 */
package app.feed;

public class ModeExtras extends ValueExtras<Integer> {
    private int previousMode = 0;
    private int mode = 0;
    private boolean enabled = true;

    public ModeExtras(Integer value) {
        super(value);
    }

    /**
     * Each accepted call moves the old mode into previousMode. From mode 0, setMode(2) is dropped;
     * setMode(4) gives previous 0 and mode 4; a later setMode(2) is then accepted with previous 4.
     */
    public void setMode(int mode) {
        // While still in mode 0, only modes 1, 4 and 5 are accepted
        if (this.mode == 0) {
            if (mode != 1 && mode != 4 && mode != 5) {
                return;
            }
        }
        previousMode = this.mode;
        this.mode = mode;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void savePreviousMode() {
        previousMode = mode;
    }

    @Override
    public int getCode() {
        return value;
    }

    public int getPreviousMode() {
        return previousMode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
