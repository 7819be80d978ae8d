/*
 * Shows the user's favourite collections as a scrollable list of rows, each with a name and a
 * sticker count, under a back-arrow title bar. The view model's favourites flow is collected as
 * state, so every map it emits recomposes the list. fetch() runs on each resume of the lifecycle
 * owner, and addDone() runs after the create dialog reports a new collection. Tapping a row starts
 * the detail activity with that collection's name. StickerIdsPage in this package also uses
 * PageTopBar.
 */
package app.mine.favorites

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.collection.CollectionRepository
import com.bratelio.sticker.moudle.main.mine.sticker.MineFavoritesDetailActivity
import com.style.sticker.R
import insets.LocalInsets
import insets.rememberInsetsPadding

/**
 * The local favourites: one row per collection with its sticker count; a row opens that
 * collection's detail page, Create opens the new-collection dialog on fragmentManager.
 */
@Composable
fun MineFavoritesPage(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    viewModel: MineStickerFavoritesViewModel = viewModel(),
) {
    val context = LocalContext.current
    // Keys are collection names; the size of each value is the count shown on that row.
    val favorites by viewModel.getFavorites().collectAsState()
    Scaffold(
        topBar = {
            PageTopBar("Favorites") {
                // A collection is added by its name only when the dialog reports created as true
                // and gives a non-null info; cancelling leaves the list unchanged.
                TextButton(onClick = {
                    CollectionRepository.instance.showCollectionsWithCallback(fragmentManager) { created, info ->
                        if (created && info != null) viewModel.addDone(info.name)
                    }
                }) {
                    Text("Create")
                }
            }
        }
    ) { padding ->
        val names = favorites.keys.sorted()
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            // names uses natural String order, which is case-sensitive, so "Zoo" comes before
            // "apple". The Column is not lazy, so every row is composed at once.
            for (name in names) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The row's collection name goes in the "name" extra. Each click
                            // lambda captures the name from its own loop pass.
                            context.startActivity(Intent(context, MineFavoritesDetailActivity::class.java).putExtra("name", name))
                        }
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = name, color = Color(0xff333333), fontSize = 16.sp, maxLines = 1)
                    // A missing entry counts as 0. The size is passed as a string into the format
                    // resource, so 3 stickers pass "3".
                    Text(
                        text = stringResource(R.string.style_bookmark_sticker_count, favorites[name].orEmpty().size.toString()),
                        color = Color(0xFF999999),
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
    // Every resume reloads the collections, so a collection changed on its detail page shows its
    // new count on return; the first ON_RESUME is the first load.
    DisposableEffect(lifecycleOwner) {
        // addObserver replays events up to the current state, so an owner that is already resumed
        // delivers ON_RESUME at once.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.fetch()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // As the effect's last expression, this must be the DisposableEffectResult. It runs when
        // lifecycleOwner changes or the page leaves composition.
        LifecycleDisposable(lifecycleOwner, observer)
    }
}

/** Back arrow and title; the arrow finishes the activity. Status-bar insets pad the top. */
@Composable
internal fun PageTopBar(title: String, action: @Composable () -> Unit = {}) {
    // This is null when the context is not itself an Activity; the back row's click then does
    // nothing.
    val activity = LocalContext.current as? Activity
    // The status-bar insets pad the start, top and end but not the bottom, so the bar's content
    // sits below the status bar.
    TopAppBar(
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
        contentPadding = rememberInsetsPadding(LocalInsets.current.statusBars, applyStart = true, applyTop = true, applyEnd = true, applyBottom = false),
    ) {
        // SpaceBetween keeps the back row at the start and the action at the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // clickable comes before padding, so the 10dp padding is part of the tap area.
            Row(
                modifier = Modifier.clickable { activity?.finish() }.padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Box(Modifier.width(7.dp))
                Text(text = title, color = Color(0xff333333), fontSize = 18.sp, maxLines = 1)
            }
            // Empty by default; the favourites page passes its Create button here.
            action()
        }
    }
}
