/*
 * Hosts the screen for choosing a kind of task to post. initView titles the action bar and fills
 * two three-column grids, one with a simple and one with a complex PostTaskTypeAdapter.
 * initListener then wires the back button, an overflow menu toggle, the menu's rule entries and
 * both adapters' tap handlers. initView must run first, because initListener assigns listeners to
 * the lateinit adapters that initView creates. Picking a type starts the next screen carrying the
 * type's id and label, then finishes this activity so going back does not return here.
 */
package com.teltevex.app.view.posttask

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.model.TaskType
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.comm.OnRVItemClickListener

import java.io.Serializable

class PostTaskActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        /**
         * These are the extra keys under which both tap handlers store the chosen type's typeId
         * and label.
         */
        const val TASK_TYPE_ID = "taskTypeId"
        const val TASK_TYPE_NAME = "taskTypeName"
    }

    private lateinit var simpleAdapter: PostTaskTypeAdapter
    private lateinit var complexAdapter: PostTaskTypeAdapter

    /**
     * All six menu rule entries share this handler: the tapped view's id is sent as the ruleId
     * extra, so each entry opens RuleInfoActivity keyed by its own view id. A null view sends a
     * null extra.
     */
    override fun onClick(v: View?) {
        startActivity(
            Intent(this, RuleInfoActivity::class.java)
                .putExtra("ruleId", v?.id as Serializable?)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_task)
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<View>(R.id.apt_actionBar)
            .findViewById<ImageView>(R.id.iv_pab_back)
            .setOnClickListener {
                onBackPressed()
            }
        // Each tap flips the menu group between VISIBLE and GONE; a group that is INVISIBLE counts
        // as hidden and becomes VISIBLE.
        findViewById<ImageView>(R.id.iv_apt_more)
            .setOnClickListener {
                findViewById<Group>(R.id.group_apt_menu).visibility =
                    if (findViewById<Group>(R.id.group_apt_menu).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        // Tapping the faded background always hides the menu, whatever its current state.
        findViewById<FrameLayout>(R.id.apt_fadeBg).setOnClickListener {
            findViewById<Group>(R.id.group_apt_menu).visibility = View.GONE
        }
        findViewById<View>(R.id.apt_menu)
            .findViewById<TextView>(R.id.tv_mpt_postRule).setOnClickListener(this)
        findViewById<View>(R.id.apt_menu)
            .findViewById<TextView>(R.id.tv_mpt_postCardRule).setOnClickListener(this)
        findViewById<View>(R.id.apt_menu)
            .findViewById<TextView>(R.id.tv_mpt_creditRule).setOnClickListener(this)
        findViewById<View>(R.id.apt_menu)
            .findViewById<TextView>(R.id.tv_mpt_priceRule).setOnClickListener(this)
        findViewById<View>(R.id.apt_menu)
            .findViewById<TextView>(R.id.tv_mpt_ordersRule).setOnClickListener(this)
        findViewById<View>(R.id.apt_menu)
            .findViewById<TextView>(R.id.tv_mpt_reportRule).setOnClickListener(this)
        simpleAdapter.listener = object : OnRVItemClickListener<TaskType>() {
            override fun onItemClick(v: View, pos: Int, data: TaskType) {
                // Type 10 (browse) opens a dedicated page instead of the generic task form
                if (data.typeId == TaskType.TYPE_BROWSE) {
                    startActivity(FragmentFactory.createBasicActivityIntent(this@PostTaskActivity, FragmentFactory.POST_BROWSE_TASK_FRAGMENT))
                    // Both branches finish this activity after starting the next screen, so it is
                    // removed from the back stack either way.
                    finish()
                } else {
                    startActivity(
                        Intent(this@PostTaskActivity, PostTaskInfoActivity::class.java)
                            .putExtra(TASK_TYPE_ID, data.typeId)
                            .putExtra(TASK_TYPE_NAME, data.label)
                    )
                    finish()
                }
            }
        }
        // Complex types have no special case: every tap opens PostTaskInfoActivity with the type's
        // id and label.
        complexAdapter.listener = object : OnRVItemClickListener<TaskType>() {
            override fun onItemClick(v: View, pos: Int, data: TaskType) {
                startActivity(
                    Intent(this@PostTaskActivity, PostTaskInfoActivity::class.java)
                        .putExtra(TASK_TYPE_ID, data.typeId)
                        .putExtra(TASK_TYPE_NAME, data.label)
                )
                finish()
            }
        }
    }

    private fun initView() {
        findViewById<View>(R.id.apt_actionBar)
            .findViewById<TextView>(R.id.tv_pab_title).text = "发布悬赏"
        // With three columns, each adapter's six fixed entries fill exactly two rows.
        findViewById<RecyclerView>(R.id.rv_apt_simple).let {
            it.layoutManager =
                GridLayoutManager(this, 3)
            simpleAdapter =
                PostTaskTypeAdapter(this, PostTaskTypeAdapter.TYPE_SIMPLE)
            it.adapter = simpleAdapter
        }
        findViewById<RecyclerView>(R.id.rv_apt_complex).let {
            it.layoutManager =
                GridLayoutManager(this, 3)
            complexAdapter =
                PostTaskTypeAdapter(this, PostTaskTypeAdapter.TYPE_COMPLEX)
            it.adapter = complexAdapter
        }
    }
}
