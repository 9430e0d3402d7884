/*
 * Shows one Feedback entry, passed in as JSON, together with its paged comments, and lets the user
 * post a new comment. onCreate parses the argument and initView fills the header. onResume asks
 * FeedbackViewModel for the comments. Observers push the comment list into the adapter and toast
 * any result message. When a post succeeds, the input is cleared and the comment list is
 * refreshed.
 */
package com.teltevex.app.view.feedback

import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.Feedback
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.feedback.FeedbackViewModel

import kotlinx.android.synthetic.main.fragment_feedback_detail.view.*

class FeedbackDetailFragment : BasicFragment(R.layout.fragment_feedback_detail) {
    companion object {
        const val KEY_FEEDBACK_JSON = "feedbackJson"

        fun newInstance(args: Bundle) = FeedbackDetailFragment().apply {
            arguments = args
        }
    }

    var feedback: Feedback? = null
    private val feedbackViewModel by viewModels<FeedbackViewModel> {
        InjectorUtils.provideFeedbackViewModelFactory()
    }
    // Set in initView and used by the feedbackComment observer, so initView must run before a
    // comment list is emitted.
    private lateinit var adapter: FeedbackCommentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            getString(KEY_FEEDBACK_JSON).let {
                // When the key is absent the string is null, and Gson returns null for it, so
                // feedback stays null and every feedback-dependent step below is skipped.
                feedback = Gson().fromJson(it, Feedback::class.java)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        root.tv_ffd_submit.setOnClickListener {
            // Nothing is posted without a feedbackId; the input text is sent as typed, even if
            // empty.
            feedback?.feedbackId?.let {
                feedbackViewModel.addFeedbackComment(it, root.et_ffd_content.text.toString())
            }
        }
    }

    override fun initView() {
        super.initView()
        val context = requireContext()
        adapter = FeedbackCommentAdapter(context)
        // 留言详情
        feedback?.apply {
            GlideApp.with(requireActivity())
                .asBitmap()
                .load(API.getPicUrl(headPic))
                .into(GlideCircleImageTarget(context, root.iv_ffd_avatar))
            root.tv_ffd_userName.text = Utils.getHidePhoneStr(phone)
            root.tv_ffd_content.text = content
            root.tv_ffd_time.text = Utils.formatTime(createTime.toString())
        }
        root.rv_ffd_comments.layoutManager = LinearLayoutManager(context)
        root.rv_ffd_comments.adapter = adapter

    }

    override fun onResume() {
        super.onResume()
        feedback?.let {
            // Comments are requested on every resume; a null feedbackId returns from onResume
            // early.
            feedbackViewModel.getFeedbackComments(it.feedbackId ?: return)
        }
    }

    override fun initObserve() {
        super.initObserve()
        feedbackViewModel.feedbackComment.observe(this, Observer {
            adapter.submitList(it)
        })
        feedbackViewModel.result.observe(this, Observer {
            // Null or empty messages are ignored.
            if (!it.isNullOrEmpty())
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT)
                    .show()
        })
        feedbackViewModel.feedbackOK.observe(this, Observer {
            // A null value counts as not OK; the input is cleared before the list is refreshed.
            if (it == true) {
                root.et_ffd_content.editableText.clear()
                feedbackViewModel.refreshFeedbackComment()
            }
        })
    }
}
