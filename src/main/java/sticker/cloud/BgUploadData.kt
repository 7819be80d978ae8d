package sticker.cloud

/**
 * Holds a background upload's file name, path and MIME type; each may be null.
 */
class BgUploadData {
    var fileName: String? = null
    var filePath: String? = null
    var mimeType: String? = null
}
