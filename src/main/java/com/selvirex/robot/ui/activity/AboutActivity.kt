/*
 * Shows the about screen: the layout is inflated on first access of binding and set as the content
 * view.
 */
package com.selvirex.robot.ui.activity

import android.os.Bundle

import databinding.ActivityAboutBinding

class AboutActivity : BaseActivity(){

    private val binding: ActivityAboutBinding by lazy {
        ActivityAboutBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

    }
}
