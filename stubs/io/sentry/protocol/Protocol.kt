// Stand-in for the Sentry SDK's protocol types (io.sentry.protocol).
package io.sentry.protocol

import java.util.UUID

/** A random id; equal by value. */
data class SentryId(val uuid: UUID = UUID.randomUUID()) {
    companion object {
        val EMPTY_ID = SentryId(UUID(0, 0))
    }
}
