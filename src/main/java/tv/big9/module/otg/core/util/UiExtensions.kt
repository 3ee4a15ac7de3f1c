/*
 * Small UI helpers for placing a fragment in a container, toasting any value's text and forwarding
 * text edits as strings.
 */
package tv.big9.module.otg.core.util

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import tv.big9.module.otg.core.base.BasePresenter

/**
 * replace removes any fragment already in frameId, and commit() schedules the transaction rather
 * than running it at once.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.replace(frameId, fragment)
    transaction.commit()
}

/**
 * Shows the receiver's toString() for Toast.LENGTH_LONG, so an Int resource id would appear as its
 * number, not as the string it names.
 */
fun Any.showToast(context: Context){
    Toast.makeText(context, this.toString(), Toast.LENGTH_LONG).show()
}

fun EditText.setOnTextChanged(cb: (String)->Unit){
    this.addTextChangedListener(object :TextWatcher{
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Passes the full new text on each change; a null sequence becomes the string "null".
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            cb(s.toString())
        }
    })
}

fun FragmentActivity.logActivityMessage(message: String) {
}

fun BasePresenter.logPresenterMessage(message: String) {
}
