/*
 * Builds a Compose page listing two tappable category rows, each with an icon, a title and a right
 * arrow above a thin divider, followed by a store link row and a tall blank box.
 * TalraRoCategoryPage builds the row data and renders each row through CategoryItem. The click
 * action is chosen by the row's position in the array, so reordering the array changes which
 * screen each row opens. Clicks only act when the composition's context is an Activity; otherwise
 * they return without doing anything. The store row also logs a show event while it is being
 * composed.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics2.EventTracker
import app.mine.TalraRoItemData
import app.sticker2.StoreNavigator
import com.style.sticker.R

/**
 * The clickable area covers the icon, the title and the arrow. The divider drawn below them is not
 * clickable.
 */
@Composable
private fun CategoryItem(
    modifier: Modifier = Modifier,
    item: TalraRoItemData,
    click: (() -> Unit)? = null
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    click?.invoke()
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The padding gives the icon 15dp before it, 14dp after it and 13dp above and
                // below it.
                Box(
                    modifier = Modifier.padding(
                        start = 15.dp,
                        end = 14.dp,
                        top = 13.dp,
                        bottom = 13.dp,
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The icon sits in a fixed 23dp slot, so the titles line up across rows even
                    // when an icon is drawn narrower.
                    Box(
                        modifier = Modifier
                            .width(23.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            modifier = Modifier
                                .width(
                                    if (item.leading == R.drawable.ic_mine_new) {
                                        18.dp
                                    } else {
                                        23.dp
                                    }
                                )
                                .align(Alignment.Center),
                            painter = painterResource(id = item.leading),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                        )
                    }
                }
                Text(
                    text = item.title,
                    color = Color(0xFF333333),
                    fontSize = 15.sp
                )
            }
            // The tint recolours the arrow grey whatever colours its drawable holds.
            Image(
                modifier = Modifier
                    .padding(
                        horizontal = 15.dp,
                        vertical = 16.dp,
                    ),
                painter = painterResource(id = R.drawable.ic_mine_arrow_right),
                colorFilter = ColorFilter.tint(Color(0xFF9C9C9C)),
                contentDescription = null,
            )
        }
        // A 0.5dp line is drawn under every row, including the last one.
        Divider(
            modifier = Modifier
                .height(0.5.dp),
            color = Color(0xFFEBEBEB),
        )
    }
}

/**
 * The whole width is clickable. The icon and the underlined label are centred together as one
 * group.
 */
@Composable
fun GoGpItem(
    click: (() -> Unit)? = null
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                click?.invoke()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.padding(vertical = 10.dp)
            ) {
                Image(
                    modifier = Modifier.size(32.dp),
                    painter = painterResource(id = R.drawable.icon_gp),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds
                )
            }
            // An empty 10dp-wide box spaces the icon from the label.
            Box(modifier = Modifier.width(10.dp))
            Text(
                text = stringResource(R.string.load_more_stickers),
                color = Color(0xFF008940),
                fontSize = 14.sp,
                textDecoration = TextDecoration.Underline
            )
        }
    }
}

@Composable
fun TalraRoCategoryPage(
    modifier: Modifier = Modifier, topPadding: Dp
) {
    // The titles are read with stringResource during composition. The click handler relies on this
    // order: index 0 is the download row and index 1 is the created row.
    val items = arrayOf(
        TalraRoItemData(
            R.drawable.ic_mine_download,
            stringResource(R.string.mine_pack_download_item_title)
        ),
        TalraRoItemData(R.drawable.ic_mine_new, stringResource(R.string.mine_pack_created_item_title)),
    )

    // The safe cast yields null when the current context is not an Activity. Both click handlers
    // check for null and return early in that case.
    val context = LocalContext.current as? Activity

    // The top padding comes from the caller, while the bottom padding is fixed at 55dp.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(
                top = topPadding,
                bottom = 55.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEachIndexed { index, item ->
            CategoryItem(
                item = item,
            ) {
                if (context == null) return@CategoryItem
                // Index 0 starts TalraRoPageActivity with false and index 1 with true. Any further
                // index added to the array would match neither branch, so its tap would do
                // nothing.
                if (index == 0) {
                    EventTracker.sendEvent("Mine_Category_Pack_Dld_Item_Tap")
                    TalraRoPageActivity.start(context, false)
                } else if (index == 1) {
                    EventTracker.sendEvent("Mine_Category_Pack_Created_Item_Tap")
                    TalraRoPageActivity.start(context, true)
                }
            }
        }
        // The click is logged with the portal parameter "TalraRo" before the store opens at the
        // URL returned by StoreNavigator.storeUrl().
        GoGpItem(click = {
            if (context == null) return@GoGpItem
            EventTracker.logEventWithParams("Footer_GP_Click", mapOf("portal" to "TalraRo"))
            StoreNavigator.openStore(context, StoreNavigator.storeUrl(), true)
        })
        // This call sits in the composition body rather than in a click handler. It is sent each
        // time this column's content is composed.
        EventTracker.logEventWithParams("Footer_GP_Show", mapOf("portal" to "TalraRo"))
        // Adds 500dp of empty space after the store row.
        Box(
            modifier = Modifier
                .height(500.dp)
                .fillMaxWidth()
        )
    }
}
