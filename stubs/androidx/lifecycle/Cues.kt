// Stand-in for the media library's cue encoder (androidx.lifecycle.K_2): writes the duration, then each cue as text.
package androidx.lifecycle

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object K_2 {
    fun v(durationUs: Long, cues: List<Any?>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            cues.forEach { out.writeUTF(it.toString()) }
        }
        return bytes.toByteArray()
    }
}
