/*
 * Shows the user's feedback entries in a vertical list, with a loading dialog while they refresh,
 * and opens either an entry's detail screen or a new-entry screen. BasicFragment drives the setup:
 * initView builds the adapter and list, initObserve feeds view-model LiveData into that adapter
 * and the dialog, and initListener attaches clicks to the same adapter, so initView must run
 * before the other two. The list is requested again on every onResume, so coming back from another
 * screen reloads it.
 */
package com.teltevex.app.view.feedback

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.teltevex.app.R
import com.teltevex.app.data.Feedback
import com.teltevex.app.data.NetworkState
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.viewmodels.feedback.FeedbackViewModel

class FeedbackListFragment : BasicFragment(R.layout.fragment_feedback_list) {
    /**
     * Set in initView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FeedbackListAdapter
    /**
     * Created lazily on first access and scoped to this fragment, so it survives configuration
     * changes.
     */
    private val feedbackViewModel: FeedbackViewModel by viewModels {
        InjectorUtils.provideFeedbackViewModelFactory()
    }

    override fun initView() {
        super.initView()
        adapter = FeedbackListAdapter(requireContext())
        root.findViewById<View>(R.id.ffl_actionBar).findViewById<TextView>(R.id.tv_pab_title).text = "反馈列表"
        root.findViewById<RecyclerView>(R.id.rv_ffl_list).layoutManager = LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_ffl_list).adapter = adapter
    }

    override fun initObserve() {
        super.initObserve()
        // The fragment itself is the lifecycle owner, so emitted lists reach the adapter only
        // while the fragment is at least started.
        feedbackViewModel.feedbacks.observe(this, Observer {
            adapter.submitList(it)
        })
        feedbackViewModel.feedbackRefreshState.observe(this, Observer {
            // Every state other than LOADING, whether success or failure, dismisses the shared
            // dialog.
            if (it == NetworkState.LOADING) {
                LoadingDialog.instance().show(requireContext())
            } else {
                LoadingDialog.instance().dismiss()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the foreground, not just on first creation.
        feedbackViewModel.getFeedbackList()
    }

    override fun initListener() {
        super.initListener()
        adapter.itemClick = object : OnRVItemClickListener<Feedback>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: Feedback) {
                // The tapped entry travels as a JSON string under the "feedbackJson" key, so the
                // opened screen must read and parse that key.
                val toJson = Gson().toJson(data)

                startActivity(
                    FragmentFactory.createBasicActivityIntent(
                        requireContext(),
                        FragmentFactory.FEEDBACK_DETAIL_FRAGMENT,
                        Bundle().apply {
                            putString("feedbackJson", toJson)
                        }
                    )
                )
            }
        }

        root.findViewById<View>(R.id.ffl_actionBar).findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
            // The back arrow in the custom action bar behaves like the system back button.
            requireActivity().onBackPressed()
        }
        root.findViewById<TextView>(R.id.tv_ffl_addFeedback).setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.FEEDBACK_FRAGMENT
                )
            )
        }
    }

    companion object {
        fun newInstance(args: Bundle) = FeedbackListFragment()
    }
}
