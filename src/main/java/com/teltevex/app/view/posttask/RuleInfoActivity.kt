/*
 * Shows one rule or agreement page, loaded from HTML bundled in the app's assets, in a WebView.
 * onCreate reads an int extra and maps it to an asset URL. That int is either a button view id
 * from the screen that opened this one or one of the two companion constants. It then sets the
 * action-bar title and the WebView settings, and loads the URL. getIntentData must run before
 * initView, because url is lateinit and reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.teltevex.app.view.posttask

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.teltevex.app.R

class RuleInfoActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key under which callers pass the rule selector as an Int.
         */
        const val KEY_RULE_ID = "ruleId"
        /**
         * The two agreement pages have no button id here, so callers pass these values as the
         * extra instead.
         */
        const val ID_PRIVACY = 0x111  // 隐私政策
        const val ID_USER = 0x112    // 用户协议
    }

    private lateinit var url: String//加载网页的链接

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rule_info)

        getIntentData()
        initView()
        initListener()
    }

    private fun getIntentData() {
        // A missing extra yields -1, which matches no branch and falls to else, as does any
        // unknown id.
        val ruleId = intent.getIntExtra(KEY_RULE_ID, -1)
        url = when (ruleId) {
            R.id.iv_fbo_free, R.id.tv_mpt_priceRule -> {//[费用规则]
                "file:///android_asset/web/price_rule.html"
            }
            R.id.iv_fbo_order, R.id.tv_mpt_ordersRule -> {//[积分规则]
                "file:///android_asset/web/order_rule.html"
            }
            R.id.iv_fbo_postcard, R.id.tv_mpt_postCardRule -> {//[明信片规则]
                "file:///android_asset/web/postcard_rule.html"
            }
            R.id.iv_fbo_creditRule, R.id.tv_mpt_creditRule -> {//[信用分适用规则]
                "file:///android_asset/web/credit_rule.html"
            }
            R.id.iv_fbo_report, R.id.tv_mpt_reportRule -> {//[举报通道说明]
                "file:///android_asset/web/report_rule.html"
            }
            R.id.iv_fbo_postUpload, R.id.tv_mpt_postRule, R.raw.post_rule, R.string.rule_publisher,
            R.string.string_rule_normal_task -> {//[发布须知] (the normal-task rule has no page of its own)
                "file:///android_asset/web/post_rule.html"
            }
            ID_USER -> {//[用户协议]
                "file:///android_asset/web/user_rule.html"
            }
            ID_PRIVACY -> {//[隐私政策]
                "file:///android_asset/web/privacy_rule.html"
            }
            else -> {
                ""
            }
        }
    }

    private fun initListener() {
        // The back icon lives inside the included action-bar view, so the lookup goes through that
        // container first.
        findViewById<View>(R.id.ari_actionBar)
            .findViewById<ImageView>(R.id.iv_pab_back)
            .setOnClickListener {
                onBackPressed()
            }
    }

    private fun initView() {
        //初始化标题
        findViewById<View>(R.id.ari_actionBar)
            .findViewById<TextView>(R.id.tv_pab_title)
            .text = "规则说明"

        //加载webView
        val settings = findViewById<WebView>(R.id.ari_webview).settings
        settings.domStorageEnabled = true
        // getDir returns an app-private directory named "cache", creating it if absent; it was the
        // WebView app cache location, which the SDK no longer has.
        val appCacheDir = applicationContext.getDir("cache", Context.MODE_PRIVATE).path
        // url is already set here because getIntentData ran earlier in onCreate.
        findViewById<WebView>(R.id.ari_webview).loadUrl(url)
    }
}
