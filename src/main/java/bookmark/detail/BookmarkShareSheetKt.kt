/*
 * Shows a modal bottom sheet for sharing a bookmark collection over the caller's screen. While no
 * share state is given it shows a spinner. Once the state arrives it shows the preview image,
 * name, owner and sticker count, five share targets, and buttons that copy the link or the short
 * code. Every action logs a "Bookmark_Detail_Share" event whose "type" names the target, and runs
 * inside runCatching, so any exception it throws is dropped without telling the user. The three
 * image shares work only from a copy of the preview that ImageLoader already has on disk.
 */
package bookmark.detail

import analytics2.EventTracker
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Pair
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.facebook.FacebookSdk
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.style.sticker.R
import app.AppContext
import insets.LocalInsets
import insets.rememberInsetsPadding
import sticker.helper.ShareHelper
import sticker.helper.WhatsAppHelper
import app.share.FacebookShareLauncher
import app.util.ImageLoader
import app.util.ToastUtils
import image.NetworkImage

/**
 * The caller owns the sheet state and must show it; by default it starts hidden, so only the
 * content is visible until the caller shows the sheet. The sheet body is rebuilt from
 * bookmarkShareUiState each time, so passing null again brings the spinner back.
 */
@Composable
fun showShareSheet(state: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
                    bookmarkShareUiState: BookmarkShareUiState?,
                    content: @Composable () -> Unit) {
    val sheetContent: @Composable ColumnScope.() -> Unit = {
        val modifier= Modifier.defaultMinSize(minHeight = 1.dp)
        Box(modifier){
            // A null state means the share data has not loaded yet. The fixed 300dp box gives the
            // sheet a real height to open to, and the spinner is centred in it.
            if(bookmarkShareUiState==null){
                Box(Modifier.fillMaxWidth().height(300.dp)){
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                }
            }else{
                // Only the fields are passed on, so shareArea never sees a null state. Its own
                // defaults (empty strings, zero count, null preview) apply only when it is called
                // directly.
                shareArea(name = bookmarkShareUiState.name,
                    count = bookmarkShareUiState.count,
                    userName = bookmarkShareUiState.userName,
                    shortId = bookmarkShareUiState.shortId,
                    link = bookmarkShareUiState.link,
                    preview = bookmarkShareUiState.preview )
            }
        }
    }
    // The sheet is padded from the navigation bar insets so its bottom rows stay clear of the
    // system bar; this reads LocalInsets, so that local must be provided above.
    ModalBottomSheetLayout(
        modifier = Modifier.composed { padding(rememberInsetsPadding(LocalInsets.current.navigationBarInsets, true, false, true, true)) },
        sheetState = state,
        sheetContent = sheetContent,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        content = { content() }
    )
}
@Composable
private fun shareArea(modifier: Modifier=Modifier,name:String="",count:Int=0,
                      userName: String="",shortId:String="",
                      link:String="",preview:String?=null){
    // The cast gives null when the composition's context is not an Activity. In that case the
    // WhatsApp, Facebook and Instagram targets do nothing except what they log before their
    // checks, and the "more" target skips startActivity.
    val activity=LocalContext.current as? Activity
    val clipboardManager = LocalClipboardManager.current
    Column(modifier = modifier
        .fillMaxWidth()
        .wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top) {
        //预览区域
        Box(Modifier.height(25.dp))
        Card(shape = RoundedCornerShape(4.dp),backgroundColor = Color.Transparent, elevation = 0.dp) {
            // The preview URL goes through unchanged and may be null. The same URL is later the
            // key used to find the cached file for image shares.
            NetworkImage(preview, Modifier.size(90.dp))
        }
        Box(Modifier.height(3.75.dp))
        Text(text = name, color =Color(0xFF333333), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Box(Modifier.height(4.dp))
        // The name and count are joined with no space between them, so "Ann" with 12 gives "Ann
        // 12Stickers".
        Text(text ="${userName} ${count}Stickers", color =Color(0xFF333333), fontSize = 12.5.sp)
        Box(Modifier.height(20.dp))
        //分享icon区域
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 35.dp), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically){
            //点击whatsapp图标
            Box(Modifier.weight(1f).padding(horizontal = 5.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = ripple(bounded = false)) {
                // This is logged before the activity check, so a tap is counted even when nothing
                // is shared. The Facebook target logs only after its check.
                EventTracker.logEventWithParams("Bookmark_Detail_Share", mapOf("type" to "wa"))
                if(activity!=null){
                    runCatching {
                        // The application context is used here, not the activity, and the shortId
                        // goes along in a Pair under "sticker".
                        WhatsAppHelper.shareWithWhatsAppAndTrack(
                            AppContext.getContext(),
                            link,
                            Pair("sticker", shortId)
                        )
                    }
                }
            }){
                Image(painter = painterResource(id = R.drawable.main_pack_detail_share_icon_whatsapp), contentDescription = null,Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale =ContentScale.FillWidth
                )
            }
            //点击facebook图标
            Box(Modifier.weight(1f).padding(horizontal = 5.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = ripple(bounded = false)) {
                if(activity!=null){
                    // The event is logged before the cached file is looked up, so a tap whose
                    // image is not cached is still counted as a Facebook share.
                    EventTracker.logEventWithParams("Bookmark_Detail_Share", mapOf("type" to "fb"))
                    //开始分享
                    runCatching {
                        // runCatching is inline, so return@clickable leaves the whole click
                        // handler. When the preview has no cached file, nothing is shared and no
                        // message is shown.
                        val imageFile =ImageLoader.getCachedFileFromUrl(preview)?:return@clickable
                        // The Facebook SDK is set up lazily on the first share, before any share
                        // content is built.
                        if (!FacebookSdk.isInitialized()) {
                            FacebookSdk.sdkInitialize(
                                AppContext.getContext()
                            )
                        }
                        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                        // The caption holds a fixed line, a newline, and then the link, so the
                        // link travels with the photo.
                        val sharePhoto = SharePhoto.Builder().setBitmap(bitmap).setCaption("Tap to download sticker collections \n$link").build()
                        val content = SharePhotoContent.Builder().addPhoto(sharePhoto).build()
                        FacebookShareLauncher.show(activity, content)
                    }
                }
            }){
                Image(painter = painterResource(id = R.drawable.main_pack_detail_share_icon_facebook), contentDescription = null,Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale =ContentScale.FillWidth
                )
            }
            //点击ins stroy
            Box(Modifier.weight(1f).padding(horizontal = 5.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = ripple(bounded =false )) {
                if(activity!=null){
                    runCatching {
                        // Unlike the WhatsApp target, this event sits inside both the activity
                        // check and runCatching, so it is skipped when there is no activity.
                        EventTracker.logEventWithParams("Bookmark_Detail_Share", mapOf("type" to "insstory"))
                        //开始分享
                        val imageFile =ImageLoader.getCachedFileFromUrl(preview)?:return@clickable
                        // The story share gets both the cached image file and the link. The plain
                        // Instagram share below gets only the image.
                        ShareHelper.sendInsStory(activity,imageFile, link)
                    }
                }
            }){
                Image(painter = painterResource(id = R.drawable.main_pack_detail_share_icon_ins_story), contentDescription = null,Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale =ContentScale.FillWidth
                )
            }
            Box(Modifier.weight(1f).padding(horizontal = 5.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = ripple(bounded = false)) {
                //点击ins
                if(activity!=null){
                    runCatching {
                        EventTracker.logEventWithParams("Bookmark_Detail_Share", mapOf("type" to "ins"))
                        //开始分享
                        val imageFile =ImageLoader.getCachedFileFromUrl(preview)?:return@clickable
                        // Only the image file is sent, so the link does not reach this target.
                        ShareHelper.sendIns(activity,imageFile)
                    }
                }
            }){
                Image(painter = painterResource(id = R.drawable.main_pack_detail_share_icon_ins), contentDescription = null,Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale =ContentScale.FillWidth
                )
            }
            Box(Modifier.weight(1f).padding(horizontal = 5.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = ripple(bounded = false)) {
                //点击更多
                runCatching {
                    EventTracker.logEventWithParams("Bookmark_Detail_Share", mapOf("type" to "more"))

                    // A plain-text ACTION_SEND intent is started straight, without a chooser
                    // wrapper. If no app can handle it, startActivity throws
                    // ActivityNotFoundException, which runCatching drops.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    // The subject is the app's name, read from the application context rather than
                    // the activity.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppContext.getContext().getString(R.string.app_name))
                    // This is the same text as the Facebook caption except for the missing space
                    // before the newline.
                    val shareBody = "Tap to download sticker collections\n$link"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    activity?.startActivity(shareIntent)
                }
            }){
                Image(painter = painterResource(id = R.drawable.main_pack_detail_share_icon_more), contentDescription = null,Modifier.fillMaxWidth().align(Alignment.Center),
                    contentScale =ContentScale.FillWidth
                )
            }
        }
        Box(Modifier.height(10.dp))
        //复制
        Button(onClick = {
            //点击复制链接
            runCatching {
                EventTracker.logEventWithParams("Bookmark_Detail_Share", mapOf("type" to "link"))

                // The full link is copied as plain text. The toast uses the application context,
                // so it does not depend on the activity being present.
                clipboardManager.setText(AnnotatedString(link))
                ToastUtils.showShortRes(AppContext.getContext(),R.string.copied)
            }
        }, modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.5.dp), shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.main_color)
            )) {
            // The label resource is upper-cased here at runtime rather than stored that way.
            Text(text = stringResource(R.string.bookmarklist_share_header_copy_link).uppercase(), color =Color.White, fontSize =11.sp)
        }
        Box(Modifier.height(6.dp))
        OutlinedButton(onClick = {
            runCatching {
                // The short code gets its own "shortId" event type, separate from "link", so the
                // two copy buttons are counted apart.
                EventTracker.logEventWithParams("Bookmark_Detail_Share", mapOf("type" to "shortId"))
                // Only the bare shortId is copied, without the "Code:" prefix shown on the button.
                clipboardManager.setText(AnnotatedString(shortId))
                ToastUtils.showShortRes(AppContext.getContext(),R.string.copied)
            }
        }, modifier = Modifier.fillMaxWidth().padding(horizontal = 28.5.dp), shape = RoundedCornerShape(
            4.dp
        ),
            border = BorderStroke(1.dp, color = colorResource(id = R.color.main_color)),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.Transparent,
                contentColor = Color(0xff01bd63),
            )) {
            // The label puts "Code:" right before the id with no space, so "AB12" shows as
            // "Code:AB12".
            Text(text = "Code:${shortId}", color = colorResource(R.color.main_color), fontSize = 14.sp, modifier = Modifier)
        }
        Box(modifier = Modifier.height(20.dp))
    }
}
