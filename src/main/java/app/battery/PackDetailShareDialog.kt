/*
 * Shows a sticker pack's name, author, sticker count, tray image and short code in a bottom sheet,
 * with buttons that share the pack link or copy the link or code. A caller builds it with
 * newInstance, which stores the style and link as arguments that onCreate reads back. The caller
 * also supplies pack data through the setters and the fileSupplier property before the view
 * exists. onViewCreated then binds everything once. Each button handler logs an analytics event
 * and hands the link, and for Instagram Story a file, to ShareHelper.
 */
package app.battery

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.binding.DialogPackDetailShareBinding
import app.AppContext
import app.extensions.isViewShown
import app.sharesheet.ShareHelper
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ToastUtils
import analytics2.EventTracker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class PackDetailShareDialog: BottomSheetDialogFragment() {

  companion object {

    /**
     * The link is stored only when StringUtils.isEmpty rejects it as non-empty, so an empty link
     * leaves shareLink null after onCreate and the null-checked actions return early.
     */
    fun newInstance(style: ShareStyle, shareLink: String): PackDetailShareDialog {
      val dialog = PackDetailShareDialog()
      val args = Bundle()
      args.putSerializable("style", style)
      if (!StringUtils.isEmpty(shareLink)) {
        args.putString("shareLink", shareLink)
      }
      dialog.arguments = args
      return dialog
    }

  }

  enum class ShareStyle {
    PACK, HD
  }

  /**
   * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
   * exists; bindView returns early otherwise.
   */
  private var binding: DialogPackDetailShareBinding? = null

  /**
   * When both packs are set, the online pack wins for name, author, count and tray image, and the
   * local pack is only a fallback.
   */
  private var onlinePack: OnlineStickerPack? = null
  private var stickerPack: StickerPack? = null
  private var trayUri: Uri? = null
  private var shareLink: String? = null
  private var onShowCallback: (() -> Unit)? = null
  private var onDismissCallback: (() -> Unit)? = null
  /**
   * Called at most until it yields a file; a supplier that is unset or throws makes runCatching
   * return null, and the story share goes ahead with no file.
   */
  var fileSupplier: FileSupplier? = null
  /**
   * Caches the supplied file, so later story taps reuse it; a null result is retried on the next
   * tap.
   */
  private var shareFile: File? = null

  private var style = ShareStyle.PACK

  private fun bindView() {
    val bd = binding ?: return

    bd.title.text = onlinePack?.name ?: stickerPack?.name ?: ""
    bd.author.text = onlinePack?.authorInfo?.name ?: stickerPack?.publisher ?: ""
    // An online pack with null or zero stickers falls back to the local pack's count: online 0 and
    // local 30 shows "30 stickers", and online 12 shows "12 stickers" without looking at the local
    // pack.
    var count = onlinePack?.stickers?.size ?: 0
    val shortId = onlinePack?.shortId ?: ""
    if (count == 0) {
      count = stickerPack?.stickers?.size ?: 0
      bd.stickerCount.text = "$count stickers"
    } else {
      bd.stickerCount.text = "$count stickers"
    }
    // A local tray Uri takes precedence; otherwise the online tray URL is loaded, which may itself
    // be null.
    if (trayUri != null) {
      trayUri?.let { ImageLoader.setFrescoUri(bd.preview, it) }
    } else {
      ImageLoader.loadUrlIntoFresco(bd.preview, onlinePack?.trayImageFile)
    }

    bd.shortIdTv.text = "Pack code: $shortId"

    bd.fbBtn.setOnClickListener {
      shareToFacebook(it)
    }
    bd.insBtn.setOnClickListener {
      shareToInstagram(it)
    }
    bd.insStoryBtn.setOnClickListener {
      shareToInstagramStory(it)
    }
    bd.waBtn.setOnClickListener {
      shareToWhatsApp(it)
    }
    bd.moreBtn.setOnClickListener {
      shareMore(it)
    }
    bd.copyLinkBtn.setOnClickListener {
      copyShareLink(it)
    }
    // shortId is captured at bind time, so the copied code is the one shown, even if setOnlinePack
    // is called later.
    bd.shortIdBtn.setOnClickListener {
      copyShortId(shortId, it)
    }

  }


  private fun shareToFacebook(view: View) {
    if (view.isViewShown) return
    // Facebook, story, WhatsApp and copy-link need a non-blank link. Instagram and More pass
    // shareLink through even when it is null.
    val link = shareLink ?: return
    if (link.isBlank()) return
    EventTracker.logEventWithParams("PackDetail_ShareDlg_Item_Click", mapOf("portal" to "FB"))
    ShareHelper.shareStickerToFacebook(this, null, link)
  }

  private fun shareToInstagram(view: View) {
    if (view.isViewShown) return
    EventTracker.logEventWithParams("PackDetail_ShareDlg_Item_Click", mapOf("portal" to "Ins"))
    ShareHelper.shareToInstagram(requireActivity(), null, shareLink)
  }

  private fun shareToInstagramStory(view: View) {
    if (view.isViewShown) return
    val link = shareLink ?: return
    if (link.isBlank()) return
    EventTracker.logEventWithParams("PackDetail_ShareDlg_Item_Click", mapOf("portal" to "InsStory"))
    // Bound to the view lifecycle, so the file fetch and share are cancelled if the view is
    // destroyed first; the file is read on the IO dispatcher.
    viewLifecycleOwner.lifecycleScope.launch {
      if (shareFile == null) {
        shareFile = withContext(Dispatchers.IO) {
          runCatching { fileSupplier!!.getFile() }.getOrNull()
        }
      }
      ShareHelper.shareToInstagramStory(requireActivity(), shareFile, link)
    }

  }

  private fun shareToWhatsApp(view: View) {
    if (view.isViewShown) return
    EventTracker.logEventWithParams("PackDetail_ShareDlg_Item_Click", mapOf("portal" to "WA"))
    val link = shareLink ?: return
    // The link is embedded in a fixed message rather than sent alone.
    ShareHelper.shareToWhatsApp(requireActivity(), null, "Tap to download stickers\n$link")
  }

  private fun shareMore(view: View) {
    if (view.isViewShown) return
    EventTracker.logEventWithParams("PackDetail_ShareDlg_Item_Click", mapOf("portal" to "More"))
    ShareHelper.shareGeneric(requireActivity(), null, shareLink)
  }

  private fun copyShareLink(view: View) {
    if (view.isViewShown) return
    val link = shareLink ?: return
    if (link.isBlank()) return
    EventTracker.logEventWithParams("PackDetail_ShareDlg_Feature_Click", mapOf("portal" to "CopyLink"))
    // Uses the application context, so the copy does not depend on the dialog's own context.
    val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
    ToastUtils.showShortRes(AppContext.get(), R.string.copied)
  }

  private fun copyShortId(shortId: String, view: View) {
    if (view.isViewShown) return
    EventTracker.logEventWithParams("PackDetail_ShareDlg_Feature_Click", mapOf("portal" to "CopyCode"))
    val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("shortId", shortId))
    ToastUtils.showShortRes(AppContext.get(), R.string.copied)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      if (it.containsKey("style")) {
        val cur = it.getSerializable("style")
        // A stored value that is not a ShareStyle falls back to PACK.
        style = (cur as? ShareStyle) ?: ShareStyle.PACK
      }
      if (it.containsKey("shareLink")) {
        shareLink = it.getString("shareLink")
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = DialogPackDetailShareBinding.inflate(inflater, container, false)
    return binding?.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    onDismissCallback?.invoke()
  }

  /**
   * bindView runs only here, so pack data set after the view is created is not shown until the
   * view is recreated.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindView()
    onShowCallback?.invoke()
    EventTracker.logEventSimple("PackDetail_ShareDlg_Show")
  }

  // Adds the dialog through a transaction committed with state loss allowed
  override fun show(manager: FragmentManager, tag: String?) {
    // Allowing state loss lets the dialog be shown even after the host saved its state, at the
    // cost that the add may not survive a state restore.
    manager.beginTransaction().apply {
      add(this@PackDetailShareDialog, tag)
      commitAllowingStateLoss()
    }
  }

  override fun getTheme() = R.style.AppBottomSheetDialogTheme

  /**
   * Only stores the values; they reach the UI only through bindView.
   */
  fun setPackData(stickerPack: StickerPack?, trayUri: Uri?) {
    this.stickerPack = stickerPack
    this.trayUri = trayUri
  }

  fun setOnlinePack(onlinePack: OnlineStickerPack?) {
    this.onlinePack = onlinePack
  }

  /**
   * A fun interface, so callers can assign a lambda to fileSupplier.
   */
  fun interface FileSupplier {
    fun getFile(): File
  }

}
