/*
 * Shows the user's profile from the nickName and avatar extras of the starting intent. Glide loads
 * the avatar twice: once with rounded corners as the icon, and once heavily blurred as the
 * backdrop. Tapping tvBack opens a logout confirmation. Confirming clears the stored data, starts
 * WXEntryActivity and finishes this screen. ivBack simply closes it.
 */
package com.selvirex.robot.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.lifecycleScope

import jp.wasabeef.glide.transformations.BlurTransformation

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.robot.ui.dialog.TwoButtonDialog
import com.selvirex.robot.wxapi.WXEntryActivity

import databinding.ActivityMineBinding

import kotlinx.coroutines.launch

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class MineActivity : BaseActivity() {

    private val binding: ActivityMineBinding by lazy {
        ActivityMineBinding.inflate(layoutInflater)
    }

    private var mNormalDialog: TwoButtonDialog? = null


    /**
     * The dialog is created once and reused; its texts and listener are set again on every call.
     */
    private fun initDialog() {
        if (mNormalDialog == null) {
            mNormalDialog = TwoButtonDialog(this)
        }
        mNormalDialog!!.setTitle("退出登录")
        mNormalDialog!!.setCancel("取消")
        mNormalDialog!!.setOk("退出登录")
        mNormalDialog!!.setContent("退出后不会删除任何历史数据，下次登录依然可以使用本账号。")
        mNormalDialog!!.setOnClickListener(object : TwoButtonDialog.OnClickListener {
            override fun onCancel() {
                Log.d("DeviceSelectActivity", "onCancel:   394")
                mNormalDialog!!.dismiss()
            }

            override fun onConfirm() {
                // Starts the clear, opens the login screen, finishes this activity and dismisses
                // the dialog, in that order; the clear is not awaited before the new screen opens.
                lifecycleScope.launch { LTPDataStore.clearSync() }
                val intent = Intent(this@MineActivity, WXEntryActivity::class.java)
                startActivity(intent)
                finish()
                mNormalDialog!!.dismiss()
                Log.d("DeviceSelectActivity", "onConfirm:   399")
            }
        })
        // This check stops a second tap from showing the same dialog twice.
        if (!mNormalDialog!!.isShowing) {
            Log.d("DeviceSelectActivity", "initDialog:   408")
            mNormalDialog!!.show()
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        //状态栏主题
        setStatusBar(android.R.color.white, true)
        // Either extra may be missing and then be null; the name view shows nothing, and Glide
        // treats a null model as a failed load.
        val nickName = intent.getStringExtra("nickName")
        val avatar = intent.getStringExtra("avatar")

        binding.editIdName.text = nickName

        //加载头像
        val options = RequestOptions.bitmapTransform(RoundedCorners(15))
        Glide.with(this).load(avatar).apply(options).into(binding.ivAboutIcon)

        //加载背景
        val requestOptions = RequestOptions().transform(BlurTransformation(250))
            .dontAnimate().disallowHardwareConfig().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(this).load(avatar).apply(requestOptions).into(binding.backdrop)
        binding.tvBack.setOnClickListener {
            // The isFinishing check avoids showing a dialog on a window that is going away.
            if (!isFinishing) {
                //退出登录
                initDialog()
            }
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
    }
}
