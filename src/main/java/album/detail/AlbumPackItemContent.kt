/*
 * Renders the header of an album pack's detail list: a bold title taken from the first photo's
 * album, and, for a logged-in user, a row with that user's round avatar and name. The photo list
 * arrives as a Compose State, so reading it inside Item ties the title to the current list and
 * recomposes when the list is replaced. User data comes from the UserCenter singleton, queried
 * each time Item composes.
 */
package album.detail

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.calrolin.uc.UserCenter

class AlbumPackItemContent(
    private val photos: State<List<GalleryPhotoData>>
) {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    fun Item(lazyItemScope: LazyItemScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(modifier = Modifier.height(16.dp))
            // Only the first photo supplies the title; an empty list yields null here.
            val item = photos.value.firstOrNull()
            
            // With no photos or no album name, the title is empty text.
            val story = item?.album?.toString() ?: ""
            Text(
                text = story,
                modifier = Modifier.padding(horizontal = 20.dp),
                style = TextStyle(
                    color = Color(4282203453),
                    fontSize = 20.sp,
                    fontWeight = FontWeight(700)
                )
            )
            
            // The user is fetched before the login check, but the row appears only when logged in
            // and a current user exists; otherwise the header ends after the title.
            val uiUser = UserCenter.getInstance().getCurrentUser()
            val userCenter = UserCenter.getInstance()
            if (userCenter.isLoggedIn()) {
                if (uiUser != null) {
                    // This 4dp gap separates the title from the user row and exists only when the
                    // row does.
                    Box(modifier = Modifier.height(4.dp))
                    Row(
                        modifier = Modifier.padding(horizontal = 20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // photoUrl is handed to Glide as the model; the 24dp square is clipped to
                        // a circle and outlined with a 1dp circular border, and FillBounds
                        // stretches the image to fill it without keeping its aspect ratio.
                        GlideImage(
                            model = uiUser.photoUrl,
                            contentDescription = "image description",
                            modifier = Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .clip(CircleShape)
                                .border(1.dp, Color(4294112244), CircleShape),
                            contentScale = ContentScale.FillBounds
                        )
                        
                        Box(modifier = Modifier.width(8.dp))
                        // A missing name shows as empty text while the avatar still appears.
                        val n = uiUser.name ?: ""
                        Text(
                            text = n,
                            style = TextStyle(
                                color = Color(4287860633),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(600)
                            )
                        )
                    }
                }
            }
        }
    }
}
