/*
 * Wraps one simulated download dialog. createDialog builds it and routes its button, close and
 * input callbacks to listeners the caller registers, while the on* methods record a DownloadState
 * and tell the dialog which screen to show. Before createDialog or startSimulate runs, and after
 * the dialog is closed, every call that goes through the dialog does nothing, though state still
 * changes. Listeners are looked up when a callback fires, so they may be set before or after the
 * dialog is created.
 */
package sticker.helper

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.sticker.detail.ShareTarget
import app.util2.Logger
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import java.io.File

class DownloadHelper {

    enum class OperateType {
        ADD_WA, DOWNLOAD, NO_WATER
    }

    enum class DownloadState {
        /**
         * 准备中
         */
        PREPARE,

        /**
         * 已经连接上
         */
        CONNECT,

        /**
         * 添加成功
         */
        SUCCESS,

        /**
         * 添加失败
         */
        FAIL,

        /**
         * 取消
         */
        CANCEL,

        /**
         * 添加过程异常
         */
        OOPS
    }

    private var dialog: SimulateDownloadDialog? = null
    /**
     * Starts at PREPARE, is changed only by the on* methods, and is read through getState.
     */
    private var state: DownloadState = DownloadState.PREPARE
    private var stickerId: String? = null
    private var fileName: String? = null

    fun onSuccess(isDouble: Boolean) {
        Logger.log("DldHelper", "success")
        state = DownloadState.SUCCESS
        dialog?.showSuccess(isDouble)
    }

    fun onCancel() {
        Logger.log("DldHelper", "cancel")
        state = DownloadState.CANCEL
        dialog?.cancelAdd()
    }

    fun onConnect() {
        Logger.log("DldHelper", "connect")
        state = DownloadState.CONNECT
        dialog?.showConnecting()
    }

    fun onPrepare() {
        Logger.log("DldHelper", "prepare")
        state = DownloadState.PREPARE
        dialog?.showPreparing()
    }

    fun onFail() {
        Logger.log("DldHelper", "fail")
        state = DownloadState.FAIL
        dialog?.showFail()
    }

    fun onOops() {
        Logger.log("DldHelper", "oops")
        state = DownloadState.OOPS
        dialog?.showOops()
    }

    private var onFailListener:(()->Unit)? = null
    private var onOopsListener:(()->Unit)? = null
    private var onConnectListener:(()->Unit)? = null
    private var onSuccessListener:(()->Unit)? = null
    private var onProgressListener:((String)->Unit)? = null

    /**
     * Each call replaces the previous dialog reference. Callbacks map as follows: primary click to
     * connect, secondary click to fail, close to oops, later click to success, and input changes
     * to progress.
     */
    fun createDialog(type: SimulateDownloadDialog.Type2) {
        dialog = SimulateDownloadDialog.newInstance(type).apply {
            setOnPrimaryClick {
                onConnectListener?.invoke()
            }
            setOnSecondaryClick {
                onFailListener?.invoke()
            }
            setOnCloseCallback {
                // Clearing the reference first makes isShowing false and turns later dialog calls
                // into no-ops once the dialog is closed.
                this@DownloadHelper.dialog = null
                onOopsListener?.invoke()
            }
            setOnInputChanged {
                onProgressListener?.invoke(it)
            }
            setOnLaterClick {
                onSuccessListener?.invoke()
            }
            setTgChannel(stickerId)
        }
    }

    /**
     * A null name is passed to the dialog as an empty portal value, while the field keeps null.
     */
    fun setFileName(fileName: String?) {
        this.fileName = fileName
        if (fileName != null) {
            dialog?.portal = fileName
        } else {
            dialog?.portal = ""
        }
    }

    fun setPackName(packName: String?) {
        dialog?.setShareLink(packName)
    }

    /**
     * The tip text goes to the dialog's setFileName, not to the fileName field.
     */
    fun setTip(tip:String?){
        dialog?.setFileName(tip)
    }

    fun show(fragmentManager: FragmentManager) {
        dialog?.show(fragmentManager, "simulate_dlg")
    }

    fun dismiss() {
        dialog?.dismissAllowingStateLoss()
    }


    fun getFailListener(): (() -> Unit)? {
        return onFailListener
    }

    fun getOopsListener(): (() -> Unit)? {
        return onOopsListener
    }

    fun getConnectListener(): (() -> Unit)? {
        return onConnectListener
    }

    fun getSuccessListener(): (() -> Unit)? {
        return onSuccessListener
    }

    fun getProgressListener(): ((String) -> Unit)? {
        return onProgressListener
    }

    /**
     * Null when no dialog exists.
     */
    fun getOperateType(): OperateType? {
        return dialog?.getDownloadSource()
    }

    fun getState(): DownloadState {
        return state
    }



    /**
     * Only the dialog type is used here; the dialog still has to be displayed with show.
     */
    fun startSimulate(activity: FragmentActivity, type: ShareTarget, simulateType: SimulateDownloadDialog.Type2) {
        createDialog(simulateType)
    }

    /**
     * True only when a dialog fragment exists and its underlying dialog is currently on screen.
     */
    fun isShowing(): Boolean {
        return dialog?.dialog?.isShowing == true
    }

    fun reset() {
        dialog?.saveStickerToLocal()
    }

    fun setFailListenerOf(listener: (() -> Unit)?) {
        this.onFailListener = listener
    }

    fun setOopsListener(listener: (() -> Unit)?) {
        this.onOopsListener = listener
    }

    fun setConnectListener(listener: (() -> Unit)?) {
        this.onConnectListener = listener
    }

    fun setSuccessListener(listener: (() -> Unit)?) {
        this.onSuccessListener = listener
    }

    fun setProgressListener(listener: ((String) -> Unit)?) {
        this.onProgressListener = listener
    }

    fun setOperateType(oprate: OperateType) {
        dialog?.setDownloadSource(oprate)
    }

    fun setResultFile(file: File?) {
        dialog?.setLocalFile(file)
    }
}
