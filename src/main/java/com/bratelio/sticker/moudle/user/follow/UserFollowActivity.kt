/*
 * Shows one user's follow list in a full-screen page. Callers build the launch Intent with
 * createIntent. onCreate reads those extras back and puts a UserFollowListFragment, built from the
 * user id and the following flag, into the content container.
 */
package com.bratelio.sticker.moudle.user.follow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.binding.ActivityUserFollowBinding
import app.content.PageActivity
import com.style.sticker.R

public class UserFollowActivity : PageActivity() {

  private lateinit var activityUserFollowBinding: ActivityUserFollowBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    setSkipStatusBar(true)
    super.onCreate(savedInstanceState)
    activityUserFollowBinding = ActivityUserFollowBinding.inflate(layoutInflater)
    setContentView(activityUserFollowBinding.root)
    // The !! throws if the Intent has no user_id, so this activity must be launched through
    // createIntent, which always sets it.
    val userId = intent.getStringExtra("user_id")!!
    // A missing flag defaults to false, which gives the followers list.
    val following = intent.getBooleanExtra("following", false)
    val portal = intent.getStringExtra("portal")

    // This runs on every onCreate, including recreation, so replace swaps any restored fragment
    // for a new one built from the same extras.
    supportFragmentManager.beginTransaction().apply {
      replace(R.id.content_container, UserFollowListFragment.newInstance(userId, following))
    }.commit()
  }

  companion object {

    /**
     * These keys must match the ones onCreate reads.
     */
    fun createIntent(context: Context, userId: String, following: Boolean, portal: String): Intent {
      return Intent(context, UserFollowActivity::class.java).apply {
        putExtra("user_id", userId)
        putExtra("following", following)
        putExtra("portal", portal)
      }
    }

  }

}
