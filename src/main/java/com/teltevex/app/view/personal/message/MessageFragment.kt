package com.teltevex.app.view.personal.message

import android.os.Bundle

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.data.Message
import com.teltevex.app.data.NetworkState
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel

/**
 * The user's messages, one row each; a tap opens the chat with the other user of that message.
 */
class MessageFragment : BasicFragment(R.layout.fragment_message) {
    companion object {
        fun newInstance(args: Bundle) = MessageFragment().apply {
            arguments = args
        }
    }

    private val userViewModel by viewModels<UserViewModel> {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }

    private lateinit var adapter: MessageAdapter

    override fun initView() {
        super.initView()
        adapter = MessageAdapter(requireContext())
        with(root.findViewById<RecyclerView>(R.id.rv_fm_messages)) {
            this.layoutManager = LinearLayoutManager(requireContext())
            this.adapter = this@MessageFragment.adapter
        }
    }

    override fun loadData() {
        super.loadData()
        userViewModel.getUserMessages()
    }

    override fun initObserve() {
        super.initObserve()
        userViewModel.messages.observe(this, Observer {
            adapter.submitList(it)
        })
        // The Me tab's red dot follows whether the loaded messages hold an unread one; read when
        // the rows arrive, which may be after the refresh state has turned LOADED.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Configuration.hasUnReadMessage.value =
                    adapter.currentList?.any { message -> message?.asee == Message.UNREAD } == true
            }
        })
        userViewModel.messageRefreshState.observe(this, Observer {
            if (it == NetworkState.LOADING) {
                LoadingDialog.instance().show(requireContext())
            } else {
                LoadingDialog.instance().dismiss()
            }
        })
    }
}
