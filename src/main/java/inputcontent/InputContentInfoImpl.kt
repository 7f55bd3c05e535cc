/*
 * Thin pass-through over InputContentInfo; unwrap hands back the platform object itself, typed as
 * Any.
 */
package inputcontent

import android.net.Uri
import android.view.inputmethod.InputContentInfo

class InputContentInfoImpl(private val info: InputContentInfo) {
    fun getContentUri(): Uri = info.contentUri

    fun getDescription() = info.description

    fun getLinkUri(): Uri? = info.linkUri

    fun requestPermission() = info.requestPermission()

    fun unwrap(): Any = info
}
