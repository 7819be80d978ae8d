package app.draratix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.style.sticker.R
import prefs.Preferences

private const val PERMISSION_REQUEST_COUNT = "draratix_permission_request_count"

/** How many times the flash screen has shown its in-app notification-permission explanation. */
fun getPermissionRequestCount(): Int = Preferences.getInstance().getInt(PERMISSION_REQUEST_COUNT, 0)

fun incrementPermissionRequestCount() {
    Preferences.getInstance().putInt(PERMISSION_REQUEST_COUNT, getPermissionRequestCount() + 1)
}

/** The in-app explanation before the system notification-permission dialog: allow or later. */
@Composable
fun draraTixContentWrapper(onAllow: () -> Unit, onLater: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.start_noti_permission_title), color = Color(0xFF212121))
        Button(onClick = onAllow, modifier = Modifier.fillMaxWidth().padding(top = 24.dp)) {
            Text(stringResource(R.string.start_noti_permission_allow))
        }
        TextButton(onClick = onLater, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.start_noti_permission_later), color = Color(0xFF616161))
        }
    }
}
