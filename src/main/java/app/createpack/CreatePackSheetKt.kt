/*
 * Shows a panel for naming a new pack: a back button, a title, a single-line name field, an
 * allow-search toggle and a submit button. The name and the toggle live in remembered state. The
 * submit button and the keyboard's Done action both start the same coroutine. That coroutine
 * checks the name and, when the toggle is on and no user is logged in, waits on loginFlow for the
 * login dialog's answer before calling onSubmit. drawTextField draws the field and its
 * placeholder, and loginFlow turns the dialog's listener callbacks into a one-value Flow.
 */
package app.createpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.AppContext
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.content.EmptyActionListener
import theme.ThemeColor
import app.util.ToastUtils

/**
 * onSubmit receives the toggle value and the name as typed, untrimmed. isCreate only chooses the
 * button label.
 */
@Composable
fun CreatePackCreatePanel(
    modifier: Modifier = Modifier,
    isCreate:Boolean =false,
    onSubmit:((Boolean,String)->Unit)?=null,
    onBack:(()->Unit)?=null,
) {

    // Only changed through the length guard on the field, so it never holds more than 15
    // characters.
    var text by remember {
        mutableStateOf("")
    }
    // Starts on. Tapping the icon or the label flips it, and a false login result turns it off.
    var checkTos by remember {
        mutableStateOf(true)
    }
    val context = LocalContext.current
    // Null when the composition's context is not a FragmentActivity; it is handed to loginFlow to
    // host the dialog.
    val activity = context as? FragmentActivity
   // "ab" gives false, three spaces give false because the text is blank, and "abc" gives true;
   // the 15 upper bound matches the input guard.
   val isEnable= !text.isBlank()&&text.length>=3&&text.length<=15
    val coroutineScope = rememberCoroutineScope()
    // Returns the Job so it fits drawTextField's onImeDone type. Each call launches a new
    // coroutine in the panel's composition scope, which is cancelled when the panel leaves
    // composition.
    val submit:()->Job = {coroutineScope.launch {
        // The button stays clickable while grey, so invalid names reach this check and get a toast
        // instead of a submit.
        if(!isEnable){
            ToastUtils.showShortText(AppContext.getContext(),"Pack name requires at least 3 characters")
            return@launch
        }
        // Login is only requested when the user wants the pack searchable; with the toggle off,
        // submission never waits on login.
        if (checkTos&&UserCenter.getInstance().loginType==UserCenter.LoginType.NOT_LOGIN){
            withContext(Dispatchers.Main){
                // collectLatest returns only once the dialog listener closes the channel, so
                // onSubmit below runs after the dialog reports. For example, a false result flips
                // checkTos from true to false, and the call becomes onSubmit(false, text).
                loginFlow(activity).collectLatest {
                    if (!it){
                        checkTos=!checkTos
                    }
                }
                // A true result leaves checkTos on, so the pack is submitted with the toggle still
                // set.
                if (!text.trim().isBlank()){
                    onSubmit?.invoke(checkTos,text)
                }
            }
        }else{
            // Reached when a user is logged in, whatever the toggle, or when no one is logged in
            // and the toggle is off.
            if (!text.trim().isBlank()){
                onSubmit?.invoke(checkTos,text)
            }
        }
    }

    }
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on Unit, so this runs once each time the panel enters composition; nothing needs
    // undoing on dispose.
    DisposableEffect(Unit) {
        // 进入清除焦点隐藏键盘
        focusManager.clearFocus()
        keyboardController?.hide()

        onDispose {
        }
    }
    // Runs after composition, by which time drawTextField has attached focusRequester, so focus
    // moves into the name field.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Column(
        modifier=Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement=Arrangement.Top,
        horizontalAlignment=Alignment.Start,
    ) {
        Row(
            modifier= Modifier.fillMaxWidth(),
            horizontalArrangement=Arrangement.Start,
            verticalAlignment=Alignment.Top
        ){
            Box(modifier= Modifier
                .padding(
                    start = 15.dp, top = 18.dp,
                    bottom = 18.dp
                )
                .size(24.dp).clickable {
                    onBack?.invoke()
                },
                contentAlignment= Alignment.TopStart ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_normal_back),
                    contentDescription ="back",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
            Text(text=stringResource(R.string.new_pack_title), modifier= Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 12.dp),
                color= Color(0xFF322F37),
                fontSize= 18.sp,
                fontFamily= FontFamily(Font(R.font.opensans_semibold))
            )
            // A weighted spacer that takes the rest of the header row's width.
            Box(modifier= Modifier
                .weight(1f)
                .height(1.dp))
        }
        Card(
            modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 15.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = Color(0xFFF2F3F4),
            elevation = 0.dp
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Passing submit as onImeDone makes the keyboard's Done key act exactly like the
                // button.
                drawTextField(modifier = Modifier.align(Alignment.Center),text = text,focusRequester=focusRequester, onImeDone=submit,
                ) {
                    // Longer input is rejected rather than cut short. Pasting a 20-character
                    // string leaves the previous text unchanged.
                    if(it.length<=15){
                        text=it
                    }
                }
            }
        }
        Box(modifier= Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Pushes the check icon and its label to the end of the row.
            Box(modifier= Modifier
                .weight(1f)
                .height(1.dp))
            Image(
                painter = painterResource(id = if(checkTos)R.drawable.icon_iterm_check else R.drawable.icon_iterm_uncheck), contentDescription = "check_tos",
                modifier = Modifier
                    .size(16.5.dp)
                    .clickable {
                        checkTos = !checkTos
                    },
            )
            // The label flips the same state as the icon, so either one toggles the setting.
            Text(text=stringResource(R.string.style_creator_allow_search), modifier= Modifier
                .align(Alignment.CenterVertically)
                .clickable {
                    checkTos = !checkTos
                }
                .padding(start = 8.dp,end=15.dp),
                color= Color(0xFF666666),
                fontSize= 12.sp,
                fontFamily= FontFamily(Font(R.font.opensans_semibold))
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp,start=16.dp,end=16.dp, bottom = 15.dp),
            contentAlignment = Alignment.TopStart
        ) {

            // clip comes before clickable and background, so the touch ripple and the fill both
            // follow the rounded corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable {
                        // Called whether or not isEnable holds; isEnable only changes the
                        // background colour here, and submit does the validation.
                        submit()
                    }
                    .background(color = if(isEnable) colorResource(R.color.colorAccent) else Color(0xFFCCCCCC)),
                contentAlignment = Alignment.TopStart
            ) {
                Text(text = if(isCreate) stringResource(R.string.common_str_create)  else stringResource(R.string.add_to_whatsapp), modifier = Modifier.align(Alignment.Center),color= Color.White, fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.opensans_semibold)))
            }
        }

    }

}

/**
 * Uses singleLine, and Done as the IME action; the Job returned by onImeDone is discarded.
 */
@Composable
private fun drawTextField(modifier: Modifier = Modifier, text:String, focusRequester:FocusRequester,onImeDone: () -> Job,onValueChange: (String) -> Unit={}){
    androidx.compose.foundation.text.BasicTextField(
        value = text,
        onValueChange = onValueChange ,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .focusRequester(focusRequester)
            .padding(horizontal = 16.dp),
        textStyle = TextStyle(color = Color(0xFF333333), fontSize = 14.sp),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = androidx.compose.ui.text.input.ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = {onImeDone()}
        ),
        singleLine = true,
        maxLines = 1,
        cursorBrush = SolidColor(ThemeColor.cursor()),
        decorationBox = { innerTextField ->
            Box(modifier=Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart){
                // The placeholder is drawn after innerTextField in the same Box, so it overlays
                // the field while it is empty.
                innerTextField()
                // Uses isBlank, so a whitespace-only name still shows the placeholder over the
                // spaces.
                if(text.isBlank()){
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text="*", color = Color.Red, fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.opensans_regular)))
                        Text(text=stringResource(R.string.at_least_3_characters), modifier= Modifier
                            .padding(start = 2.dp),
                            color= Color(0xFF999999),
                            fontSize= 16.sp,
                            fontFamily= FontFamily(Font(R.font.opensans_regular))
                        )
                    }
                }
            }
        }
    )
}

/**
 * Emits at most one Boolean, because every listener path closes the channel right after sending.
 */
private fun loginFlow(activity: FragmentActivity?): Flow<Boolean> = callbackFlow {
    activity?.let {
        UserCenter.showLoginDialog(it.supportFragmentManager,2, "MakePack",object :
            EmptyActionListener() {
            override fun onIndexChanged(index: Int) {
                // result codes reported by the login dialog
                when(index){
                    -1->{
                        // trySend does not suspend, so it can be called from the plain callback.
                        // Index -1 maps to false and -2 maps to true; other indexes are ignored.
                        trySend(false)
                        channel.close()
                    }
                    -2->{
                        trySend(true)
                        channel.close()
                    }
                }
            }

            // Any flag change is forwarded as the result and ends the flow.
            override fun onFlagChanged(flag: Boolean) {
                trySend(flag)
                channel.close()
            }
        })
    }
    // Keeps the producer suspended until the listener closes the channel; the block is empty
    // because no listener is unregistered here.
    awaitClose {  }
}
