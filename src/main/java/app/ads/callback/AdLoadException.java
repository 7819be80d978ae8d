/*
 * An exception that carries an integer code along with the usual message and cause. The code is
 * zero unless a code-taking constructor sets it, and the no-argument constructor uses the message
 * "success".
 */
package app.ads.callback;

public class AdLoadException extends Exception {
    private int mCode=0;

    public AdLoadException() {
        this("success",null);
    }

    @Override
    public String toString() {
        return "AdLoadException{" +
                "; mCode=" + mCode +
                "; mMsg="+getMessage()+
                "; mThrowable="+getCause()+
                '}';
    }

    public AdLoadException(int code, String detailMessage) {
        this(detailMessage, null);
        // The code is assigned after delegating, because a this(...) call must be the first
        // statement in a constructor.
        mCode = code;
    }

    public AdLoadException(int code, String message, Throwable cause) {
        this(message, cause);
        mCode = code;
    }

    public AdLoadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getCode() {
        return mCode;
    }
}
