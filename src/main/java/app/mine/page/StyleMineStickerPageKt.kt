/*
 * Shows a four-tab sticker screen: a tab row and a horizontal pager host one MineStickerPage per
 * tab, and the whole content sits inside StickerPreviewBottomSheet. StyleMineStickerPage owns the
 * sheet state plus two MutableStates, the clicked list and its tab type, and passes them down to
 * MineContent. When a sticker is clicked, selectSticker writes the clicked tab's list and type
 * into those states, which the sheet reads, and then opens StickerPreviewActivity at the clicked
 * position. Analytics events are logged when the screen is shown and on each tab change. While the
 * sheet is visible, a back press hides it.
 */
package app.mine.page

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.content.ContentOpener
import app.mine.MineDownloadStickerUIData
import app.mine.MineStickerPage
import app.mine.MineTabType
import app.mine.StickerPreviewBottomSheet
import analytics2.EventTracker
import androidx.compose.foundation.layout.statusBarsPadding
import ui.pager.HorizontalPager
import ui.pager.PagerState
import ui.pager.pagerTabIndicatorOffset
import ui.pager.rememberPagerState
import com.style.sticker.R
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.launch

/**
 * Order matters: index i is the title of pager page i, and the same index picks the tab name in
 * the analytics event. The list size sets the pager's page count.
 */
private val tabTitles = listOf(
    "Downloaded",
    "Created",
    "DIY",
    "Unactivated"
)

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun StyleMineStickerPage() {
    // Null when the context is not an Activity; in that case the DIY callback below does nothing.
    val activity = LocalContext.current as? Activity
    
    // 状态变量
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // Vetoing HalfExpanded means the sheet can only be fully hidden or fully expanded.
    val modalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
    )
    
    // 标签类型状态
    val tabType = remember { mutableStateOf(MineTabType.DOWNLOAD) }
    
    // 贴纸列表状态
    val imageList = remember { mutableStateOf<List<MineDownloadStickerUIData>>(mutableListOf()) }
    
    // 监听页面显示
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the page enters composition, not on
        // recomposition.
        EventTracker.logEvent("Mine_Sticker_Page_Show")
    }

    // Handle back key when sheet is shown
    BackHandler(enabled = modalBottomSheetState.isVisible) {
        // hide() is a suspend animation, so it needs a coroutine. runCatching keeps an interrupted
        // or failed hide from throwing out of the back handler.
        scope.launch {
            runCatching { modalBottomSheetState.hide() }
        }
    }

    // 使用StickerPreviewBottomSheet组件包装整个页面内容
    StickerPreviewBottomSheet(
        sheetState = modalBottomSheetState,
        pagerState = pagerState,
        tabType = tabType.value,
        mineStickerList = imageList.value,
        onConfirm = { sticker ->
            // 处理确认逻辑
            if (!sticker.templateId.isNullOrBlank()) {
                OnlineSticker().apply {
                    setIsTemplate(3)
                    setTemplateId(sticker.templateId)
                }
            }
        },
        onDiyClick = { datum ->
            // 处理DIY点击逻辑
            if (activity != null) {
                // The clicked item is ignored; the gallery opens the same way for every DIY click,
                // and only when an Activity is available.
                StickerGalleryActivity.startGallery(activity)
            }
        },
        onAnimClick = { data ->
            ContentOpener.openStickerDefault(activity, data.id, false, "mine_sticker")
        }
    ) {
        // 主内容
        MineContent(pagerState, imageList, tabType, modalBottomSheetState)
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun MineContent(
    pagerState: PagerState,
    imageList: MutableState<List<MineDownloadStickerUIData>>,
    tabType: MutableState<MineTabType>,
    modalBottomSheetState: ModalBottomSheetState,
) {
    // 页面使用自己的分页状态
    val pagerState = rememberPagerState()
    // A null result (context not a FragmentActivity) still lets selectSticker update the shared
    // state, but no preview activity is launched.
    val activity = LocalContext.current as? FragmentActivity
    val scope = rememberCoroutineScope()

    // Re-runs whenever the settled page changes. For example, page 2 logs
    // "Mine_Sticker_Page_Tab_DIY_Select". Page 3, and any index above it, falls to else, giving
    // "Mine_Sticker_Page_Tab_Unactive_Select".
    LaunchedEffect(pagerState.currentPage) {
        EventTracker.logEvent(
            event = "Mine_Sticker_Page_Tab_${
                when (pagerState.currentPage) {
                    0 -> "Download"
                    1 -> "Create"
                    2 -> "DIY"
                    else -> "Unactive"
                }
            }_Select"
        )
    }


    // 使用Scaffold组件
    Scaffold(
        topBar = {}
    ) { innerPadding ->
        // 标签布局
        Column(modifier = Modifier.fillMaxSize()) {
            // The selected index is read from the pager rather than stored separately, so swiping
            // and tapping both keep the tab row in sync. pagerTabIndicatorOffset moves the
            // indicator between tab positions as the pager scrolls.
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                indicator = { tabPositions: List<TabPosition> ->
                    TabRowDefaults.Indicator(
                        Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                    )
                },
                backgroundColor = Color.Transparent,
                tabs = {
                    tabTitles.forEachIndexed { index, title ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = {
                                scope.launch {
                                    // Tapping only starts the scroll. The tab becomes selected
                                    // once currentPage changes, which also triggers the analytics
                                    // effect above.
                                    pagerState.animateScrollToPage(index)
                                }
                            },
                            content = {
                                Box(modifier = Modifier.padding(vertical = 16.dp)) {
                                    Text(
                                        text = title,
                                        modifier = Modifier.align(Alignment.Center),
                                        fontSize = 14.sp,
                                        maxLines = 1
                                    )
                                }
                            }
                        )
                    }
                }
            )

            // 使用HorizontalPager组件
            HorizontalPager(
                count = tabTitles.size,
                state = pagerState,
            ) { page ->
                when (page) {
                    // Every page passes its own MineTabType both to MineStickerPage and to
                    // selectSticker. This way the shared tabType always names the tab whose
                    // sticker was clicked. Pages 1 to 3 follow the same pattern.
                    0 -> MineStickerPage(
                        tabType = MineTabType.DOWNLOAD,
                        isSelectMode = false,
                        onStickerClick = { stickerList, item ->
                            selectSticker(
                                imageList, tabType,
                                activity, stickerList, item, MineTabType.DOWNLOAD
                            )
                        }
                    )
                    // Same wiring as page 0, with CREATE as both the page's list type and the type
                    // recorded on click.
                    1 -> MineStickerPage(
                        tabType = MineTabType.CREATE,
                        isSelectMode = false,
                        onStickerClick = { stickerList, item ->
                            selectSticker(
                                imageList, tabType,
                                activity, stickerList, item, MineTabType.CREATE
                            )
                        }
                    )
                    // Same wiring as page 0, with DIY as both the page's list type and the type
                    // recorded on click.
                    2 -> MineStickerPage(
                        tabType = MineTabType.DIY,
                        isSelectMode = false,
                        onStickerClick = { stickerList, item ->
                            selectSticker(
                                imageList, tabType,
                                activity, stickerList, item, MineTabType.DIY
                            )
                        }
                    )
                    // Same wiring as page 0, with UN_ACTIVE. Because the pager count comes from
                    // tabTitles, adding a title without a matching branch here would give an empty
                    // page.
                    3 -> MineStickerPage(
                        tabType = MineTabType.UN_ACTIVE,
                        isSelectMode = false,
                        onStickerClick = { stickerList, item ->
                            selectSticker(
                                imageList, tabType,
                                activity, stickerList, item, MineTabType.UN_ACTIVE
                            )
                        }
                    )
                }
            }
        }
    }
}


/**
 * Records which list and tab the click came from, then opens the full-screen preview. The state is
 * written before the activity check, so the sheet's inputs are updated even when no activity is
 * launched.
 */
private fun selectSticker(
    imageList: MutableState<List<MineDownloadStickerUIData>>,
    tabType: MutableState<MineTabType>,
    activity: FragmentActivity?,
    stickerList: List<MineDownloadStickerUIData>,
    item: MineDownloadStickerUIData,
    type: MineTabType
) {
    // Replaces the whole list, so the sheet sees exactly the clicked page's current items, not a
    // merge with earlier clicks.
    imageList.value = stickerList
    tabType.value = type
    
    // 使用StickerPreviewActivity.launchPreviewSimple方法
    if (activity != null) {
        // indexOf relies on equality of the UI data. With list [a, b, c] and item c the position
        // is 2. If the item is not found, -1 becomes 0, so the preview starts at the first sticker
        // instead of an invalid index.
        val position = stickerList.indexOf(item).takeIf { it != -1 } ?: 0
        // 转换为SimpleSticker列表
        val simpleStickers = stickerList.map { SimpleSticker(it.id, it.uri) }
        // Receives only id and uri per sticker through SimpleSticker, along with the computed
        // start position and the "MineSticker" source tag.
        StickerPreviewActivity.launchPreviewSimple(
            activity, 
            position, 
            simpleStickers, 
            false, 
            false, 
            "MineSticker", 
            -1, 
            -1, 
            true
        )
    }
}

/**
 * A transparent top bar: a back icon and a title share one clickable row that logs an event and
 * closes the hosting activity.
 */
@Composable
private fun MineToolbar() {
    // When the context is not an Activity, the click still logs the event, but nothing is
    // finished.
    val activity = LocalContext.current as? Activity
    
    // Elevation 0 with a transparent background lets the screen behind show through without a
    // shadow line.
    TopAppBar(
        modifier = Modifier.composed {
            // Wrapped in composed so the inset padding is resolved inside composition. This keeps
            // the bar below the system status bar.
            statusBarsPadding()
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
        content = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back button + title
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false),
                            onClick = {
                                EventTracker.logEvent("Mine_Sticker_Page_Back")
                                activity?.finish()
                            }
                        )
                        .padding(10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // contentDescription is null, so accessibility services announce only the
                    // title text of this row.
                    Image(
                        painter = painterResource(id = R.drawable.thin_back),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    // Acts as a fixed 7dp gap between the 16dp back icon and the title.
                    Box(modifier = Modifier.width(7.dp))
                    // The title color is a fully opaque dark grey (alpha FF), fixed regardless of
                    // theme.
                    Text(
                        text = stringResource(id = R.string.mine_stickers),
                        color = Color(0xFF333333),
                        fontSize = 18.sp
                    )
                }
            }
        }
    )
}
