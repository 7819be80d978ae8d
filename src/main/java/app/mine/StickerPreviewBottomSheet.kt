/*
 * Lays a Mine sticker page under a modal bottom sheet that pages through the same stickers and has
 * one action button. The caller owns sheetState and pagerState, so it decides when the sheet opens
 * and on which page. This code only hides the sheet, from its close button. Each recomposition
 * reads the pager's current page to pick the sticker the button acts on. The same
 * DIY-then-template order picks both the button's action and its label.
 */
package app.mine

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import kotlinx.coroutines.launch
import theme.PrimaryColor
import ui.pager.HorizontalPager
import ui.pager.PagerState

/**
 * Wraps a Mine sticker page in a bottom sheet that previews mineStickerList, one sticker a page of
 * pagerState. The sheet's button acts on the sticker shown: on the DIY tab it makes a sticker pack
 * (onDiyClick), a sticker made from a template goes to onConfirm, any other sticker to onAnimClick.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalGlideComposeApi::class)
@Composable
fun StickerPreviewBottomSheet(
    sheetState: ModalBottomSheetState,
    pagerState: PagerState,
    tabType: MineTabType,
    mineStickerList: List<MineDownloadStickerUIData>,
    onConfirm: (MineDownloadStickerUIData) -> Unit,
    onDiyClick: (MineDownloadStickerUIData) -> Unit,
    onAnimClick: (MineDownloadStickerUIData) -> Unit,
    content: @Composable () -> Unit
) {
    // hide() is a suspend call, so the close button needs a scope that lives as long as this
    // composition.
    val scope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetContent = {
            Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding()) {
                // Horizontal end arrangement puts the close button at the row's trailing edge.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(
                        onClick = { scope.launch { sheetState.hide() } },
                        content = StickerPreviewSingletons.closeButtonLambda
                    )
                }
                // One page per sticker; aspectRatio 1f makes each page a square as wide as the
                // sheet.
                HorizontalPager(
                    count = mineStickerList.size,
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                    state = pagerState
                ) { page ->
                    GlideImage(
                        model = mineStickerList[page].uri,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().padding(24.dp),
                        contentScale = ContentScale.Fit
                    )
                }
                // getOrNull guards against a list that has shrunk under a stale page, for example
                // 3 stickers left while currentPage is still 4. It also covers an empty list.
                val current = mineStickerList.getOrNull(pagerState.currentPage)
                // Without a current sticker the button is left out entirely rather than shown
                // disabled.
                if (current != null) {
                    val isDiy = tabType == MineTabType.DIY
                    // A null, empty or blank templateId counts as not made from a template.
                    val fromTemplate = !current.templateId.isNullOrBlank()
                    // The sticker is captured now, so a tap acts on the sticker shown at this
                    // recomposition.
                    Button(
                        onClick = {
                            when {
                                // DIY is tested first, so on the DIY tab a sticker with a
                                // templateId still goes to onDiyClick.
                                isDiy -> onDiyClick(current)
                                fromTemplate -> onConfirm(current)
                                else -> onAnimClick(current)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 12.dp)
                            .height(48.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = PrimaryColor),
                        content = when {
                            // The label follows the same branch order as onClick, so the text
                            // always matches the action that runs.
                            isDiy -> StickerPreviewSingletons.makeStickerPackLambda
                            fromTemplate -> StickerPreviewSingletons.addToWhatsAppLambda
                            else -> StickerPreviewSingletons.addToWhatsAppAltLambda
                        }
                    )
                }
            }
        },
        content = content
    )
}
