/*
 * Checked exception that carries an integer error code, readable through getCode, with an empty
 * message.
 */
package app.error;

public class ErrorCodeException extends Exception {
    private int mErrorCode;

    public ErrorCodeException(int code) {
        super("");
        mErrorCode = code;
    }

    public int getCode() {
        return mErrorCode;
    }
}
