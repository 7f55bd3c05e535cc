// Stand-in for the Sentry Android SDK's gesture tracking (io.sentry.android.core.internal.gestures).
package io.sentry.android.core.internal.gestures

import io.sentry.ITransaction

/** The gesture listener, holding its active transaction. */
class g_2 {
    var activeTransaction: ITransaction? = null
}
