/*
 * Passes IME content commits to the dispatcher and pastes a payload's clip items into the field as
 * text.
 */
package editing

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputContentInfo
import android.widget.EditText
import app.dispatch.CallbackDispatcher
import contentinfo.ContentPayload
import inputcontent.InputContentInfoImpl
import support.InputContentInfoWrapper

/** An EditText that takes content committed by the IME as text. */
class ReceivingEditText(context: Context) : EditText(context) {
    /**
     * Only commitContent is overridden; its answer comes from dispatcher type 1 bound to this
     * view, with the platform info wrapped twice.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection =
        object : InputConnectionWrapper(super.onCreateInputConnection(outAttrs), false) {
            override fun commitContent(info: InputContentInfo, flags: Int, opts: Bundle?): Boolean =
                CallbackDispatcher(1, this@ReceivingEditText)
                    .onCommitContent(InputContentInfoWrapper(InputContentInfoImpl(info)), flags, opts)
        }

    /** Inserts each item's text at the selection; takes all of it. */
    fun receiveContent(payload: ContentPayload): ContentPayload? {
        val clip = payload.clip
        for (i in 0 until clip.itemCount) {
            // selectionStart is -1 without a selection, hence the floor of 0; the end is raised to
            // at least start so replace never gets an end before its start.
            val start = selectionStart.coerceAtLeast(0)
            text.replace(start, selectionEnd.coerceAtLeast(start), clip.getItemAt(i).coerceToText(context))
        }
        return null
    }
}
