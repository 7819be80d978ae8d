/*
 * Opens a plain URL stream, and the caller must close it.
 */
package app.json

import java.io.InputStream
import java.net.URL

internal object b : a_2 {

    override fun a(url: String): InputStream {
        return URL(url).openStream()
    }
}
