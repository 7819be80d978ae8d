/*
 * Hosts a KitMainCenterPageFragment in the frame container of the inflated KitCenterBinding
 * layout; the back button and an RxBus event with code 400005 both finish the activity. start
 * launches it from any Activity.
 */
package com.bratelio.sticker.moudle.maker.kit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.core.BaseActivity
import com.style.sticker.R
import com.bratelio.sticker.utils.extensions.mixinRxBus
import app.binding.KitCenterBinding
import kit.gallery.KitMainCenterPageFragment

class KitCenterActivity : BaseActivity() {

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, KitCenterActivity::class.java))
        }
    }

    /**
     * Stays null until onCreate inflates it, hence the ?. accesses.
     */
    private var binding: KitCenterBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KitCenterBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        supportFragmentManager.beginTransaction().run {
            replace(R.id.frame, KitMainCenterPageFragment())
            // commitNow runs the replace at once, so the fragment is attached before onCreate goes
            // on.
            commitNow()
        }
        binding?.back?.setOnClickListener { onCloseClick(it) }

        // Events with any other code are ignored here.
        mixinRxBus {
            if (it.code() == 400005) {
                finish()
            }
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }
}
