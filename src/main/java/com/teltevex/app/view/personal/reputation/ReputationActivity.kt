/*
 * Shows the user's reputation level: a header with avatar, level name and a credit-point progress
 * bar, above a ViewPager with one page per defined level. onCreate sets up the pager and its
 * adapter before it registers the listeners and the user observer. The observer writes into that
 * adapter and moves the pager. On each non-null user it works out the level from creditPoints and
 * sends it to both the header views and the adapter.
 */
package com.teltevex.app.view.personal.reputation

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.ReputationLevel
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.ui.ZoomOutTransformer
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.posttask.RuleInfoActivity
import com.teltevex.app.viewmodels.account.UserViewModel

import kotlinx.android.synthetic.main.activity_reputation.*

/**
 * 信用页面
 */
class ReputationActivity : AppCompatActivity() {
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(this)
    }
    // Assigned in initView and assigned again by the observer through curLevel, so it must exist
    // before any user value arrives.
    private lateinit var adapter: ReputationLevelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reputation)

        // initView runs first because the callback registered in initObserve uses the lateinit
        // adapter.
        initView()
        initListener()
        initObserve()
    }

    private fun initObserve() {
        userViewModel.user().observe(this, Observer { user ->
            if (user != null) {
                GlideApp.with(this).asBitmap().load(API.getPicUrl(user.headPic)).into(
                    GlideCircleImageTarget(this, iv_repu_avatar)
                )
                // A null creditPoints counts as 0. A user whose aVip is "1" is then moved to the
                // last entry of LEVELS whatever their points.
                var curLevel = ReputationLevel.getLevel(user.creditPoints ?: 0)
                if (user.aVip == "1") {//VIP 用户直接显示最高等级
                    curLevel = ReputationLevel.LEVELS.last()
                }
                tv_repu_vipLabel.text = curLevel.name
                tv_repu_curLevel.text = curLevel.name
                // Shows points against the level's ceiling, e.g. 35 points at a level with
                // pointMax 100 gives "35/100", and the bar is filled to the same ratio.
                tv_repu_experience.text = "${user.creditPoints ?: 0}/${curLevel.pointMax}"
                pb_repu_experience.max = curLevel.pointMax
                pb_repu_experience.progress = user.creditPoints ?: 0
                // The level number is used as the page index, so the pager opens on the user's own
                // level page.
                vp_repu_levels.currentItem = curLevel.level
                // The setter calls notifyDataSetChanged, so every page is rebuilt with the reached
                // and unreached colors for this level.
                adapter.curLevel = curLevel
            }
        })
    }

    private fun initListener() {
        repu_actionBar.findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
            onBackPressed()
        }
        tv_repu_upgrade_desc.setOnClickListener {
            startActivity(Intent(this, RuleInfoActivity::class.java).apply {
                putExtra("ruleId", R.id.iv_fbo_creditRule)
            })
        }

        vp_repu_levels.setPageTransformer(false, ZoomOutTransformer())
    }

    private fun initView() {
        adapter = ReputationLevelAdapter(this)
        repu_actionBar.findViewById<TextView>(R.id.tv_pab_title).text = "信誉等级"
        // Keeps two pages alive on each side of the current one, so neighbouring levels stay drawn
        // while ZoomOutTransformer scales them; pageMargin is in pixels.
        vp_repu_levels.offscreenPageLimit = 2
        vp_repu_levels.adapter = adapter
        vp_repu_levels.pageMargin = 24
    }
}
