/*
 * Closes whichever dialog it is attached to when a button is pressed.
 */
package tv.big9.otg.asia.module.voting

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
