/*
 * Renders a paged list of online stickers as a two-column grid with pull-to-refresh and a footer
 * that reflects the loading state. AddMoreStickerPage collects the view model's stickers as lazy
 * paging items, lays them out two per row, and passes the append and refresh states to
 * LoadMoreItem, which shows a spinner, a retry prompt, an end marker or a manual load prompt. Each
 * cell is drawn by StickerItem. Tapping a cell logs an event and opens that sticker through
 * ContentOpener when the context is an Activity. The back control in the top bar logs an event and
 * finishes the activity.
 */
package addmore.stickers

import android.app.Activity
import analytics2.EventTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.compose.scroll.StickerImage
import app.content.ContentOpener
import com.calrolin.uikit.widget.indicators.BallPulseIndicator
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import swiperefresh.SwipeRefresh
import swiperefresh.rememberSwipeRefreshState
import theme.ThemeColors

@Composable
fun AddMoreStickerPage(
    viewModel: AddMoreStickerViewModel = viewModel()
) {
    val context = LocalContext.current
    // This is null when the composition is not hosted directly in an Activity. In that case, the
    // back click and the sticker click still log their events but do nothing else.
    val activity = context as? Activity

    // Reading an index from these items lets the paging library load pages near that position, so
    // the grid below drives further loading simply by displaying cells.
    val datas = viewModel.stickers.collectAsLazyPagingItems()

    Scaffold(
        topBar = {
            TopAppBar(
                backgroundColor = Color.Transparent,
                elevation = 0.dp
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The interaction source is remembered so that the same instance survives
                    // recomposition. The back row uses it with an unbounded ripple, so the ripple
                    // can spread past the row's bounds.
                    val interactionSource = remember { MutableInteractionSource() }

                    Row(
                        modifier = Modifier
                            .clickable(
                                interactionSource = interactionSource,
                                indication = ripple(bounded = false)
                            ) {
                                // The event is logged before finishing, so it is recorded even
                                // when the activity is null and nothing closes.
                                EventTracker.logEvent("Show_Detail_Back_Click")
                                activity?.finish()
                            }
                            .padding(10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.thin_back),
                            modifier = Modifier.size(16.dp),
                            contentDescription = null
                        )

                        // The fixed 7dp spacer separates the back arrow from the title.
                        Box(modifier = Modifier.width(7.dp))
                        Text(
                            text = "Sticker",
                            fontSize = 18.sp,
                            color = ThemeColors.primaryText()
                        )
                    }

                }
            }
        },
        content = { contentPadding ->

            SwipeRefresh(
                state = rememberSwipeRefreshState(isRefreshing = datas.loadState.refresh == LoadState.Loading),
                onRefresh = { datas.refresh() },
                modifier = Modifier.fillMaxSize()
            ) {
                // The enclosing SwipeRefresh shows its indicator only while the refresh state is
                // Loading, and a pull calls datas.refresh(). The list's 9dp horizontal padding
                // adds to each cell's own 9dp padding, giving 18dp at the outer edges and 18dp
                // between the two columns.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 9.dp)
                ) {

                    // two stickers per row
                    items(datas.itemCount / 2 + 1) { index ->

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {

                            // Both slots are always emitted with weight 1f. A lone sticker in the
                            // last row therefore keeps half the width instead of stretching across
                            // the row.
                            repeat(2) { i ->
                                Box(modifier = Modifier.weight(1f)) {
                                    // Maps the row and slot to a flat index. For example, row 2
                                    // with slot 1 gives 2 * 2 + 1 = 5.
                                    val dI = index * 2 + i

                                    // The row count itemCount / 2 + 1 can overshoot. With 5 items,
                                    // rows 0 to 2 ask for indices 0 to 5, and index 5 is skipped
                                    // here. With 4 items, row 2 asks for 4 and 5, so that row
                                    // stays empty. Slots whose item is still a null placeholder
                                    // are also left blank.
                                    if (dI < datas.itemCount && datas[dI] != null) {

                                        val s = datas[dI]
                                        // The click lambda reads the item at dI again when tapped
                                        // and opens it with the "add_more_sticker" source tag.
                                        StickerItem(onClick = {
                                            EventTracker.logEvent("Show_AddMore_Sticker_Item_Click")
                                            if (activity != null) ContentOpener.openSticker(
                                                activity,
                                                datas[dI]!!.id,
                                                "add_more_sticker"
                                            )
                                        },
                                            sticker = s!!
                                        )
                                    }
                                }
                            }

                        }
                    }

                    // A single footer item is placed after all sticker rows so that the load state
                    // shows at the end of the grid.
                    item {
                        LoadMoreItem(
                            append = datas.loadState.append,
                            datas.loadState.refresh
                        ) {
                            // retry asks the paging items to retry loads that failed; it serves
                            // both the error text and the manual load prompt.
                            datas.retry()
                        }
                    }
                }
            }


        }
    )

}
@Composable
private fun LoadMoreItem(
    append: LoadState,
    refresh: LoadState,
    onRetry: (() -> Unit)? = null
) {
    // The branches are checked in order, so only the first match is drawn. For example, if append
    // is NotLoading with endOfPaginationReached set to true, the first two branches fail and "No
    // more" is shown.
    when {
        append == LoadState.Loading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The pulse indicator drawable is wrapped in a painter, which is centred in a 30dp
                // square.
                Image(
                    painter = rememberDrawablePainter(drawable = BallPulseIndicator()),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp).align(Alignment.Center)
                )
            }
        }
        // The whole padded box is clickable, so a tap anywhere on the failure row triggers
        // onRetry.
        append is LoadState.Error -> {
            Box(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clickable(onClick = { onRetry?.invoke() })
            ) {
                Text(text = "Load Failed,Click to retry", modifier = Modifier.align(Alignment.Center))
            }
        }
        append.endOfPaginationReached -> {
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)){
                Text(text = "No more", modifier = Modifier.align(Alignment.Center))
            }

        }
        else -> {
            // Append cannot be Loading in this branch, so the check only has an effect while
            // refresh is Loading. In that case, the footer is left empty instead of offering a
            // load prompt.
            if (append != LoadState.Loading && refresh != LoadState.Loading) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()

                        .padding(16.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.click_load_more),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clickable {
                                // Only the text itself is clickable here, unlike the error row,
                                // where the full box responds.
                                onRetry?.invoke()
                            }
                            .wrapContentHeight(),
                        color = colorResource(id = R.color.text_min_m),
                        fontSize = 14.sp,
                    )
                }
            }
        }

    }
}


@Composable
private fun StickerItem(
    modifier: Modifier = Modifier,
    sticker: OnlineSticker,
    onClick: (()->Unit)? = null
) {
    // The caller's modifier is applied before the width, padding and click modifiers. Because
    // padding comes before clickable, the clickable area and its ripple sit inside the 9dp
    // padding.
    Column(
        modifier = Modifier
            .then(modifier)
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(9.dp)
            .clickable {
                onClick?.invoke()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){
        // aspectRatio(1f) makes the image box square at the full cell width, so cells in a row
        // line up regardless of the image size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
        ) {
            // The medium thumbnail URL is loaded and drawn to fill the square.
            StickerImage(
                url = sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
            )

            // The HD badge appears only when isHD is exactly 1; any other value hides it.
            if (sticker.isHD == 1) {
                Image(
                    painter = painterResource(id = R.drawable.style_hd_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(10.dp),
                )
            }
        }

        //description

        val authorName = sticker.authorName ?: ""
        // A null author name falls back to an empty string. Long names are cut to a single line
        // with an ellipsis.
        Text(text = authorName,
            modifier = Modifier.padding(start = 5.dp, end = 5.dp, top = 3.dp, bottom = 0.dp),
            color = Color(0xDD313131),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1)

        // The count text is built from getdCount() followed by the fixed word "stickers", with no
        // handling for the singular.
        Text(text = "${sticker.getdCount()} stickers",
            modifier = Modifier.padding(start = 5.dp, end = 5.dp, top = 3.dp, bottom = 3.dp),
            color = Color(0xAAA0A0A0),
            fontSize = 10.sp)

    }
}
