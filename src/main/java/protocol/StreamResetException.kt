/*
 * Signals a reset stream as an IOException carrying the okhttp ErrorCode.
 */
package protocol

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
