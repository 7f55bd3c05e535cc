package contentinfo

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

/** Content handed to a view: the clip, where it came from, and its link and extras. */
class ContentPayload(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?)
