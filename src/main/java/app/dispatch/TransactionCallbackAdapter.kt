package app.dispatch

import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.android.core.internal.gestures.g_2

/** Binds the gesture listener's active transaction to the scope when the scope has none. */
class TransactionCallbackAdapter(val type: Int, val gestureListener: g_2, val scope: IScope) : Scope.IWithTransaction {
    override fun accept(transaction: ITransaction?) {
        if (transaction == null) scope.transaction = gestureListener.activeTransaction
    }
}
