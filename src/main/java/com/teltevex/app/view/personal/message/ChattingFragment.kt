/*
 * Shows one conversation with another user and lets the signed-in user send text replies to it.
 * The partner's id comes from the fragment arguments in onCreate. loadData asks UserViewModel for
 * that conversation, and the observers push each paged list into ChattingAdapter and show or hide
 * a loading dialog as the refresh state changes. When a send succeeds, the input is cleared and
 * the current data source is invalidated so the list reloads.
 */
package com.teltevex.app.view.personal.message

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.data.NetworkState
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel

class ChattingFragment : BasicFragment(R.layout.fragment_chatting) {
    companion object {
        const val KEY_MESSAGE_USER_ID = "messageUserId"

        /**
         * The caller builds the bundle, which should hold KEY_MESSAGE_USER_ID.
         */
        fun newInstance(args: Bundle): ChattingFragment {
            val fragment = ChattingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The view model is created lazily through the factory on first access, so requireContext must
     * be available by then.
     */
    private val userViewModel by viewModels<UserViewModel> {
        InjectorUtils.provideUserViewModelFactory(
            requireContext()
        )
    }

    private lateinit var adapter: ChattingAdapter
    /**
     * If this stays null, loadData and the send action pass an empty string in its place.
     */
    private var messageUserId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            messageUserId = it.getString(KEY_MESSAGE_USER_ID)
        }
    }

    override fun initListener() {
        super.initListener()
        with(root.findViewById<View>(R.id.fc_actionBar)) {
            this.findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener { requireActivity().onBackPressed() }
        }
        // The listener returns true for every action id, so it consumes all editor actions and not
        // only send.
        with(root.findViewById<AppCompatEditText>(R.id.et_fc_chatting)) {
            this.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEND -> {
                        val text = root.findViewById<AppCompatEditText>(R.id.et_fc_chatting).text.toString().trim()
                        // The third argument is always empty here, so this path sends only trimmed
                        // text.
                        userViewModel.sendTextMessage(messageUserId ?: "", text, "") {
                            this.editableText.clear()
                            // Invalidating the data source makes the paging library build a new
                            // list, and the conversations observer then submits that list, so the
                            // sent message appears. The adapter is lateinit and must already be
                            // set by initView.
                            adapter.currentList?.dataSource?.invalidate()
                        }
                    }
                }
                true
            }
        }
    }

    override fun initView() {
        super.initView()
        adapter = ChattingAdapter(requireContext())
        with(root.findViewById<View>(R.id.fc_actionBar)) {
            this.findViewById<TextView>(R.id.tv_pab_title).text = "聊天窗口"
        }
        with(root.findViewById<RecyclerView>(R.id.rv_fc_chatting)) {
            // reverseLayout is true, so item 0 is drawn at the bottom of the screen and later
            // items stack upward.
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true)
        }
        with(root.findViewById<RecyclerView>(R.id.rv_fc_chatting)) {
            this.adapter = this@ChattingFragment.adapter
        }

    }

    override fun loadData() {
        super.loadData()
        // The call starts the request whose results reach conversations and
        // conversationRefreshState.
        userViewModel.getUserConversation(messageUserId ?: "")
    }

    override fun initObserve() {
        super.initObserve()
        // The fragment itself is the lifecycle owner, so updates stop once it is destroyed.
        userViewModel.conversations.observe(this, Observer {
            adapter.submitList(it)
        })
        userViewModel.conversationRefreshState.observe(this, Observer {
            // Every state other than LOADING dismisses the shared dialog, whether the load
            // succeeded or failed.
            if (it == NetworkState.LOADING) {
                LoadingDialog.instance().show(requireContext())
            } else {
                LoadingDialog.instance().dismiss()
            }
        })
    }
}
