/*
 * Pager adapter with one page per entry in LEVELS, each inflated fresh from item_reputation_level.
 * Pages at or below curLevel get the reached colors and the rest get the unreached colors. The
 * last level's button opens a separate screen unless the user already holds that level; every
 * other button opens MainActivity on tab 1. Setting curLevel calls notifyDataSetChanged, and
 * because getItemPosition returns POSITION_NONE, the ViewPager destroys and rebuilds every page so
 * the new colors show.
 */
package com.teltevex.app.view.personal.reputation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.teltevex.app.R
import com.teltevex.app.data.ReputationLevel
import com.teltevex.app.data.ReputationLevel.Companion.LEVELS
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.MainActivity

import kotlinx.android.synthetic.main.item_reputation_level.view.*

class ReputationLevelAdapter constructor(private val context: Context) : PagerAdapter() {
    // Starts at the first level until the activity assigns the user's level.
    var curLevel: ReputationLevel = LEVELS[0]
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page's key object is its own view, as returned by instantiateItem.
        return view == `object`
    }

    override fun getCount(): Int {
        return LEVELS.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_reputation_level, container, false)
        val reputationLevel = LEVELS[position]
        view.tv_irl_vipTitle.text = reputationLevel.name
        // A level with pointMin 0 shows no threshold. With pointMin 100 the tip reads "(信誉>100)".
        view.tv_irl_vipTitleTip.text =
            if (reputationLevel.pointMin == 0) "" else "(信誉>${reputationLevel.pointMin})"
        // ruleId is passed as a string resource id for the rights text.
        view.tv_irl_rights.setText(reputationLevel.ruleId)
        // Compares level numbers, so the current level and every level below it count as reached.
        if (curLevel.level >= reputationLevel.level) {//已达成的配色
            view.cv_irl_bg.setCardBackgroundColor(Color.parseColor("#F8B551"))
            view.tv_irl_btnAction.text = "立即赚钱"
            view.tv_irl_btnAction.setBackgroundResource(R.drawable.white_bg_radius10)
            view.tv_irl_btnAction.setTextColor(Color.parseColor("#f8b551"))
        } else {//未达成的配色
            view.cv_irl_bg.setCardBackgroundColor(Color.parseColor("#c2c2c2"))
            view.tv_irl_btnAction.text = "提升等级"
            view.tv_irl_btnAction.setBackgroundResource(R.drawable.primary_bg_radius10)
            view.tv_irl_btnAction.setTextColor(Color.WHITE)
        }

        // If the user already holds the last level, this branch is skipped and the button falls
        // through to the MainActivity link. An unreached last page keeps its grey colors and
        // changes only its text.
        if (reputationLevel.level == LEVELS.lastIndex
            && reputationLevel.level != curLevel.level
        ) {//最后一级，并且当前等级不是最后一级
            view.tv_irl_btnAction.text = "立即开通"
            view.tv_irl_btnAction.setOnClickListener {
                view.context.startActivity(
                    FragmentFactory.createBasicActivityIntent(
                        view.context,
                        FragmentFactory.VIP_FRAGMENT
                    )
                )
            }
        } else {//跳转至主页面 tabIndex 为 1 的标签
            view.tv_irl_btnAction.setOnClickListener {
                val intent = Intent(view.context, MainActivity::class.java)
                intent.putExtra("tabIndex", 1)
                view.context.startActivity(intent)
            }
        }
        // The page must be attached here; destroyItem later removes this same view.
        container.addView(view)
        return view
    }

    /**
     * 返回 POSITION_NONE，使 notifyDataSetChanged 时重新创建所有页面
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
