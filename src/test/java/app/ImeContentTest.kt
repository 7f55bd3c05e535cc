/*
 * Commits content through ReceivingEditText's input connection as an IME would, with TextProvider
 * answering the content URIs, and checks it arrives as text.
 */
package app

import android.app.Activity
import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputContentInfo
import editing.ReceivingEditText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImeContentTest {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the provider
     * exists before the view and connection are built.
     */
    init {
        Robolectric.setupContentProvider(TextProvider::class.java, "media")
    }

    private val view = ReceivingEditText(Robolectric.setupActivity(Activity::class.java))
    private val connection = view.onCreateInputConnection(EditorInfo())

    private fun content(id: Int) =
        InputContentInfo(Uri.parse("content://media/$id"), ClipDescription("image", arrayOf("image/png")), Uri.parse("https://a.b/$id"))

    @Test fun committedContentIsInsertedAsText() {
        assertTrue(connection.commitContent(content(1), 0, null))
        assertEquals("item 1", view.text.toString())
        // The second item follows the first, so each insertion leaves the cursor after it.
        assertTrue(connection.commitContent(content(2), 0, null))
        assertEquals("item 1item 2", view.text.toString())
    }

    @Test fun grantedCommitLeavesTheCallersBundleAlone() {
        val opts = Bundle().apply { putString("k", "v") }
        // Flag 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION; the commit must still insert the text
        // and must not write the info key into the caller's opts.
        assertTrue(connection.commitContent(content(3), 1, opts))
        assertEquals("item 3", view.text.toString())
        assertFalse(opts.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"))
    }
}
