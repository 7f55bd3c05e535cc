package channel

import android.content.Context
import java.util.zip.ZipFile

/** The distribution channel, written by the packaging tool as the comment of the installed APK. */
object ChannelInfo {
    fun read(context: Context): String? = try {
        ZipFile(context.applicationInfo.sourceDir).use { it.comment }
    } catch (e: Exception) {
        null
    }
}
