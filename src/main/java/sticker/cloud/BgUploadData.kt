package sticker.cloud

/**
 * Holds a background upload's file name, path, MIME type, sticker id and remote url; each may be null.
 */
class BgUploadData {
    var fileName: String? = null
    var filePath: String? = null
    var mimeType: String? = null
    var stickerId: String? = null
    var url: String? = null
}
