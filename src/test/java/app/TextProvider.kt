/*
 * Serves the test content URIs: each openFile writes a new temp file holding the item text and
 * opens it read-only, while query ignores projection, selection and order and returns one row.
 */
package app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/** Serves "item <last segment>" as text and the last segment as `_size`; a "nosize" uri has no `_size` column. */
class TextProvider : ContentProvider() {
    override fun onCreate() = true

    override fun getType(uri: Uri) = "text/plain"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File.createTempFile("item", ".txt").apply { writeText("item ${uri.lastPathSegment}") }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(if (uri.lastPathSegment == "nosize") "name" else "_size")).apply { addRow(arrayOf(uri.lastPathSegment)) }

    /**
     * Writes are unsupported: insert gives null, delete and update change 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?) = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
