/*
 * Full-screen report screen that wraps DetailReportFragment under a custom title bar. The fragment
 * is found by id in report_content_container, so it comes from the inflated layout. When the
 * fragment signals a submit, the activity clears the title, sets result code 222 and swaps in
 * ReportDoneFragment, whose finish callback closes the activity. Callers pass the returned result
 * code to finishOnReported so that they can close as well.
 */
package com.bratelio.sticker.moudle.detail

import android.app.Activity
import android.os.Bundle

import androidx.core.content.ContextCompat

import ui.titlebar.TitleBar
import com.style.sticker.R
import com.bratelio.sticker.base.PlatformBaseActivity

import databinding.ActivityDetailReportBinding

import reportdone.ReportDoneFragment

class DetailReportActivity : PlatformBaseActivity() {

    companion object {
        @JvmStatic
        fun finishOnReported(activity: Activity, resultCode: Int) {
            // 222 matches the result set in setupFragment when a report is submitted; any other
            // code leaves the caller open.
            if (resultCode == 222) {
                activity.finish()
            }
        }
    }

    private lateinit var binding: ActivityDetailReportBinding

    private fun setupTitleBar() {
        val config = TitleBar.TitleConfig.Builder()
            .backgroundColor(ContextCompat.getColor(this, R.color.titlebar_bg))
            .titleColor(ContextCompat.getColor(this, R.color.titlebar_title_color))
            .clickListener {
                onBackPressed()
            }
            .navIconRes(R.drawable.thin_back)
            .showTitle(true)
            .build()
        binding.titleBar.setConfig(config)
        binding.titleBar.setTitle("Report")
    }

    private fun setupFragment() {
        setupTitleBar()
        val contentFragment =
            supportFragmentManager.findFragmentById(R.id.report_content_container) as DetailReportFragment
        contentFragment.setOnSubmitListener {
            binding.titleBar.setTitle("")
            setResult(222)
            val fragment = ReportDoneFragment()
            fragment.setOnFinishListener {
                finish()
            }
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.report_content_container, fragment)
                commit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen = true
        super.onCreate(savedInstanceState)
        binding = ActivityDetailReportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initDarkToolbar("DetailReport")

        // This must follow setContentView, since it reads binding and looks up the fragment from
        // the inflated layout.
        setupFragment()
    }
}
