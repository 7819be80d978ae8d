/*
 * Makes random UUID strings, either in standard hyphenated form or with the hyphens removed.
 */
package app.util;

import java.util.UUID;

public class UuidUtils {

    public static String randomId() {
        return randomUuid().replace("-", "");
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
