/*
 * Shows one tab of the friend list in a RecyclerView, fed with paged lists from UserViewModel.
 * onCreate reads the friend type from the arguments. initView creates the adapter that the friends
 * observer feeds, so the adapter must exist before the first list arrives. Each onResume asks the
 * view model to load friends for that type again.
 */
package com.teltevex.app.view.personal.friend

import android.os.Bundle

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel

class FriendListFragment : BasicFragment(R.layout.comm_recycler_view) {

    companion object {

        /**
         * FriendListPagerAdapter writes the same key as a literal string, so the two must stay
         * equal.
         */
        const val KEY_TYPE = "friendType"

        fun newInstance(args: Bundle): FriendListFragment {
            return FriendListFragment().apply {
                arguments = args
            }
        }

    }

    lateinit var adapter: FriendAdapter

    /**
     * The view model is scoped to this fragment and built by the factory from InjectorUtils.
     */
    private val userViewModel: UserViewModel by viewModels { InjectorUtils.provideUserViewModelFactory(requireContext()) }

    /**
     * This stays 1 only when there are no arguments; if arguments exist but lack the key, getInt
     * returns 0.
     */
    var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            type = getInt(KEY_TYPE)
        }
    }

    override fun initObserve() {
        super.initObserve()
        userViewModel.apply {
            // Both observers are bound to the view lifecycle, so they stop when the view is
            // destroyed.
            friends.observe(viewLifecycleOwner, {
                adapter.submitList(it)
            })
            friendListRefreshState.observe(viewLifecycleOwner, {

            })
        }
    }

    override fun initView() {
        super.initView()
        adapter = FriendAdapter(requireContext())
        root.findViewById<RecyclerView>(R.id.crv).layoutManager =
            LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.crv).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // This reloads each time the fragment resumes, for example when its page becomes current.
        userViewModel.getMyFriends(type)
    }

}
