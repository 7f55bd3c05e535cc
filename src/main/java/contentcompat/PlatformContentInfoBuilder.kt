/*
 * Wraps the platform ContentInfo.Builder: both setters pass straight through, and build copies the
 * built ContentInfo's clip, source, link and extras into a ContentPayload.
 */
package contentcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import contentinfo.ContentInfoBuilder
import contentinfo.ContentPayload

/** Builds the payload through the platform's ContentInfo.Builder (API 31 and up). */
class PlatformContentInfoBuilder(clip: ClipData, source: Int) : ContentInfoBuilder {
    /**
     * Clip and source are fixed at construction; only link and extras can change before build.
     */
    private val builder = ContentInfo.Builder(clip, source)

    override fun setLinkUri(linkUri: Uri?) {
        builder.setLinkUri(linkUri)
    }

    override fun setExtras(extras: Bundle?) {
        builder.setExtras(extras)
    }

    override fun build(): ContentPayload {
        val info = builder.build()
        return ContentPayload(info.clip, info.source, info.linkUri, info.extras)
    }
}
