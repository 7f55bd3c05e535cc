/*
 * Keeps the payload fields in plain properties; clip must be assigned before build, whose !!
 * throws NullPointerException while it is null.
 */
package contentinfo

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

class CompatContentInfoBuilder : ContentInfoBuilder {
    var clip: ClipData? = null
    /**
     * Source is 0 until assigned.
     */
    var source = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(linkUri: Uri?) {
        this.linkUri = linkUri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    override fun build() = ContentPayload(clip!!, source, linkUri, extras)
}
