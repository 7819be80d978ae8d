package com.bratelio.sticker.moudle.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import analytics2.EventTracker
import app.dialog2.ProgressDialog
import app.sticker.api.BookmarkApiHelper
import app.sticker.api.OnlinePackApi
import app.sticker.api.OnlineStickerApi
import app.util.ToastUtils
import app.util.ViewUtils
import binding.CheckItemBinding
import binding.ImageTextItemBinding
import binding.TitleItemBinding
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import report.ReportEmailSender
import report.ReportSectionData as ReportSection
import sticker.cloud.UgcPackHelper
import sticker.helper.LocalStickerHelper
import sticker.helper.UserFollowHelper
import tenor.TenorReportStore
import app.AppContext
import prefs.Preferences

class ReportPageFragment : Fragment() {

    companion object {
        /**
         * The fragment must be created here, because `onCreate` requires the "report_data"
         * argument to be non-null before the lazy reason list can read `mReportData`.
         */
        fun newInstance(reportData: ReportData): ReportPageFragment {
            val fragment = ReportPageFragment()
            val bundle = Bundle()
            bundle.putParcelable("report_data", reportData)
            fragment.arguments = bundle
            return fragment

        }
    }

    /**
     * This is null from `onDestroyView` until the next `onCreateView`, so every UI helper reads it
     * with a safe call and does nothing while no view exists.
     */
    private var binding: ImageTextItemBinding? = null
    private lateinit var mReportData: ReportData
    /**
     * Stays null until a row is tapped, and `submitReport` returns without doing anything while it
     * is null.
     */
    private var selectedItem: ReportSection? = null
    /**
     * Holds the row views in the same order as `item`, so a row's index also indexes its reason.
     */
    private val itemViews = arrayListOf<ViewGroup>()

    // Built on first use, after the report data has been read from the arguments
    private val item by lazy {
        arrayListOf<ReportSection>().apply {
            when (mReportData.getReportType()) {
                5 -> {
                    add(ReportSection(R.string.G, 0, "Porn"))
                    add(ReportSection(R.string.J, 0, "Speech"))
                    add(ReportSection(R.string.K, 0, "Spamming"))
                    add(ReportSection(R.string.L, 0, "Meeting"))
                    add(ReportSection(R.string.M, 0, "Lewd"))
                    add(ReportSection(R.string.N, 0, "Sexual"))
                    add(ReportSection(R.string.O, 0, "Suicide"))
                    add(ReportSection(R.string.P, 0, "Violation"))
                    add(ReportSection(R.string.Q, 0, "Violating"))
                    add(ReportSection(R.string.H, 0, "Criticizing"))
                    add(ReportSection(R.string.I, 0, "Intellectual", true))
                }

                6 -> {
                    add(ReportSection(R.string.u, 0, "Porn"))
                    add(ReportSection(R.string.x, 0, "Speech"))
                    add(ReportSection(R.string.y, 0, "Terrorist"))
                    add(ReportSection(R.string.z, 0, "Danger"))
                    add(ReportSection(R.string.A, 0, "Sensitive"))
                    add(ReportSection(R.string.B, 0, "Harass"))
                    add(ReportSection(R.string.C, 0, "Arms"))
                    add(ReportSection(R.string.D, 0, "Marijuana"))
                    add(ReportSection(R.string.E, 0, "ATOD"))
                }

                else -> {
                    add(ReportSection(R.string.u, 0, "Porn"))
                    add(ReportSection(R.string.x, 0, "Speech"))
                    add(ReportSection(R.string.y, 0, "Terrorist"))
                    add(ReportSection(R.string.z, 0, "Danger"))
                    add(ReportSection(R.string.A, 0, "Sensitive"))
                    add(ReportSection(R.string.B, 0, "Harass"))
                    add(ReportSection(R.string.C, 0, "Arms"))
                    add(ReportSection(R.string.D, 0, "Marijuana"))
                    add(ReportSection(R.string.E, 0, "ATOD"))
                    add(ReportSection(R.string.v, R.string.w, "Copyright", true))
                }
            }
        }
    }

    private fun createItemView(section: ReportSection): ViewGroup {
        // A bold section gets the check-item layout. Its description text is set only when
        // `descId` is non-zero, and it starts hidden either way.
        return if (section.isBold) {
            CheckItemBinding.inflate(layoutInflater).apply {
                subtitleView.setText(section.titleId)
                if (section.descId != 0)
                    titleView.setText(section.descId)

                titleView.visibility = View.GONE
            }.root
        } else {
            TitleItemBinding.inflate(layoutInflater).apply {
                textView.setText(section.titleId)
            }.root
        }
    }

    private fun addItemViews() {
        // Returns early when no view exists, so no rows are added to a destroyed view.
        val inflater = this.binding ?: return
        item.forEach { section ->
            val itemView = createItemView(section)
            inflater.contentLayout.addView(itemView)
            itemViews.add(itemView)

        }

        // Click listeners are attached after every row has been added, and each one captures its
        // index into `item`.
        itemViews.forEachIndexed { index, viewGroup ->
            viewGroup.setOnClickListener {
                selectItem(index, item[index])
            }
        }
    }

    private fun setupListeners() {
        this.binding?.let {itemBinding->
            itemBinding.iconView.setOnClickListener { requireActivity().finish() }
            // Submission is wired to the overlay layout, but it does nothing until a reason has
            // been selected.
            itemBinding.overlayLayout.setOnClickListener { submitReport() }
            addItemViews()
            // The submit background starts in its disabled look. `selectItem` switches it on, and
            // nothing switches it back.
            setSubmitButtonBackground(false)
        }

    }

    private fun setSubmitButtonBackground(enabled: Boolean) {
        binding?.labelView?.setBackgroundResource(if (enabled) R.drawable.f else R.drawable.g)
    }

    private fun selectItem(index: Int, item: ReportSection) {
        selectedItem = item

        // The safe casts skip any row that lacks a nested `CheckBox` at child 0 of child 0. In
        // rows that have one, only the row at `index` ends up checked.
        itemViews.forEachIndexed { position, itemView ->
            (itemView.getChildAt(0) as? ViewGroup)?.let { viewGroup ->
                (viewGroup.getChildAt(0) as? CheckBox)?.isChecked = position == index
            }
            itemView.findViewById<TextView>(R.id.i)?.visibility = if (item.tag == "Copyright") View.VISIBLE else View.GONE
        }
        setSubmitButtonBackground(true)

    }

    private fun submitReport() {
        val item = selectedItem ?: return
        // The analytics event is logged before any report work starts, so it fires even if the
        // report turns out to be a duplicate.
        EventTracker.logEventWithParams("Report_Page_Submit", hashMapOf("type" to mReportData.getReportTypeName()))
        val isCopyright = item.tag == "Copyright"
        viewLifecycleOwner.lifecycleScope.launch {
            when (mReportData.getReportType()) {
                1 -> {
                    val ids = Preferences.get().getArray("report_sticker_ids")
                    if (!ids.contains(mReportData.getId2())) {
                        if (!mReportData.valid || isCopyright) {
                            OnlineStickerApi.recordOperation(
                                OnlineSticker().apply { id = mReportData.getId2() },
                                if (isCopyright) OnlineStickerApi.StickerOperation.REPORT_COPYRIGHT else OnlineStickerApi.StickerOperation.REPORT,
                                listOf(item.tag),
                                null
                            )
                        }
                        LocalStickerHelper.reportSticker(mReportData.getId2())
                    }
                }

                2 -> {
                    val ids = Preferences.get().getArray("report_pack_ids")
                    if (!ids.contains(mReportData.getId2())) {
                        if (!mReportData.valid || isCopyright) {
                            OnlinePackApi.operateOnlinePack(
                                mReportData.getId2(), if (isCopyright) OnlinePackApi.PackOperation.REPORT_COPYRIGHT else OnlinePackApi.PackOperation.REPORT,
                                listOf(item.tag), null, 0
                            )
                        }
                        // The pack id is passed to `UgcPackHelper` with the value 3.
                        UgcPackHelper.updatePackIds(mReportData.getId2(), 3)
                    }
                }

                // Types 4, 5 and 6 only record the id locally. Any other type, 3 included, matches
                // no branch and goes straight to the result and finish steps.
                4 -> BookmarkApiHelper.addToCollection(mReportData.getId2(), BookmarkApiHelper.CollectionAction.REPORT)
                5 -> UserFollowHelper.addReportedUser(mReportData.getId2())
                // The prefix is removed before storing, so "sticker_tenor_abc" is stored as "abc".
                6 -> TenorReportStore.addReportId(mReportData.getId2().replace("sticker_tenor_", ""))
            }
            // Result code 222 is set for every type that reaches this point, including duplicates
            // that were skipped.
            activity?.setResult(222)
            if (isCopyright) {
                // 处理版权投诉的特殊逻辑（显示并关闭弹窗、发邮件）
                if (!ViewUtils.isContextInvalid(activity)) {
                    // 在主线程显示 ProgressDialog
                    withContext(Dispatchers.Main) {
                        // The dialog is shown with an empty message and `false`, and `5000L` is
                        // passed as its timeout. Its close callback is empty.
                        ProgressDialog.showWithCloseListener(
                            requireActivity(), "", false, 5000L
                        ) {
                        }
                    }

                    // 获取分享链接，这可能需要 IO 线程
                    val shareLink = withContext(Dispatchers.IO) {
                        // This blocks the coroutine until the share link is resolved, so the email
                        // below always receives the resolved value.
                        mReportData.resolveShareLink()
                    }

                    // 关闭 ProgressDialog，并确保在主线程执行 UI 操作
                    launch(Dispatchers.Main) {
                        // The dismissal runs as a child coroutine on the main dispatcher, separate
                        // from the email send that follows it.
                        ProgressDialog.dismissCurrent(requireActivity())
                    }

                    // 发送版权投诉邮件
                    ReportEmailSender.sendEmail(requireActivity(), shareLink)
                }
            } else {
                // 处理正常举报的提示逻辑
                ToastUtils.showShortRes(AppContext.get(), R.string.F)
            }

            // 所有操作完成后，统一关闭 Activity
            activity?.finish()
        }




    }

    /**
     * `mReportData` is assigned only when arguments exist. Any later read fails if the fragment
     * was created without `newInstance`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { mReportData = it.getParcelable("report_data")!! }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is saved to the field because the listeners and row helpers read it later,
        // rather than the returned root view.
        val inflater = ImageTextItemBinding.inflate(inflater, container, false)
        binding = inflater
        return inflater.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The row list is cleared together with the binding. Without this, a recreated view would
        // append a second set of rows, and the click indices would run past `item`.
        itemViews.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows and listeners are built only after the view exists, which is the first point at
        // which `binding` is non-null.
        setupListeners()

    }


}
