/*
 * Runs a feedback form: the text input is capped at maxLength characters, the submit button
 * becomes usable only past four characters, and a counter shows the current length against the
 * cap. onCreate must assign the lateinit binding before initViews runs, because every view is
 * reached through it. A submit click sets the submitted flag and passes the text to
 * BannerNavigator.sendFeedback, and onStop then closes the screen once it is no longer visible.
 */
package com.bratelio.sticker.moudle.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import app.core.BaseActivity
import app.binding.FeedbackEditorBinding
import app.feedback.BannerNavigator
import app.util.InputMethodUtils

class FeedbackEditActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, FeedbackEditActivity::class.java))
        }

    }

    private lateinit var binding: FeedbackEditorBinding
    /**
     * Set only on submit; onStop reads it, so leaving without submitting keeps this screen alive.
     */
    private var submitted: Boolean = false

    /**
     * Shared by the truncation check and the counter label, so both stay consistent.
     */
    private val maxLength = 600
    private fun initViews() {
        binding.titleView.setTitleText("Feedback")
        binding.submit.isEnabled = false
        // Posted to the input's queue after 100 ms rather than called directly during setup.
        binding.input.postDelayed({ showKeyboard() }, 100)
        binding.input.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var spannable = binding.input.text
                val content = spannable.toString()
                // Submit needs at least five characters: "abcd" keeps it disabled, "abcde" enables
                // it.
                val len = content.length
                // 控制提交按钮的可用状态
                binding.submit.isEnabled = len > 4
                // 超出最大长度时截断，并保持光标位置
                if (len > maxLength) {
                    // The cursor end is read before setText, because setText replaces the text and
                    // its selection. Example: a paste brings the text to 650 characters with the
                    // cursor at 620, so the cursor is clamped to 600; a cursor at 10 stays at 10.
                    val selEndIndex = Selection.getSelectionEnd(spannable)
                    val newFreeContent = content.substring(0, maxLength)
                    // setText fires this watcher again, but the new length equals maxLength and so
                    // does not truncate a second time.
                    binding.input.setText(newFreeContent)
                    spannable = binding.input.getText()
                    var newLen = spannable?.length ?: 0
                    if (selEndIndex > newFreeContent.length) Selection.setSelection(
                        spannable,
                        newLen
                    ) else Selection.setSelection(spannable, selEndIndex)
                }
                // 数字数
                binding.num.text = "${binding.input.text?.length ?: 0}/$maxLength"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.submit.setOnClickListener(this::onSubmitClick)
    }

    /**
     * The flag is set before sending, so if sendFeedback moves away from this screen, onStop will
     * finish it.
     */
    private fun onSubmitClick(view: View) {
        submitted = true
        // A null text is sent as an empty string.
        val text = binding.input.text?.toString() ?: ""
        BannerNavigator.sendFeedback(this, text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    override fun onStop() {
        super.onStop()
        // Finishing here, instead of right after sending, lets the screen stay in place until it
        // is fully hidden.
        if (submitted) finish()
    }

    private fun showKeyboard() {
        InputMethodUtils.showSoftKeyboard(this, binding.input)
    }
}
