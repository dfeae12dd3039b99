package com.selvirex.robot.ui.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.selvirex.common.extention.clickWithDebounce
import com.selvirex.robot.R
import databinding.WidgetBillingRemindBinding

/**
 * Stateless factory: every call builds and shows a new dialog, so callers keep the returned
 * reference if they need to dismiss it later.
 */
object LTPDialogFactory {
    /**
     * Create a custom Dialog.
     *
     * @param activity The activity on which the Dialog should be displayed.
     * @param title The title of the Dialog.
     * @param content The content of the Dialog.
     * @param buttonContent The content of the button.
     * @param onConfirm The callback for the confirmation button.
     * @param onShow The callback for the Dialog being shown.
     * @param onDismiss The callback for the Dialog being dismissed.
     * @return The created Dialog, or null if the activity is finishing.
     */
    fun createDialog(
        activity: Activity,
        title: String,
        content: String,
        buttonContent: String,
        onConfirm: () -> Unit,
        onShow: () -> Unit,
        onDismiss: () -> Unit
    ): Dialog? {
        // No dialog for an activity that is finishing.
        if (activity.isFinishing) {
            // On this path neither onShow nor onDismiss is ever called.
            return null
        }
        // Create a new Dialog instance.
        val dialog = Dialog(activity)
        // Disable the default title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Inflate the custom layout for the Dialog.
        val view = LayoutInflater.from(activity).inflate(R.layout.widget_billing_remind, null, false)
        // Bind the views in the custom layout.
        val binding = WidgetBillingRemindBinding.bind(view)
        // Set the title, content, and button content.
        binding.txtTitle.text = title
        binding.txtContent.text = content
        binding.btnConfirm.text = buttonContent

        // Set the layout parameters for the Dialog.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Inflating with a null parent drops the layout's root size attributes, so these params
        // supply the full-width, content-height size instead.
        params.gravity = Gravity.CENTER
        // Set the content view and layout parameters for the Dialog.
        dialog.setContentView(binding.root, params)
        // Set the onShow and onDismiss callbacks for the Dialog.
        dialog.setOnShowListener { onShow() }
        // Fires on every close, including the confirm button and any other dismissal, so onDismiss
        // must not assume confirmation.
        dialog.setOnDismissListener { onDismiss() }

        // Set the clickWithDebounce event for the confirmation button.
        binding.btnConfirm.clickWithDebounce {
            // Dismissing here means onDismiss also runs when confirming, in addition to onConfirm.
            dialog.dismiss()
            onConfirm()
        }

        // Show the Dialog.
        dialog.show()
        // Return the created Dialog.
        return dialog
    }
}
