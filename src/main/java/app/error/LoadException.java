/*
 * Checked exception with no fields and only the default constructor.
 */
package app.error;

public class LoadException extends Exception {
}
