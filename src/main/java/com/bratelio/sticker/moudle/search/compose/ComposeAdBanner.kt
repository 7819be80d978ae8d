/*
 * Shows a banner ad driven by an AdLoader's uiState. While the state is Idle, a centered loading
 * indicator sits in a box at least 55dp tall. Once the state becomes Success, the ad layout is
 * inflated from ads_banner_content, rendered by AdRenderer into a FrameLayout, and marked with a
 * grey badge. Unless skipLifecycle is set, OnLifecycleEvent forwards the host's ON_RESUME and
 * ON_PAUSE to the loader.
 */
package com.bratelio.sticker.moudle.search.compose

import app.ad2.AdConfig
import app.ad2.AdRenderer
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.calrolin.uikit.widget.indicators.BallBeatIndicator
import com.style.sticker.R

/**
 * The default loader comes from viewModel keyed by pid, so each pid gets its own AdLoader in the
 * current ViewModelStoreOwner. The factory and its AdInfo are rebuilt on every call but are only
 * used when no loader exists for that key yet.
 */
@Composable
fun ComposeAdBanner(
    modifier: Modifier = Modifier,
    pid: String,
    adLoader: AdLoader = viewModel(key = pid, factory = AdBannerViewModelFactory(AdConfig.getAdInfo(pid))),
    skipLifecycle: Boolean = false
) {
    val context = LocalContext.current
    val uiState by adLoader.uiState.collectAsState()
    // Because this is a plain if, setting skipLifecycle to true removes the observer from
    // composition, which unregisters it.
    if(!skipLifecycle){
        OnLifecycleEvent { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> adLoader.onResume()
                Lifecycle.Event.ON_PAUSE -> adLoader.onPause()
                else -> Unit
            }
        }
    }

    Box(modifier = modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = 55.dp)) {

        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()){
            if(uiState is BannerAdUIState.Success){
                AndroidView(
                    factory = { context -> FrameLayout(context) },
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth(),
                    update = { v ->
                        val state: BannerAdUIState.Success = uiState as BannerAdUIState.Success
                        val tag = state.tag
                        if (v.tag == tag) {
                            // update runs on every recomposition, so matching the Long tag stored
                            // on the FrameLayout skips re-inflating and re-rendering the same ad.
                            // A Success with a new tag clears the old views first.
                            return@AndroidView
                        }
                        v.tag = tag
                        v.removeAllViews()
                        val view = View.inflate(context, R.layout.ads_banner_content, null)
                        AdRenderer.render(context, v, view, state.adWrapper, pid)
                        adLoader.renderer().show("adview", v)
                    }
                )

            }
        }
        // The badge and the indicator share the outer Box, so the indicator stays centered within
        // the 55dp minimum height while no ad is shown.
        if(uiState is BannerAdUIState.Success){
            Image(
                painter = painterResource(R.drawable.ads_badge_grey),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
            )
        }else{
            // 加载中提示
            Image(
                painter = rememberDrawablePainter(BallBeatIndicator().apply {
                    color = Color.parseColor("#FFeeeeee")
                }),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.Center)
            )
        }
    }


}

@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Safely update the current `onEvent` lambda when a new one is provided
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // If `lifecycleOwner` changes, dispose and reset the effect
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        // Create an observer that triggers our remembered eventHandler that calls our onEvent
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        // Adding an observer to a lifecycle that is already resumed replays the missed events, so
        // ON_RESUME reaches the handler right after the first composition.
        lifecycle.addObserver(observer)
        onDispose {
            // Runs when the caller leaves composition or the owner changes, so a stale lifecycle
            // never keeps calling the handler.
            lifecycle.removeObserver(observer)
        }
    }
}
