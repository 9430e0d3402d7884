/*
 * Hosts the discover tab: it inflates its layout, loads an ad image and wires each tile to open a
 * screen. A tile does this by starting an activity directly, by using an intent built by
 * FragmentFactory, or by posting a SwitchTabEvent over EventBus to change tabs. onCreateView runs
 * initView and then initListener on the same root before returning it.
 */
package com.teltevex.app.view.discover

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.event.SwitchTabEvent
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.checkin.CheckInActivity
import com.teltevex.app.view.dailytask.DailyTaskActivity
import com.teltevex.app.view.newcomer.NewComerActivity
import com.teltevex.app.view.promotion.PromotionActivity
import com.teltevex.app.view.ranking.RankingActivity
import com.teltevex.app.view.search.SearchActivity

import org.greenrobot.eventbus.EventBus

class DiscoverFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        val root = inflater.inflate(R.layout.fragment_discover, container, false)
        initView(root)
        initListener(root)
        return root
    }

    /**
     * Each listener calls requireContext when tapped, and that call throws if the fragment is no
     * longer attached by then.
     */
    private fun initListener(root: View) {
        root.findViewById<View>(R.id.discoverSearch).setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
        root.findViewById<ImageView>(R.id.iv_fd_regularAction1).setOnClickListener {
            startActivity(Intent(requireContext(), DailyTaskActivity::class.java))
        }
        root.findViewById<ImageView>(R.id.iv_fd_regularAction2).setOnClickListener {
            // Opens a fragment chosen by FragmentFactory key instead of a dedicated activity
            // class, and leaves actionBarVisible at its default.
            startActivity(FragmentFactory.createBasicActivityIntent(requireContext(), FragmentFactory.REDPACK_FRAGMENT))
        }
        root.findViewById<ImageView>(R.id.iv_fd_regularAction3).setOnClickListener {
            startActivity(Intent(requireContext(), CheckInActivity::class.java))
        }
        root.findViewById<ImageView>(R.id.iv_fd_regularAction4).setOnClickListener {
            startActivity(Intent(requireContext(), RankingActivity::class.java))
        }
        root.findViewById<MaterialCardView>(R.id.bg_fd_go).setOnClickListener {
            // Tab switching is left to whichever EventBus subscriber handles SwitchTabEvent.
            EventBus.getDefault().post(SwitchTabEvent(1))
        }
        root.findViewById<MaterialCardView>(R.id.bg_fd_browse).setOnClickListener {
            // Unlike the call above, this screen is requested without BasicActivity's action bar.
            startActivity(
                FragmentFactory.createBasicActivityIntent(requireContext(), FragmentFactory.BROWSE_TASK_LIST_FRAGMENT, actionBarVisible = false)
            )
        }
        root.findViewById<MaterialCardView>(R.id.bg_fd_newComer).setOnClickListener {
            startActivity(Intent(requireContext(), NewComerActivity::class.java))
        }
        root.findViewById<MaterialButton>(R.id.btn_df_invite).setOnClickListener {
            startActivity(Intent(requireContext(), PromotionActivity::class.java))
        }
    }

    private fun initView(root: View) {
        // Glide loads the image asynchronously, and the request follows the host activity's
        // lifecycle instead of this fragment's view.
        GlideApp.with(requireActivity()).load("https://b2.bmp.ovh/imgs/2019/07/33b5d9c1b5d855d4.png")
            .into(root.findViewById<ImageView>(R.id.iv_fd_ad))
    }

    companion object {
        /**
         * The system recreates fragments through the no-argument constructor, so any state must
         * travel in arguments. Here the arguments are an empty Bundle, and nothing in this class
         * reads them.
         */
        fun newInstance(): DiscoverFragment {
            val fragment = DiscoverFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
