// Stand-in for the Sentry SDK's file-backed queues (io.sentry.cache.tape).
package io.sentry.cache.tape

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/** A queue. */
interface f_2

/** A queue held in memory. */
class b_2 : f_2

/** The queue file [file]: a header of a magic number and an element count. */
class i_2(val file: File, val raf: RandomAccessFile, val maxElements: Int, forceLegacy: Boolean) {
    init {
        raf.seek(0)
        if (raf.length() < 8 || raf.readInt() != MAGIC || raf.readInt() < 0) throw IOException("Invalid queue file header: $file")
    }

    companion object {
        private const val MAGIC = 0x51554555

        /** Opens [file] for read and write, writing a fresh header when it is empty. */
        fun m(file: File, forceLegacy: Boolean) = RandomAccessFile(file, "rw").apply {
            if (length() == 0L) {
                writeInt(MAGIC)
                writeInt(0)
            }
        }
    }
}

/** The queue backed by [queue], its elements read and written through [converter]. */
class d_2(val queue: i_2, val converter: Any) : f_2
