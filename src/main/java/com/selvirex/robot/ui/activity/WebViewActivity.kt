/*
 * Shows a web page chosen by the "key" string extra of the starting intent, with a back button
 * that closes the screen. onCreate reads the extra and passes it to initViews, which configures
 * the WebView and loads one of two fixed URLs.
 */
package com.selvirex.robot.ui.activity

import android.os.Bundle
import android.webkit.WebSettings
import com.selvirex.robot.R
import databinding.ActivityWebViewBinding

class WebViewActivity : BaseActivity() {

    companion object {
        private const val TAG = "webview-aty"
        private const val WEB_URL_WX = "https://vendor.example/?page_id=2887"
        private const val WEB_URL_MAIN = "https://vendor.example/?page_id=1355"
    }

    private val binding: ActivityWebViewBinding by lazy {
        val rootView =
            layoutInflater.inflate(R.layout.activity_web_view, null, false)

        ActivityWebViewBinding.bind(rootView)

    }

    /**
     * Stays the empty string when the intent has no extras, and becomes null when extras exist
     * without a "key" entry.
     */
    private var value: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setStatusBar(android.R.color.white, true)

        val extras = intent.extras
        if (extras != null) {
            value = extras.getString("key")
        }

        initViews(value)

    }

    private fun initViews(value: String?) {
        binding.ivBack.setOnClickListener { finish() }

        val webSettings = binding.webView.settings

        // JavaScript is enabled, and the page is laid out on the wide viewport, then zoomed out to
        // fit the screen width.
        webSettings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true

            cacheMode = WebSettings.LOAD_DEFAULT
            defaultTextEncodingName = "UTF-8"

            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        when {
            "" == value -> {
            }
            "fromWXEntryActivity" == value -> {
                // Only the two known caller tags load a page: "fromWXEntryActivity" loads
                // WEB_URL_WX and "fromMainActivity" loads WEB_URL_MAIN, while an empty, null or
                // unknown value leaves the WebView blank.
                binding.webView.loadUrl(WEB_URL_WX)
            }
            "fromMainActivity" == value -> {
                binding.webView.loadUrl(WEB_URL_MAIN)
            }
        }

    }

}
