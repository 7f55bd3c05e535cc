/*
 * Setter-then-build steps each payload builder offers; build returns the ContentPayload.
 */
package contentinfo

import android.net.Uri
import android.os.Bundle

interface ContentInfoBuilder {
    fun setLinkUri(linkUri: Uri?)

    fun setExtras(extras: Bundle?)

    fun build(): ContentPayload
}
