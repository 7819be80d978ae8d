/*
 * Builds the Compose header of the kit center: a large "create sticker" card and a horizontally
 * scrolling row of tool tiles. ToolsBar walks the keys in KitCenterContentConfig.headers and turns
 * each known key into a tile via CreateCenterHeaderItems, giving each tile a click handler below
 * it. Every handler logs "Main_Make_Action_Click" with a portal name, then opens the matching
 * maker screen through ToolsMakerProcess or SearchActivity. Each tile shows a "new" badge while
 * the config version for its key is above the version stored in Preferences; a click stores the
 * current version so the badge stays hidden.
 */
package com.bratelio.sticker.moudle.maker.kit

import android.text.TextUtils
import analytics2.EventTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.fragment.app.FragmentActivity
import app.util2.Logger
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.search.SearchActivity
import kotlinx.coroutines.launch
import prefs.Preferences
import app.draratix.AutoResizeText as AutoSizeText
import app.draratix.FontSizeRange

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun CreateCenterHeaderItems(
    config: KitCenterContentConfig,
    key: String,
    modifier: Modifier,
    size: Dp,
    onClick: () -> Unit,
    text: String,
    iconRes: Int,
    imageUrl: String? = null,
){
    // The Elvis operator binds tighter than the comparison, so this compares the config version
    // with (stored value, or 1 if unset, or 0 if Preferences.get() is null). For example, version
    // 2 with nothing stored gives 2 > 1, so the badge shows, while version 1 with nothing stored
    // hides it. Because remember has no keys, the flag is computed once per composition and
    // changes only through the click below.
    val showNew = remember { mutableStateOf(KitCenterContentConfig.getVersion(key) > Preferences.get()?.getInt("header_new_hint_by_$key", 1) ?: 0)}
    // The height follows the width at a 23:18 ratio, so a 72dp tile is 92dp tall. The border and
    // clip use the same 18dp corner, so both the outline and the ripple follow the rounded shape.
    Box(
        modifier = modifier
            .width(size)
            .height((23f / 18f) * size)
            .border(1.dp, Color(0xFFE2E2E2), RoundedCornerShape(18.dp))
            .clip(RoundedCornerShape(18.dp))
            .clickable {
                // Clearing the state first hides the badge on the next recomposition. Storing the
                // current version makes later compositions compute false for this key. The write
                // runs after onClick, so it only happens if onClick returns normally.
                showNew.value = false
                onClick()
                Preferences.get()
                    ?.putInt("header_new_hint_by_$key", KitCenterContentConfig.getVersion(key))
            },
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A non-empty imageUrl wins over iconRes. An iconRes of 0 with no URL draws no
                // image, and the tile shows only its label.
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The shadow drawable is drawn first, so the Glide-loaded image sits on top of
                    // it in the same 44dp square.
                    Box(modifier = Modifier.size(44.dp, 44.dp)) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_kit_center_icon_shadow),
                            contentDescription = "text",
                            modifier = Modifier
                                .size(44.dp, 44.dp),
                            contentScale = ContentScale.FillBounds,
                        )
                        GlideImage(
                            model = imageUrl,
                            contentDescription = "image description",
                            modifier = Modifier.size(44.dp, 44.dp),
                            contentScale = ContentScale.FillBounds,
                        )
                    }
                } else if (iconRes != 0) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = "text",
                        modifier = Modifier
                            .size(44.dp, 44.dp),
                        contentScale = ContentScale.FillBounds,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = text,
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontFamily = FontFamily(listOf(Font(R.font.opensans_semibold))),
                )
            }
        }
        // This comes after the content column in the outer Box, so the badge overlays the tile's
        // top-end corner, inset by the padding.
        CreateCenterHeaderItemsNew(
            key,
            showNew,
            Modifier
                .align(Alignment.TopEnd)
                .padding(top = 15.dp, end = 8.dp)
        )
    }
}

@Composable
private fun CreateCenterHeaderItemsNew(
    key: String,
    showNew: MutableState<Boolean>,
    modifier: Modifier
) {
    // Runs on every recomposition of the badge, so it logs again whenever showNew changes.
    Logger.log("KitCenterHeader", "createCenterHeaderItemsNew -> $key : ${showNew.value}")
    if (showNew.value) {
        Image(
            painter = painterResource(id = R.drawable.ic_main_header_new),
            contentDescription = "New Icon",
            modifier = modifier.size(27.dp, 12.dp)
        )
    }
}

/**
 * Draws the full-width card that starts sticker creation, with 10dp above it and 28dp below it.
 */
@Composable
fun KitCenterHeaderCreate(modifier: Modifier = Modifier, config: KitCenterContentConfig) {
    val context = LocalContext.current
    val activity = context as? FragmentActivity
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        // The padding comes after the size modifiers and before clip and clickable, so the
        // rounded, tappable area is inset 7dp on each side of the 105dp-tall slot.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(105.dp)
                .aspectRatio(328f / 105f)
                .padding(horizontal = 7.dp)
                .clip(RoundedCornerShape(18.dp))
                .clickable {
                    // The event is always logged. The gallery opens on the activity's
                    // supportFragmentManager only when the context is a FragmentActivity;
                    // otherwise the tap only logs.
                    coroutineScope.launch {
                        EventTracker.logEventWithParams(
                            "Main_Make_Action_Click",
                            mapOf("portal" to "CreateSticker")
                        )
                        activity?.let {
                            ToolsMakerProcess.CREATOR.create()
                                .openNGallery(it.supportFragmentManager, "Make")
                        }
                    }
                }
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_kit_center_card_subtract_sticker_bg_max),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )

            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A fixed 20dp spacer that pushes the plus icon and label down inside the centered
                // column.
                Box(
                    modifier = Modifier
                        .height(20.dp)
                )
                Image(
                    painter = painterResource(id = R.drawable.icon_kit_center_card_subtract),
                    contentDescription = "plus",
                    modifier = Modifier.size(32.dp)
                )
                AutoSizeText(
                    stringResource(id = R.string.create_sticker),
                    FontSizeRange(1.sp, 18.sp),
                    Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp, bottom = 20.dp),
                    Color.White,
                    fontFamily = FontFamily(Font(R.font.opensans_b_bold)),
                    maxLines = 1
                )
            }
            // Drawn after the column, so this image overlays the card's top edge. Centering adds
            // the 78dp start padding to the image's width, so the visible image sits about 39dp to
            // the right of the card's center.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_kit_center_card_subtract_sticker_ai_new),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 78.dp, top = 13.42.dp),
                )
            }
        }
        Spacer(modifier = Modifier.height(28.dp))
    }
}

/**
 * All six handlers follow the same pattern: log the event with their portal name whatever the
 * activity is, then open their screen only if the activity is non-null.
 */
private fun onMixStickerClick(activity: FragmentActivity?) {
    EventTracker.logEventWithParams("Main_Make_Action_Click", mapOf("portal" to "MixSticker"))
    activity?.let {
        // Opens search rather than a maker screen, passing "Make" as the source and null for the
        // third argument.
        SearchActivity.start(it, "Make", null)
    }
}

private fun onMemeClick(activity: FragmentActivity?) {
    EventTracker.logEventWithParams("Main_Make_Action_Click", mapOf("portal" to "Meme"))
    activity?.let {
        ToolsMakerProcess.CREATOR.create().openMeme(it, "Make")
    }
}

private fun onMaskClick(activity: FragmentActivity?) {
    EventTracker.logEventWithParams("Main_Make_Action_Click", mapOf("portal" to "Mask"))
    activity?.let {
        ToolsMakerProcess.CREATOR.create().openMask(it, "Make")
    }
}

private fun onTextClick(activity: FragmentActivity?) {
    EventTracker.logEventWithParams("Main_Make_Action_Click", mapOf("portal" to "Text"))
    activity?.let {
        // The text maker takes an extra null argument between the activity and the source, unlike
        // the other openers.
        ToolsMakerProcess.CREATOR.create().openText(it, null, "Make")
    }
}

private fun onEmotionClick(activity: FragmentActivity?) {
    EventTracker.logEventWithParams("Main_Make_Action_Click", mapOf("portal" to "Emotion"))
    activity?.let {
        ToolsMakerProcess.CREATOR.create().openEmotion(it, "Make")
    }
}

private fun onObteniaClick(activity: FragmentActivity?) {
    EventTracker.logEventWithParams("Main_Make_Action_Click", mapOf("portal" to "Obtenia"))
    activity?.let {
        ToolsMakerProcess.CREATOR.create().openObtenia(activity, "Make")
    }
}

/**
 * Wraps ToolsBar with 18dp above it and 10dp below it.
 */
@Composable
fun KitCenterHeaderTool(modifier: Modifier = Modifier, kitCenterContentConfig: KitCenterContentConfig) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(18.dp))
        ToolsBar(kitCenterContentConfig = kitCenterContentConfig)
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * Lays the header keys out as equal-width tiles in one scrollable row; the width is sized so that
 * about four tiles fit across.
 */
@Composable
fun ToolsBar(
    modifier: Modifier = Modifier,
    kitCenterContentConfig: KitCenterContentConfig,
) {
    val context = LocalContext.current
    val activity = context as? FragmentActivity
    val headers = kitCenterContentConfig.headers
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
    ) {
        // Subtracts three 13dp gaps and splits the rest four ways. On a 360dp width this gives
        // (360 − 39) / 4 = 80.25dp. With the 8dp spacing between all six row children (two spacers
        // and four tiles), the row is then 2 + 321 + 40 + 7 = 370dp wide, so it scrolls by 10dp.
        val itemSize = (maxWidth - 13.dp * 3) / 4f
        val scrollState = rememberScrollState()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Edge spacers give a 2dp lead and a 7dp tail; spacedBy still adds 8dp next to each of
            // them.
            Spacer(modifier = Modifier.width(2.dp))
            // Tiles appear in the order of headers. Keys not matched by the when are skipped
            // without output. A repeated key yields repeated tiles that share one badge preference
            // key.
            headers.forEach {
                // The key also names the badge preference, while the label shown can differ from
                // it, as for "MixSticker" and "Meme".
                when (it) {
                    "Text" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = it,
                            modifier = Modifier,
                            size = itemSize,
                            onClick = { onTextClick(activity) },
                            text = "Text",
                            iconRes = R.drawable.icon_kit_center_aa
                        )
                    }
                    "MixSticker" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = it,
                            modifier = Modifier,
                            size = itemSize,
                            onClick = { onMixStickerClick(activity) },
                            text = "Mix Sticker",
                            iconRes = R.drawable.icon_kit_center_mixsticker
                        )
                    }
                    "Meme" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = it,
                            modifier = Modifier,
                            size = itemSize,
                            onClick = { onMemeClick(activity) },
                            text = "MEME",
                            iconRes = R.drawable.icon_kit_center_meme_v2,
                        )
                    }
                    "Mask" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = it,
                            modifier = Modifier,
                            size = itemSize,
                            onClick = { onMaskClick(activity) },
                            text = "Mask",
                            iconRes = R.drawable.icon_kit_center_gallery,
                        )
                    }
                    "Emotion" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = it,
                            modifier = Modifier,
                            size = itemSize,
                            onClick = { onEmotionClick(activity) },
                            text = "Emotion",
                            iconRes = R.drawable.icon_kit_center_emotion,
                        )
                    }
                    "Obtenia" -> {
                        // The only tile that loads its image through Glide from a bundled asset;
                        // iconRes 0 sends CreateCenterHeaderItems down the imageUrl branch.
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = it,
                            modifier = Modifier,
                            size = itemSize,
                            onClick = { onObteniaClick(activity) },
                            text = "Obtenia",
                            iconRes = 0,
                            imageUrl = "file:///android_asset/anim_text/anim_text.webp",
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(7.dp))
        }
    }
}
