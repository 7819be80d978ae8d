/*
 * Builds a thank-you card from two composable lambdas. contentLambda stacks a cropped background
 * image, a success icon at the top center, and a title and subtitle column at the bottom, all
 * layered in one Box. cardLambda wraps that content in a padded, rounded, flat Card. Its
 * AnimatedVisibilityScope receiver lets it be passed where AnimatedVisibility expects its content.
 */
package app.feed.userinfo

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R
import app.theme.textColorPrimary

object SubmitHintComposables {

    /**
     * Box draws its children in order, so later images and text sit over earlier ones; TopStart
     * applies only to children without their own alignment, such as the background.
     */
    val contentLambda:  @Composable () -> Unit = {
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // Crop fills the full width and trims any overflow beyond the 156 dp height cap.
            androidx.compose.foundation.Image(
                painter = painterResource(id = R.drawable.main_information_pack_list_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 156.dp),
                contentScale  = ContentScale.Crop)
            // Fixed 100 dp width with FillWidth scaling, so the icon's height follows its aspect
            // ratio.
            androidx.compose.foundation.Image(
                painter = painterResource(id = R.drawable.main_user_info_dialog_icon_success),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .width(100.dp),
                contentScale  = ContentScale.FillWidth,
            )
            // Bottom alignment puts the text over the lower part of the background while the icon
            // stays at the top.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.align(Alignment.BottomCenter)
            ) {
                Text(
                    text = stringResource(R.string.thanks_for_your_support),
                    color = textColorPrimary(),
                    fontSize = 20.sp,
                )
                Text(
                    text = stringResource(R.string.thanks_for_your_support_subtitle),
                    color = textColorPrimary(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // Empty 20 dp spacer keeps the subtitle off the bottom edge.
                Box(
                    modifier = Modifier.height(20.dp)
                )
            }
        }
    }

    /**
     * Hands contentLambda to the Card unchanged; the 15 dp padding lies outside the 12 dp rounded
     * corners, and zero elevation draws no shadow.
     */
    val cardLambda: @Composable  AnimatedVisibilityScope.() -> Unit = {
        Card(
            modifier = Modifier.padding(15.dp),
            shape = RoundedCornerShape(12.dp),
            elevation = 0.dp,
            content = contentLambda
        )
    }
}
