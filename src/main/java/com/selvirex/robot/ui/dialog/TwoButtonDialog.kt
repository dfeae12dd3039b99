/*
 * Shows a centered, full-width dialog from the dialog_two_button layout, with a title, message and
 * OK and cancel texts that callers fill in through the setters. Tapping the cancel text only
 * dismisses the dialog. Tapping OK calls the registered OnClickListener's onConfirm and leaves the
 * dialog open, so the caller decides when to close it. setOnClickListener must be called before OK
 * can be tapped, because the listener is dereferenced with !!.
 */
package com.selvirex.robot.ui.dialog

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvirex.robot.R

class TwoButtonDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle),
    View.OnClickListener {

    interface OnClickListener {
        fun onConfirm()
        fun onCancel()
    }

    private var textViewOk: TextView? = null
    private var textViewCancel: TextView? = null
    private var content: TextView? = null
    private var title: TextView? = null


    private var listener: OnClickListener? = null


    init {
        setContentView(R.layout.dialog_two_button)
        val params = window!!.attributes //获取到dialog的 窗口的属性 LayoutParams 宽度高度
        params.gravity = Gravity.CENTER //设置 dialog的位置
        params.width = ViewGroup.LayoutParams.MATCH_PARENT //设置dialog的宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.decorView.setPadding(0, 0, 0, 0) //设置自定义的padding

        // Reassigning window.attributes is what makes the window apply the edited gravity, width
        // and height.
        window!!.attributes = params

        // The views are looked up only after setContentView, so findViewById can find them in the
        // inflated layout.
        textViewCancel = findViewById(R.id.textViewCancel)
        textViewOk = findViewById(R.id.textViewOk)
        content = findViewById(R.id.content)
        title = findViewById(R.id.title)

        textViewCancel?.setOnClickListener {
            dismiss()
        }

        textViewOk?.setOnClickListener {
            listener!!.onConfirm()
        }

        Log.d("PrivateDialog", ":   32")
    }

    fun init() {
    }

    /**
     * Handles the btnCancel and btnOk ids: cancel calls onCancel before dismissing, while OK calls
     * onConfirm and keeps the dialog showing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnCancel -> {
                listener!!.onCancel()
                dismiss()
            }
            R.id.btnOk -> {
                listener!!.onConfirm()
            }
        }
    }

    fun setCancel(cancel: String?) {
        textViewCancel?.text = cancel
    }


    fun setContent(content: String?) {
        this.content?.text = content
    }

    fun setOk(ok: String?) {
        textViewOk?.text = ok
    }

    fun setOnClickListener(listener: OnClickListener?) {
        this.listener = listener
        init()
    }

    fun setTitle(title: String?) {
        this.title?.text = title
    }

    companion object {
        val IS_GUID_TOP = "IS_GUID_TOP"
    }
}
