/*
 * Shows a fixed-size confirmation dialog before a pack is deleted. CustomDialog hosts
 * CustomDialogUI in a Compose Dialog. A caller-owned MutableState<Boolean> is the only visibility
 * control: an outside dismissal, Cancel and Delete all set it to false, and nothing here reads it.
 * So the caller must compose CustomDialog only while the flag is true. Delete runs the caller's
 * deleteClick after clearing the flag, and both button labels come from helper functions that
 * return composable content lambdas.
 */
package app.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.style.sticker.R

@Composable
fun CustomDialog(openDialogCustom: MutableState<Boolean>, deleteClick : () -> Unit) {
    // A back press or a tap outside lands here and only clears the flag, so deleteClick never runs
    // on this path.
    Dialog(onDismissRequest = { openDialogCustom.value = false }) {
        CustomDialogUI(
            openDialogCustom = openDialogCustom,
            deleteClick = deleteClick
        )
    }
}

/**
 * The same modifier goes to both the Card and the inner Column, so anything a caller passes
 * affects both layers.
 */
@Composable
fun CustomDialogUI(modifier: Modifier = Modifier, openDialogCustom: MutableState<Boolean>, deleteClick : () -> Unit) {
    //Dialog中的内容部分
    Card(
        modifier = modifier.size(width = 280.dp, height = 240.dp),
        shape = RoundedCornerShape(8.dp),
        elevation = 8.dp
    ) {
        Column(
            modifier = modifier.background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {


            // The parent Column aligns children to Start, so align(CenterHorizontally) is what
            // centres this 45 dp icon.
            Image(
                painter = painterResource(R.drawable.icon_favorites_pack_more_delete),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 32.dp)
                    .height(45.dp)
                    .width(45.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
            )

            Column(
                modifier = Modifier.padding(0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // fillMaxWidth with TextAlign.Center centres the title; text past two lines ends
                // in an ellipsis.
                Text(
                    text = "Delete this pack?",
                    modifier = Modifier
                        .padding( top = 16.dp)
                        .fillMaxWidth(),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )

                // Padding is applied before width, so the box is 25 + 216 + 25 = 266 dp wide and
                // fits inside the 280 dp card.
                Text(
                    text = "Once a pack has been deleted it cannot be restored" ,
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally)
                        .padding(start = 25.dp, top = 16.dp, end = 25.dp, bottom = 25.dp)
                        .width(216.dp),
                    color = Color(0xff999999),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }


            // A 1 dp line in the same grey as the vertical separator splits the text from the
            // button row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(color = Color(0xfff1f2f3))
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each button has weight(1f), so after the 1 dp separator is placed, the two
                // buttons share the remaining row width equally.
                TextButton(
                    onClick = { openDialogCustom.value = false },
                    content = getCancelButton(),
                    modifier = Modifier.fillMaxHeight().weight(1f)
                )

                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(color = Color(0xfff1f2f3))
                )

                // The flag is cleared before deleteClick runs, so the dialog is asked to close
                // even if the callback throws.
                TextButton(
                    onClick = {
                        openDialogCustom.value = false
                        deleteClick()
                    },
                    content = getDeleteButton(),
                    modifier = Modifier.fillMaxHeight().weight(1f)
                )
            }
        }

    }
}

// 在composable之外定义内容
fun getCancelButton(): @Composable RowScope.() -> Unit {
    // The returned lambda has a RowScope receiver because that is the content type TextButton
    // expects.
    return {
        Text(
            text = "Cancel",
            modifier = Modifier.padding(0.dp),
            color = Color(0xffff4663),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Same styling as the Cancel label; only the text differs, and both use the same red.
 */
fun getDeleteButton(): @Composable RowScope.() -> Unit {
    return {
        Text(
            text = "Delete",
            modifier = Modifier.padding(0.dp),
            color = Color(0xffff4663),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
