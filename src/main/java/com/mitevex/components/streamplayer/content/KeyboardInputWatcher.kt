package com.mitevex.components.streamplayer.content

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import com.solterix.core.common.c_view.KeyboardStateView
import com.solterix.spring.util.KeyboardUtils

class KeyboardInputWatcher(
    private val activity: Activity,
    viewGroup: ViewGroup,
    private val editText: EditText
) : TextWatcher {
    /**
     * Purjező objektum, amely a változási eseményeket kezeli
     */
    var listener: Listener? = null

    /**
     * A tartalmi változások érdeke
     */
    interface Listener {
        val isEnabled: Boolean

        fun onTextInput(text: String)
        fun onDelete(start: Int, count: Int)
        fun onAction(id: Int)
    }

    private var keyboardVisible: Boolean = false

    /**
     * Konstruktor kezdeményező
     * @param activity Az egyik tevékenység a bemeneti elem és a billentyűzet konfigurációjának eléréséhez
     * @param viewGroup Szülőelem a billentyűzethez
     * @param editText Bemeneti elem
     */
    init {
        // alapértelmezett érték beállítása
        editText.setText("1")
        // The field always holds this one-character placeholder, so a backspace has something to
        // delete and reaches onTextChanged as a removal.
        editText.setSelection(1)
        // bemenet figyelése
        editText.addTextChangedListener(this)
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                listener?.onAction(actionId)
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        }
        // billentyűzet állapotának figyelése
        val keyboard = KeyboardStateView(activity)
        keyboard.setKeyBoardChangeListener(object : KeyboardStateView.KeyBoardChangeListener {
            override fun onKeyBoardChange() {
                val visible = KeyboardUtils.isKeyboardShown(activity)
                // Only the shown-to-hidden transition is reported, and it is sent as
                // IME_ACTION_NONE.
                if (!visible && keyboardVisible)
                    listener?.onAction(EditorInfo.IME_ACTION_NONE)
                keyboardVisible = visible
            }
        })
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        viewGroup.addView(keyboard, layoutParams)
    }
    /**
     * Ellenőrzi, hogy a beszúrt szöveg (szóközök nélkül) csak betűkből áll-e
     * @param s A figyelt szöveg
     * @param start A megváltozott tartomány kezdete
     * @param before A lecserélt szöveg hossza
     * @param count A beszúrt szöveg hossza
     * @return true, ha a beszúrt szöveg csak betűkből áll, egyébként false
     */
    private fun isInsertedAllLetters(s: CharSequence,
                                     start: Int,
                                     before: Int,
                                     count: Int): Boolean {
        var allLetters = false
        // Only a replacement (before > 0) that inserts more than one character is checked,
        // otherwise the result is false. Characters up to ' ' are trimmed from both ends, e.g. " ab "
        // becomes "ab". The result is true only if at least one character remains and all of them
        // are letters.
        if (count > 1 && before > 0) {
            // szóközök levágása a két végéről
            var trimmingStart = true
            var i = 0
            var max = s.subSequence(start, start + count).toString().length - 1
            while (i <= max) {
                val lower = trimmingStart
                val index = if (lower) i else max
                val isSpace = s.subSequence(start, start + count).toString()[index] <= ' '
                if (lower) {
                    if (!isSpace) trimmingStart = false
                    else i++
                } else {
                    if (!isSpace) break
                    max--
                }
            }
            val input = s.subSequence(start, start + count).toString().substring(i, max + 1)
            // Ellenőrzés, hogy minden karakter betű
            for (j in 0 until input.length) {
                if (Character.isLetter(input[j])) {
                    // Az utolsó karaktert ellenőrizték
                    if (j == input.length - 1) allLetters = true
                } else {
                    allLetters = false
                    break
                }
            }
        }
        return allLetters
    }

    override fun beforeTextChanged(s: CharSequence?,
                                   start: Int,
                                   before: Int,
                                   count: Int) {

    }

    override fun onTextChanged(s: CharSequence?,
                               start: Int,
                               before: Int,
                               count: Int) {
        if (listener != null && listener!!.isEnabled && s != null) {
            if (count != 0) {
                // When the inserted range is all letters, the listener is told to delete before
                // characters and the whole range start..start+count is resent. Otherwise only the
                // part past the replaced length goes out, e.g. start=1, before=3, count=5 sends just
                // s[4..6).
                val allLetters = isInsertedAllLetters(s, start, before, count)
                if (allLetters)
                    listener?.onDelete(before, 0)

                val from = if (allLetters) start else start + before
                // A replacement that is not all letters and no longer than what it replaced sends
                // nothing.
                if (from < start + count) {
                    val str = s.substring(from, start + count)
                    listener?.onTextInput(str)
                }
            } else {
                // TÖRLÉS
                if (before > 0) listener?.onDelete(before, 0)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The listener is detached while the placeholder is restored, so the reset itself is not
        // reported as input.
        if (TextUtils.isEmpty(s)) {
            // a kezelo blokkolása
            editText.removeTextChangedListener(this)
            // értékadás és törlés
            editText.setText("1")
            editText.setSelection(1)
            editText.addTextChangedListener(this)
        }
    }

    /**
     * A billentyűzet gombok megjelenítése
     */
    fun showKeyboard() {
        editText.visibility = View.VISIBLE
        editText.requestFocus()
        KeyboardUtils.showKeyboard(activity, editText)
    }

    /**
     * Billentyűzet elrejtése
     */
    fun hideKeyboard() {
        editText.visibility = View.VISIBLE
        editText.requestFocus()
        KeyboardUtils.hideSoftKeyboard(activity)
        editText.visibility = View.GONE
    }
}
