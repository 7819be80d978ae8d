/*
 * Draws the empty state of the collections list: one grey 14sp line of the no_collections_yet
 * string, 54dp below the top of a full-size area.
 */
package app.user2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R

/**
 * The preview has a background and system UI, and the IDE can render it because the function takes
 * no arguments.
 */
@Preview(
    showBackground = true,
    showSystemUi = true
)
@Composable
fun NoCollectionContent(){
        Column (
            Modifier
                .fillMaxSize()
                .padding(top = 54.dp),  horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top
        ) {
            // Centering this text overrides the column's Start alignment for this child only.
            Text(
                stringResource(R.string.no_collections_yet),
                Modifier.align(
                    Alignment.CenterHorizontally
                ), Color(0xFF999999), fontSize = 14.sp
            )
        }


}
