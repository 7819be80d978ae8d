/*
 * Nested holders only: each state class keeps read-only values set in its constructor, and the two
 * enums name the stages a download or an upload can be in.
 */
package com.bratelio.sticker.moudle.detail

/**
 * The states PackDetailViewModel gives PackDetail2Activity: the pack shown, its buttons, and the
 * download and upload progress.
 */
class PackDetailUiState {

    /**
     * Only authorId, shortId, cover and the two social links may be null.
     */
    class DetailUIState(
        val authorName: String,
        val authorId: String?,
        val packName: String,
        val downloadCount: Long,
        val likeCount: Long,
        val shortId: String?,
        val hdType: Int,
        val cover: String?,
        val facebook: String?,
        val instagram: String?
    )

    class OperationState(val downloaded: Boolean, val added: Boolean, val online: Boolean)

    enum class DownloadStatus { LIMIT, START, CONNECT, SUCCESS, FAIL }

    class DownloadState(val status: DownloadStatus)

    enum class UploadStatus { LIMIT, START, PROGRESS, SUCCESS, FAIL }

    /**
     * Progress and total default to 0, so a state other than PROGRESS can be built from its status
     * alone; UploadState(UploadStatus.SUCCESS) reports 0 of 0.
     */
    class UploadState(val status: UploadStatus, val progress: Long = 0, val total: Long = 0)
}
