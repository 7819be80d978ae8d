/*
 * Builds a bottom sheet entirely in code: a card with a title block and a scrolling list of rows,
 * one per LANG_NAMES entry plus a final Others row. onCreateView creates the views and keeps the
 * list container. onViewCreated then fills the list and attaches a callback to the sheet behavior,
 * and onResume expands the sheet. Each row's tag holds its id, which updateCheckmarks matches to
 * show one check icon. A tap logs an event and passes the id to languageListener.
 */
package app.area

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import analytics2.EventTracker
import app.config.ConfigLoader
import app.extensions.dpToPx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import prefs.Preferences

/**
 * Bottom sheet for choosing the content language; tapping an item
 * updates the checkmark, dismisses the sheet and calls languageListener.
 */
class AreaPickerDialog : BottomSheetDialogFragment() {

  companion object {
    /**
     * Icon for each language id; populateList gives any id missing here a transparent color
     * resource instead.
     */
    private val LANG_ICONS = mapOf(
      3 to R.drawable.icon_area_brazil,
      24 to R.drawable.icon_area_spain,
      12 to R.drawable.icon_area_mexico,
      9 to R.drawable.icon_area_kindgdom,
      26 to R.drawable.icon_area_german,
      4 to R.drawable.icon_area_indonesia,
      30 to R.drawable.icon_area_italian,
      25 to R.drawable.icon_area_french,
      34 to R.drawable.icon_area_korea,
      20 to R.drawable.icon_area_japan,
      18 to R.drawable.icon_area_chinese
    )

    /**
     * Display names keyed by the same ids. mapOf keeps declaration order, so this order is the row
     * order. Its keys also decide which stored ids can be preselected.
     */
    private val LANG_NAMES = mapOf(
      3 to "Portuguese",
      24 to "Spanish(Spain)",
      12 to "Spanish(Mexico)",
      9 to "English",
      26 to "German",
      4 to "Indonesian",
      30 to "Italian",
      25 to "French",
      34 to "Korean",
      20 to "Japanese",
      18 to "Chinese"
    )
  }
  /**
   * Receives the tapped id, or 0 for the Others row, and is called after the sheet has been asked
   * to dismiss.
   */
  var languageListener: ((langId: Int) -> Unit)? = null
  private var rootLayout: FrameLayout? = null
  private var listContainer: LinearLayout? = null
  /**
   * Set in populateList only when the dialog's design_bottom_sheet view is a FrameLayout;
   * otherwise it stays null, so every use goes through a null-safe call.
   */
  private var sheetBehavior: BottomSheetBehavior<*>? = null
  /**
   * Registered in populateList and unregistered in onDestroyView; slide offsets are ignored.
   */
  private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    override fun onStateChanged(bottomSheet: View, newState: Int) {
      // Keep the sheet expanded when it gets dragged down to the collapsed state
      if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
        sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
      }
    }
  }

  /**
   * Picks the content language reported with tap events. It uses the user's contentLang if
   * positive, else the config's contentLangOrDefault if positive, else contentLang2 as is, even if
   * zero or negative. Example: user 0, default 0 and contentLang2 9 give 9.
   */
  private fun resolveContentLang(): Long {
    val userLang = UserCenter.instance.currentUser.contentLang;
    if (userLang > 0)
      return userLang;
    val langEnable = ConfigLoader.instance.contentLangOrDefault;
    if (langEnable > 0)
      return langEnable;
    return ConfigLoader.instance.contentLang2;
  }

  /**
   * Any tap that reaches the root, including its 120dp top padding above the card, closes the
   * sheet and then runs dismissCallback if one is set.
   */
  private fun handleBackgroundTap(view: View) {
    dismissSheet()
    dismissCallback?.invoke()
  }

  /**
   * Builds the hierarchy root, then card, then vertical wrapper, which holds the title block and a
   * NestedScrollView around the list; rows are added later, in onViewCreated.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val rootTemp = FrameLayout(requireContext()).apply {
      layoutParams = FrameLayout.LayoutParams(
        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT
      )
      setOnClickListener { handleBackgroundTap(it) }
    }

    val cardLayoutTemp = FrameLayout(requireContext()).apply {
      setBackgroundResource(R.drawable.download_dlg_bg)
    }
    val cardLayoutWrapper = LinearLayout(requireContext()).apply {
      orientation = LinearLayout.VERTICAL
    }
    rootTemp.addView(cardLayoutTemp)
    cardLayoutTemp.updateLayoutParams<FrameLayout.LayoutParams> {
    }
    cardLayoutTemp.addView(cardLayoutWrapper)
    cardLayoutWrapper.updateLayoutParams<FrameLayout.LayoutParams> {
      width = FrameLayout.LayoutParams.MATCH_PARENT
      height = FrameLayout.LayoutParams.MATCH_PARENT
    }

    val titleLayoutW = LinearLayout(requireContext()).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
    }
    val locationIcon = ImageView(requireContext()).apply {
      setImageResource(R.drawable.icon_area_location)
      adjustViewBounds = true
      scaleType = ImageView.ScaleType.CENTER_CROP
    }

    // Choose language
    val titleView = TextView(requireContext()).apply {
      text = getString(R.string.tap_to_choose_your_language)
      textSize = 20f
      gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
      setTypeface(null, Typeface.BOLD)
      setTextColor(Color.parseColor("#FF333333"))
    }
    val descView = TextView(requireContext()).apply {
      text = getString(R.string.tap_to_choose_area_subtitle)
      textSize = 14f
      gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
      setTextColor(Color.parseColor("#666666"))
    }

    cardLayoutWrapper.addView(titleLayoutW)
    titleLayoutW.updateLayoutParams<LinearLayout.LayoutParams> {
      width = LinearLayout.LayoutParams.MATCH_PARENT
      height = LinearLayout.LayoutParams.WRAP_CONTENT
    }

    titleLayoutW.addView(locationIcon)
    titleLayoutW.addView(titleView)
    titleLayoutW.addView(descView)
    locationIcon.updateLayoutParams<LinearLayout.LayoutParams> {
      width = 60f.dpToPx
      height = 60f.dpToPx
      setMargins(0, 30f.dpToPx, 0, 0)
    }
    titleView.updateLayoutParams<LinearLayout.LayoutParams> {
      setMargins(15f.dpToPx, 10f.dpToPx, 15f.dpToPx, 5f.dpToPx)
    }
    descView.updateLayoutParams<LinearLayout.LayoutParams> {
      width = LinearLayout.LayoutParams.MATCH_PARENT
      setMargins(27.5f.dpToPx, 0, 27.5f.dpToPx, 15f.dpToPx)
    }


    // The fading edge appears at whichever end of the list still has content to scroll to.
    val scrollView = NestedScrollView(requireContext()).apply {
      isVerticalFadingEdgeEnabled = true
      setFadingEdgeLength(20f.dpToPx)
    }
    cardLayoutWrapper.addView(scrollView)
    scrollView.updateLayoutParams<LinearLayout.LayoutParams> {
      width = LinearLayout.LayoutParams.MATCH_PARENT
    }

    val listLayout = LinearLayout(requireContext()).apply {
      orientation = LinearLayout.VERTICAL
    }
    scrollView.addView(listLayout)
    listLayout.updateLayoutParams<FrameLayout.LayoutParams> {
      width = FrameLayout.LayoutParams.MATCH_PARENT
      height = FrameLayout.LayoutParams.WRAP_CONTENT
    }

    // Kept so populateList and the row tap handlers can reach the list after this method returns.
    listContainer = listLayout
    rootLayout = rootTemp

    // Leaves a 120dp gap inside the root above the card, and taps in that gap reach the root's
    // click listener.
    val originalTopPadding = 120f.dpToPx
    rootTemp.setPadding(
      rootTemp.paddingLeft,
      originalTopPadding,
      rootTemp.paddingRight,
      rootTemp.paddingBottom
    )

    return rootTemp
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs after onCreateView, so listContainer is already set, and before onResume expands the
    // sheet.
    populateList()
    EventTracker.logEvent("Main_Area_Show")
  }

  /**
   * Builds one row: icon, label, a weighted spacer that pushes the check icon to the right edge,
   * and the check icon, hidden at first. The row's tag is its id and the check icon's tag is the
   * string check; updateCheckmarks relies on both.
   */
  private fun createItemView(tag: Int, @DrawableRes iconRes: Int, label: String, onTap: () -> Unit): View {
    val layout = LinearLayout(requireContext()).apply {
      orientation = LinearLayout.HORIZONTAL
      layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
      gravity = Gravity.CENTER_VERTICAL
      val outValue = TypedValue()
      // Resolves the theme's selectableItemBackground to a drawable, then tints it with
      // area_ripple_bg_color. The cast requires that drawable to be a RippleDrawable.
      context.theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
      background = ContextCompat.getDrawable(context, outValue.resourceId)
      (background as RippleDrawable).setColor(
        ColorStateList.valueOf(
          ContextCompat.getColor(
            requireContext(),
            R.color.area_ripple_bg_color
          )
        )
      )
      setOnClickListener { onItemTap(onTap, it) }
      this.tag = tag
    }

    val imageView = ImageView(requireContext()).apply {
      setImageResource(iconRes)
      adjustViewBounds = true
      scaleType = ImageView.ScaleType.FIT_XY
    }
    layout.addView(imageView)
    imageView.updateLayoutParams<LinearLayout.LayoutParams> {
      width = 32f.dpToPx
      height = 32f.dpToPx
      setMargins(15f.dpToPx, 8f.dpToPx, 15f.dpToPx, 8f.dpToPx)
    }

    val nameTextView = TextView(requireContext()).apply {
      text = label
      textSize = 14f
      typeface = ResourcesCompat.getFont(requireContext(), R.font.opensans_semibold)
      setTextColor(Color.parseColor("#FF333333"))
    }
    layout.addView(nameTextView)

    val spaceView = View(requireContext())
    layout.addView(spaceView)
    spaceView.updateLayoutParams<LinearLayout.LayoutParams> {
      weight = 1f
      width = 0
    }

    val checkIcon = ImageView(requireContext()).apply {
      setImageResource(R.drawable.icon_area_check)
      visibility = View.GONE
      this.tag = "check"
    }
    layout.addView(checkIcon)
    checkIcon.updateLayoutParams<LinearLayout.LayoutParams> {
      width = LinearLayout.LayoutParams.WRAP_CONTENT
      height = LinearLayout.LayoutParams.WRAP_CONTENT
      setMargins(0, 0, 20f.dpToPx, 0)
    }

    return layout
  }

  private var dismissCallback: (() -> Unit)? = null

  /**
   * Attaches the sheet behavior, builds the rows and checks the current selection. If onCreateView
   * never set listContainer, it returns after the behavior step with no rows.
   */
  private fun populateList() {
    val dialog = dialog
    val bottomSheet = dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
    if (bottomSheet is FrameLayout) {
      sheetBehavior = BottomSheetBehavior.from(bottomSheet)
      sheetBehavior?.addBottomSheetCallback(sheetCallback)
    }
    isCancelable = true

    val continer = listContainer
    if (continer == null)
      return

    // Rows come only from LANG_NAMES, so an id present only in LANG_ICONS never shows.
    for ((langId, langName) in LANG_NAMES) {
      continer.addView(
        createItemView(langId, LANG_ICONS[langId] ?: R.color.transparent, langName) {
          updateCheckmarks(continer, langId)
          dismissSheet()
          // lang_fix joins resolveContentLang and the tapped id; for example, content language 9
          // and a tap on 24 give 9_24.
          EventTracker.logEventWithParams(
            "Main_Area_Item_Tap",
            hashMapOf(
              "lang" to (langId.toString()),
              "lang_fix" to (resolveContentLang().toString() + "_" + langId)));
          languageListener?.invoke(langId)
        }
      )
    }
    
    // add "Others" item at the bottom (tag 999, reported to the listener as 0)
    val othersTap: () -> Unit = {
      updateCheckmarks(continer, 999)
      dismissSheet()
      EventTracker.logEventWithParams(
        "Main_Area_Item_Tap",
        hashMapOf(
          "lang" to ("other"),
          "lang_fix" to (resolveContentLang().toString() + "_other")));
      languageListener?.invoke(0)
    }
    continer.addView(
      createItemView(999, R.drawable.icon_area_list_others, "Others", othersTap)
    )
    
    // Chooses the row checked at start. It uses the user's fixLang if it is a listed id, else
    // contentLang2 if listed and the user_fix_lang preference is not 0 (its default -1 counts as
    // not 0), else the Others row 999. Example: fixLang 0, preference unset and contentLang2 24
    // check row 24; with the preference at 0 the Others row is checked.
    val userFixLang = UserCenter.instance.currentUser.fixLang.toInt();
    val contentLang2 = ConfigLoader.instance.contentLang2.toInt();
    val triggered = Preferences.instance.getInt("user_fix_lang", -1);
      
    var currentFixLang = 999;
    if (userFixLang > 0 && LANG_NAMES[userFixLang] != null) {
      currentFixLang = userFixLang;
    } else if (triggered != 0 && LANG_NAMES[contentLang2] != null) {
      currentFixLang = contentLang2;
    }
    updateCheckmarks(continer, currentFixLang)
  }

  /**
   * Shows the check icon only in the row whose tag equals selectedId and hides it everywhere else;
   * an id with no row leaves every check hidden. Every child of container must be a LinearLayout
   * row built by createItemView.
   */
  private fun updateCheckmarks(container: LinearLayout, selectedId: Int) {
    for (itemView in container.children) {
      val linearItem = itemView as LinearLayout
      for (childItem in linearItem.children) {
        if (childItem.tag == "check") {
          childItem.visibility = if (linearItem.tag == selectedId) View.VISIBLE else View.GONE
        }
      }
    }
  }

  /**
   * Forwards the tap to the row's own handler.
   */
  private fun onItemTap(onTap: () -> Unit, view: View) {
    onTap()
  }
  /**
   * dismissAllowingStateLoss lets a tap close the sheet even after the fragment's state has been
   * saved, instead of throwing.
   */
  fun dismissSheet() {
    dismissAllowingStateLoss()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Unregisters the callback so the behavior stops calling into this fragment once its view is
    // gone.
    sheetBehavior?.removeBottomSheetCallback(sheetCallback)
  }

  override fun onResume() {
    super.onResume()
    // Expands on every resume; sheetBehavior was already set in onViewCreated, which runs before
    // this.
    sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
  }

  override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

  override fun onStart() {
    super.onStart()
    // Clears the sheet container's background so that only the card's download_dlg_bg drawable is
    // drawn.
    dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
      ?.setBackgroundResource(R.color.transparent)
  }
}
