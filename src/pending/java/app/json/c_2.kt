package app.json

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File

class c_2 private constructor(
    private val connectionFactory: a_2
) : d_2 {

    /**
     * By default b supplies the stream for https downloads.
     */
    constructor() : this(b)

    /**
     * Loads a drawable.
     * @param url either an https url or a local file location.
     * @return a successful result holding the drawable,
     * or a failure if loading failed or no drawable exists for the given url.
     */
    override fun a(url: String): Result<Drawable> {
        return try {
            // Only https urls are downloaded; anything else, plain http included, is treated as a
            // local file path.
            if (URLUtil.isHttpsUrl(url))
                b(url)
            else {
                val imgFile = File(url)
                // A missing file fails early with its own message instead of yielding a null
                // drawable.
                if (!imgFile.exists())
                    return Result.failure(Exception("file does not exists"))

                Drawable.createFromPath(imgFile.path)
                    ?.let { Result.success(it) }
                    ?: return Result.failure(Exception("failed to create a drawable"))

            }
        } catch (e: Exception) {
            // Any exception from opening, reading or decoding becomes a failure rather than
            // propagating.
            Result.failure(e)
        }
    }

    /**
     * This function is responsible for downloading the image and creating
     * a drawable object from this image.
     *
     * @param imgUrl The url from which to download the img from in order to create
     *               a drawable.
     *
     * @return failure - IF the function failed converting the download
     *                   to a drawable
     *         success - IF succeeded in downloading AND converting it to
     *                   a drawable.
     */
    private fun b(imgUrl: String): Result<Drawable> {
        return connectionFactory.a(imgUrl)
            .use { inputStream ->
                val imgName: String = File(imgUrl).name
                Drawable.createFromStream(inputStream, imgName)
            }
            ?.let { Result.success(it) }
            ?: Result.failure(Exception("failed to create a drawable"))
    }

}
