/*
 * Checked exception whose constructor takes a code but keeps only an empty message.
 */
package app.error;

public class StatusException extends Exception {

    public StatusException(int code) {

        super("");
    }
}
