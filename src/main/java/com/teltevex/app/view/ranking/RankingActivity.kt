/*
 * Shows a ranking screen in which the first three users from the view model's ranking list fill
 * fixed gold, silver and copper podium views, and the remaining users go to a RecyclerView through
 * RankingAdapter. onCreate draws the window behind a transparent status bar, inflates the layout
 * and then runs setup in a fixed order. The adapter is created before the observer is registered,
 * the rule button is wired, and only then is the loading dialog shown and the request sent. The
 * fetched data arrives only through the observed rankingList LiveData.
 */
package com.teltevex.app.view.ranking

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.User
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.viewmodels.business.BusinessViewModel

class RankingActivity : AppCompatActivity() {

    /**
     * Scoped to this activity and built lazily on first access with the factory from
     * InjectorUtils.
     */
    private val businessViewModel: BusinessViewModel by viewModels {
        InjectorUtils.provideBusinessViewModelFactory()
    }

    /**
     * Assigned in initView, which must run before the observer callback reads it, or the lateinit
     * access throws.
     */
    private lateinit var adapter: RankingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Lollipop and later, clearing translucency and letting the window draw bar backgrounds
        // makes statusBarColor take effect; the transparent color plus LAYOUT_FULLSCREEN lets
        // content extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = resources.getColor(android.R.color.transparent)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setContentView(R.layout.activity_ranking)

        initView()
        initObserve()
        initListener()
        loadData()
    }

    /**
     * No result is returned here; the response reaches the screen through the rankingList
     * observer.
     */
    private fun loadData() {
        LoadingDialog.instance().show(this)
        businessViewModel.getRankingList()
    }

    private fun initObserve() {
        businessViewModel.rankingList.observe(this, Observer {
            // Fills the podium only as far as the list reaches: a two-user list sets gold and
            // silver and leaves the copper views untouched.
            for (i in 0..2) {
                if (it.size > i) {
                    setTop3Info(i, it[i])
                }
            }
            // Users from index 3 on go to the adapter; for example, 10 users give a sublist of 7,
            // which the adapter ranks 4 to 10.
            if (it.size > 3) {
                adapter.data = it.subList(3, it.size)
            }
        })
    }

    /**
     * Index 0, 1 and 2 select the gold, silver and copper views; any other index changes nothing.
     */
    private fun setTop3Info(index: Int, user: User) {
        // A null headPic leaves photo null, and that null is still passed to Glide.
        val photo = user.headPic?.run {
            API.getPicUrl(this)
        }
        when (index) {
            0 -> {
                GlideApp.with(this).asBitmap()
                    .load(photo)
                    .into(GlideCircleImageTarget(this, findViewById<ImageView>(R.id.iv_ar_goldAvatar)))
                // A missing commissionSum is shown as 0.0 passed through Utils.formatMoney.
                findViewById<TextView>(R.id.tv_ar_goldAward).text = "${Utils.formatMoney(user.commissionSum?:0.0)}元"
                findViewById<TextView>(R.id.tv_ar_goldName).text = user.name
            }
            1 -> {
                GlideApp.with(this).asBitmap()
                    .load(photo)
                    .into(GlideCircleImageTarget(this, findViewById<ImageView>(R.id.iv_ar_silverAvatar)))
                findViewById<TextView>(R.id.tv_ar_silverAward).text = "${Utils.formatMoney(user.commissionSum?:0.0)}元"
                findViewById<TextView>(R.id.tv_ar_silverName).text = user.name
            }
            2 -> {
                GlideApp.with(this).asBitmap()
                    .load(photo)
                    .into(GlideCircleImageTarget(this, findViewById<ImageView>(R.id.iv_ar_copperAvatar)))
                findViewById<TextView>(R.id.tv_ar_copperAward).text = "${Utils.formatMoney(user.commissionSum?:0.0)}元"
                findViewById<TextView>(R.id.tv_ar_copperName).text = user.name
            }
        }
    }

    private fun initListener() {
        // The rule icon opens a dialog whose body is the ranking_rule string resource.
        findViewById<ImageView>(R.id.iv_ar_rule).setOnClickListener {
            DialogFactory.createRankingRuleDialog(
                this,
                "规则说明",
                resources.getString(R.string.ranking_rule)
            ).show()
        }
    }

    private fun initView() {
        // Vertical linear layout, set before the adapter is attached in the line below.
        findViewById<RecyclerView>(R.id.rankingRV).apply {
            layoutManager = LinearLayoutManager(this@RankingActivity)
        }
        adapter = RankingAdapter(this)
        findViewById<RecyclerView>(R.id.rankingRV).adapter = adapter
    }
}
