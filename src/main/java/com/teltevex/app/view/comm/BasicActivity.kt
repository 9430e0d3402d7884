/*
 * Generic host screen that shows one fragment, picked by an id in the launching intent, under a
 * title bar that can be hidden. onCreate inflates the layout, reads the title, fragment id,
 * visibility flag and full extras from the intent, then applies them to the bar and swaps the
 * created fragment into the container. Permission results are relayed to a shared helper.
 */
package com.teltevex.app.view.comm

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.teltevex.app.R
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.PermissionRequest
import com.teltevex.app.ui.SystemUtils
import com.teltevex.app.utilities.PermissionUtils

class BasicActivity : AppCompatActivity() {
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_FRAGMENT_ID = "fragmentId"
        const val KEY_ACTIONBAR_VISIBLE = "actionBarVisible"
    }
    private var title = ""
    private var fragmentId = -1
    private var arguments = Bundle()
    private var actionBarVisible = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic)
        // Must run before initView, which reads the fields this fills.
        getIntentData()
        initView()
        initListener()
    }

    private fun initListener() {
        // A tap anywhere on the action bar view triggers back navigation.
        findViewById<View>(R.id.ab_actionBar).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initView() {
        findViewById<View>(R.id.ab_actionBar).findViewById<TextView>(R.id.tv_pab_title).text = title
        findViewById<View>(R.id.ab_actionBar).visibility = if(actionBarVisible)View.VISIBLE else View.GONE
        supportFragmentManager.beginTransaction()
            .replace(R.id.ab_container, FragmentFactory.createFragment(fragmentId,arguments))
            .commit()
    }
    override fun onResume() {
        super.onResume()
        SystemUtils.permissionRequest = PermissionRequest(this)
    }
    //请求权限回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Hands results to the shared helper before the default handling.
        PermissionUtils.onRequestPermissionsResult(requestCode,permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    private fun getIntentData(){
        // The title extra is required: if it is missing, !! throws.
        title = intent.getStringExtra(BasicActivity.KEY_TITLE)!!
        fragmentId = intent.getIntExtra(BasicActivity.KEY_FRAGMENT_ID,-1)
        actionBarVisible = intent.getBooleanExtra(BasicActivity.KEY_ACTIONBAR_VISIBLE,true)
        // The whole extras bundle, title and id keys included, becomes the fragment's arguments;
        // with no extras an empty Bundle is used.
        this.arguments = intent.extras?:Bundle()
    }
    /**
     * Updates the field and the bar text together; only works after onCreate has set the content
     * view.
     */
    fun setTitle(title:String){
        this.title = title
        findViewById<View>(R.id.ab_actionBar).findViewById<TextView>(R.id.tv_pab_title).text = title
    }

}
