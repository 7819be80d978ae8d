/*
 * Shows the settings of one quotes widget as rows and lets the user edit each setting. onCreate
 * reads the widget entity from the "entity" intent extra. Each onResume re-reads the stored copy
 * by widgetId and rebinds all rows through refreshSettings. Most rows open a separate edit
 * activity and pass it the current entity. The background row picks an image with the system photo
 * picker, or with an ACTION_PICK intent where the picker is unavailable. Both routes end in
 * handleImageUri, which has the repository save the image and then writes the returned path onto
 * the entity.
 */
package com.bratelio.sticker.moudle.quotes.widget

import app.analytics3.Analytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import com.style.sticker.R
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import databinding.QuotesWidgetEditBinding
import event.EventBus
import event.RefreshEvent
import textstyle.ColorPalette
import kotlinx.coroutines.launch
import app.util2.Logger

class QuotesWidgetEditActivity : BaseActivity() {

    private val TAG = "QuotesWidgetEdit"

    private val binding by lazy {
        QuotesWidgetEditBinding.inflate(layoutInflater)
    }
    /**
     * Null when the extra is missing or is not a QuotesWidgetEntity. In that case refreshSettings
     * binds nothing and picked images are ignored.
     */
    var entity: QuotesWidgetEntity? = null

    /**
     * The picker delivers a null uri when the user cancels, and onPhotoPicked drops it.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        onPhotoPicked(uri)
    }

    /**
     * Used only on devices without the photo picker. Its result is accepted only with RESULT_OK.
     */
    private val pickIntentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onPickResult(result)
    }

    private val pickIntent by lazy {
        Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
    }

    private fun initData() {

    }

    private fun setupListeners() {
        binding.backButton.setOnClickListener {
            onBackClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPickResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The image uri comes from the data of the returned intent; when that is missing,
            // nothing happens.
            val uri = result.data?.data
            if (uri != null) {
                handleImageUri(uri)
            }
        }
    }


    private fun onPhotoPicked(uri: Uri?) {
        if (uri != null) {
            handleImageUri(uri)
        }
    }

    /**
     * The repository gets a callback, and the path it passes back goes to onImagePathSelected.
     */
    private fun handleImageUri(imageUri: Uri) {
        QuotesWidgetRepository.saveBackgroundImage(
            binding.root.context,
            imageUri
        ) { path ->
            onImagePathSelected(path)
        }
    }

    // 提供对结果的处理
    private fun onImagePathSelected(imagePath: String?) {
        entity?.apply {
            lifecycleScope.launch {
                // Starts from the stored copy rather than the in-memory entity, so fields saved by
                // other edit screens are kept and only bgUri changes. It falls back to the
                // in-memory entity when nothing is stored.
                val localEntity = QuotesWidgetRepository.loadEntity(entity!!.widgetId) ?: entity
                // A null path clears the background to an empty string.
                localEntity?.bgUri = imagePath ?: ""
                Logger.debug(TAG, "localEntity(handleImage) = $localEntity")
                localEntity?.let {
                    QuotesWidgetRepository.saveEntity(it)
                    // Keeps the in-memory entity equal to what was saved before the rows are
                    // rebound.
                    entity = it
                    refreshSettings()
                }

            }
        }
    }

    private fun refreshSettings() {
        entity?.let { entity ->
            val e = entity

            binding.titleSetting.bindItem(R.string.maker_text_title_default, e.title) { onTitleClick(e, it) }

            binding.backgroundSetting.bindItem(R.string.background, e.bgUri) { onBackgroundClick() }

            // textSizeLabels maps the numeric text size to a label resource. A size with no entry
            // shows the medium label.
            val sizeRes = QuotesWidgetRepository.textSizeLabels()[e.textSize] ?: R.string.medium
            binding.textSizeSetting.bindItem(R.string.text_size, getString(sizeRes)) { onSizeClick(e, it) }

            // The font is matched by its resource id, and no match shows an empty name.
            val fontName = ColorPalette.fonts.find { it.fontRes == e.fontRes }?.name ?: ""
            binding.fontSetting.bindItem(R.string.fonts, fontName) { onFontClick(e, it) }

            binding.refreshSetting.bindItem(R.string.refresh_intervals, getString(e.refreshInterval.labelRes)) { onRefreshClick(e, it) }

            // Only the first category is shown, and an empty list shows empty text.
            val categoryMode = e.categories.firstOrNull()?.category ?: ""
            binding.categorySetting.bindItem(R.string.category, categoryMode) { onCategoryClick(e, it) }

            binding.visibleButtonSetting.bindItem(R.string.visible_button, getString(e.buttonKind.labelRes)) { onVisibleClick(e, it) }
            // This is the last row, so it has no divider below it.
            binding.visibleButtonSetting.hideDivider()
        }
    }

    private fun onBackgroundClick() {
        Analytics.logEvent("WidgetDetail_Edit_Background_Click")
        EventBus.getInstance().post(RefreshEvent(901, "skip"))
        // 检查设备是否支持照片选择器
        val deviceSupportPhotoPicker = ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)
        Logger.debug(TAG, "deviceSupportPhotoPicker = $deviceSupportPhotoPicker")
        // The photo picker needs no storage permission. Otherwise the legacy pick intent is used,
        // and its result arrives through onPickResult.
        if(deviceSupportPhotoPicker) {
            // 启动照片选择器
            pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }else {
            pickIntentLauncher.launch(pickIntent)
        }
    }

    private fun onSizeClick(entity: QuotesWidgetEntity, value: String) {
        Analytics.logEvent("WidgetDetail_Edit_Size_Click")
        QuotesWidgetSizeEditActivity.start(this, entity)
    }

    private fun onFontClick(entity: QuotesWidgetEntity, value: String) {
        Analytics.logEvent("WidgetDetail_Edit_Font_Click")
        QuotesWidgetFontEditActivity.start(this, entity)
    }

    private fun onRefreshClick(entity: QuotesWidgetEntity, value: String) {
        Analytics.logEvent("WidgetDetail_Edit_Refresh_Click")
        QuotesWidgetRefreshEditActivity.start(this, entity)
    }

    private fun onCategoryClick(entity: QuotesWidgetEntity, value: String) {
        Analytics.logEvent("WidgetDetail_Edit_Category_Click")
        QuotesWidgetCategoryEditActivity.start(this, entity)
    }

    private fun onVisibleClick(entity: QuotesWidgetEntity, value: String) {
        Analytics.logEvent("WidgetDetail_Edit_Visible_Click")
        QuotesWidgetButtonEditActivity.start(this, entity)
    }

    private fun onTitleClick(entity: QuotesWidgetEntity, value: String) {
        Analytics.logEvent("WidgetDetail_Edit_Title_Click")
        val intent = Intent(this, QuotesWidgetTitleEditActivity::class.java)
        // The same "entity" extra key is used as in start, and the child screen reads it from
        // there.
        intent.putExtra("entity", entity)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("WidgetDetail_Edit_Open")
        // The safe cast turns a missing or wrong-typed extra into null instead of throwing.
        entity = intent?.getParcelableExtra<Parcelable>("entity") as? QuotesWidgetEntity
        setupListeners()
        initData()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            entity?.let {
                // This runs on every resume, including after returning from a child editor or the
                // picker. A stored copy replaces the in-memory entity, and without one the passed
                // entity is still shown.
                val localEntity = QuotesWidgetRepository.loadEntity(it.widgetId)
                Logger.debug(TAG, "localEntity(onResume) = $localEntity")
                if (localEntity != null) {
                    entity = localEntity
                }
                refreshSettings()
            }
        }
    }

    companion object {
        /**
         * The extra key here must match the one onCreate reads, or entity stays null.
         */
        fun start(activity: Activity, entity: QuotesWidgetEntity) {
            val intent = Intent(activity, QuotesWidgetEditActivity::class.java)
            intent.putExtra("entity", entity)
            activity.startActivity(intent)
        }
    }
}
