package state

/** The states of a private-pack upload (PackDetailViewModel.uploadPrivatePack). */
sealed class UploadState {
    object Idle : UploadState()
    object Uploading : UploadState()
    object Success : UploadState()
    object Failed : UploadState()
}
