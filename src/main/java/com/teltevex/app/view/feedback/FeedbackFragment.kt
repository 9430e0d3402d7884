/*
 * Shows a feedback form where the user types text, sees a live character count against a
 * 200-character limit, and submits it through the view model. The text watcher updates the counter
 * colour and label on every edit, and the commit button checks the length before showing a loading
 * dialog and calling the view model. Observers turn the view model's result messages into toasts
 * and react to its success flag by showing a success group, then finishing the host activity.
 */
package com.teltevex.app.view.feedback

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels

import com.teltevex.app.R
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.SimpleTextWatcher
import com.teltevex.app.viewmodels.feedback.FeedbackViewModel

class FeedbackFragment : BasicFragment(R.layout.fragment_feedback) {

    /**
     * The view model is scoped to this fragment and built by the factory from InjectorUtils.
     */
    private val feedbackViewModel: FeedbackViewModel by viewModels {
        InjectorUtils.provideFeedbackViewModelFactory()
    }

    override fun initObserve() {
        super.initObserve()
        // Null or empty messages are skipped, so only non-empty text becomes a toast.
        feedbackViewModel.result.observe(this) {
            if (it.isNullOrEmpty()) {
                return@observe
            }
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }

        feedbackViewModel.feedbackOK.observe(this) {
            // Only a true value counts as success; false or null leaves the form as it is.
            if (it == true) {
                val groupFbSuccess = root.findViewById<Group>(R.id.group_ff_success)
                groupFbSuccess.visibility = View.VISIBLE
                // The success group stays visible for 2000 ms before the host activity closes; if
                // the fragment has gone away first, there is nothing left to close.
                Handler().postDelayed({
                    activity?.finish()
                }, 2000)
            }
        }
    }

    override fun initListener() {
        super.initListener()

        root.findViewById<AppCompatEditText>(R.id.et_ff_content).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                // Null text counts as 0 characters.
                val l = s?.length ?: 0

                // Typing past the limit is allowed and only changes the colour: 201 characters
                // shows "201/200" in red, while 200 stays grey.
                if (l > 200) {
                    root.findViewById<TextView>(R.id.tv_ff_textCount).setTextColor(Color.RED)
                } else {
                    root.findViewById<TextView>(R.id.tv_ff_textCount)
                        .setTextColor(Color.parseColor("#9b9b9b"))
                }

                root.findViewById<TextView>(R.id.tv_ff_textCount).apply {
                    text = "${l}/200"
                }
            }

        })

        //提交
        root.findViewById<TextView>(R.id.tv_ff_btnCommit).setOnClickListener {
            val content =
                root.findViewById<AppCompatEditText>(R.id.et_ff_content).text.toString().trim()

            // The check uses the trimmed text, so surrounding whitespace is not counted: 205 typed
            // characters with 10 trailing spaces pass as 195, even though the counter showed red.
            // Empty content passes this check.
            if (content.length > 200) {
                Toast.makeText(requireContext(), "字数超出限制", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            LoadingDialog.instance().show(requireContext())
            feedbackViewModel.addFeedback(content)
        }

    }


    companion object {
        fun newInstance(args: Bundle): FeedbackFragment {
            return FeedbackFragment()
        }
    }


}
