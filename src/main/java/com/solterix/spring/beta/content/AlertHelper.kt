/*
 * Shows a yes/no confirmation dialog whose texts come from string resources. It runs the caller's
 * action only when the positive button is pressed; the negative button just closes the dialog.
 */
package com.solterix.spring.beta.content

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.solterix.spring.R

internal object AlertHelper {

    object ConfirmDialog {

        /**
         * A single stateless listener is shared by every dialog's negative button, so no new
         * object is created per call.
         */
        private object DismissListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }

        @JvmStatic
        fun showConfirm(ctx: Context, confirm: Runnable) {
            try {
                DialogBuilders.createAlertDialogBuilder(ctx)
                        .setMessage(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipmsg))
                        .setNegativeButton(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipno), DismissListener)
                        .setPositiveButton(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipyes)) { dialog, which ->
                            dialog.dismiss()

                            // This runs after dismiss, so the action starts with the dialog
                            // already closed.
                            confirm.run()
                        }
                        .show()
            } catch (ex: Exception) {
                Log.e("Exception", ex.toString())
            }

        }
    }
}
