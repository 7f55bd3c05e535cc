// Stand-in for the Sentry SDK's core (io.sentry): the options, scope, logger and tracer members that the app calls.
package io.sentry

import android.os.Looper
import io.sentry.protocol.SentryId
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

enum class SentryLevel { INFO, WARNING, ERROR }

interface ILogger {
    fun e(level: SentryLevel, message: String, vararg args: Any?)

    fun k(level: SentryLevel, message: String, throwable: Throwable?)
}

/** The options' default logger: prints to System.out. */
class SystemOutLogger : ILogger {
    override fun e(level: SentryLevel, message: String, vararg args: Any?) = println("$level: ${message.format(*args)}")

    override fun k(level: SentryLevel, message: String, throwable: Throwable?) = println("$level: $message: $throwable")
}

/** Tells whether the caller runs on the main looper's thread. */
class MainThreadChecker {
    fun c() = Looper.getMainLooper()?.thread == Thread.currentThread()
}

/** [u]: the screenshot button's label once one is attached; [v]: the toast for one too large. */
class SentryFeedbackOptions {
    var u = "Remove screenshot"
    var v = "Screenshot is too large"
}

class SentryOptions {
    var logger: ILogger = SystemOutLogger()
    var maxAttachmentSize = 20L * 1024 * 1024
    var maxBreadcrumbs = 100
    var serializer: Any? = null
    var cacheDirPath: String? = null
    val threadChecker = MainThreadChecker()
    val feedbackOptions = SentryFeedbackOptions()
}

/** A session, [a] its start. */
class Session(val a: Date?)

class PropagationContext

interface ITransaction

class S0_2

interface ScopeCallback {
    fun run(scope: IScope)
}

interface IScope {
    var propagationContext: PropagationContext
    val session: Session?
    var transaction: ITransaction?
    val breadcrumbs: List<Any?>
    var replayId: SentryId
    val screen: String?

    fun withTransaction(callback: Scope.IWithTransaction)

    fun withPropagationContext(callback: Scope.IWithPropagationContext)
}

class Scope : IScope {
    override var propagationContext = PropagationContext()
    override var session: Session? = null
    override var transaction: ITransaction? = null
    override val breadcrumbs = ArrayList<Any?>()
    override var replayId = SentryId.EMPTY_ID
    override var screen: String? = null

    override fun withTransaction(callback: IWithTransaction) = callback.accept(transaction)

    override fun withPropagationContext(callback: IWithPropagationContext) = callback.accept(propagationContext)

    interface IWithPropagationContext {
        fun accept(propagationContext: PropagationContext)
    }

    interface IWithTransaction {
        fun accept(transaction: ITransaction?)
    }
}

/** Puts [context] on [scope]. */
class B0_2(private val scope: IScope, private val context: PropagationContext, val type: Int) : Scope.IWithPropagationContext {
    override fun accept(propagationContext: PropagationContext) {
        scope.propagationContext = context
    }
}

/** Told when a span finishes. */
interface n1_2 {
    fun c(span: l1_2)
}

/** A span: [f] finished, [b] its finish date. */
class l1_2 {
    var f = false
    var b: Date? = null
}

/** Takes the finished spans of a transaction. */
class SpanCollector {
    val spans = ArrayList<l1_2>()

    fun d(span: l1_2) {
        spans.add(span)
    }
}

/** [a]: the transaction is finishing, with status [b]. */
class FinishStatus {
    var a = false
    var b: String? = null
}

/** [w]: idle timeout in ms or null; [v]: wait for children. */
class TransactionOptions {
    var w: Long? = null
    var v = false
}

/** A tracer. */
class k1_2(val r: TransactionOptions) : ITransaction {
    var q: SpanCollector? = null
    val f = FinishStatus()
    val c = CopyOnWriteArrayList<l1_2>()
    var idleFinishStarted = false
    var finished = false
    var status: String? = null

    /** Starts the idle finish. */
    fun j() {
        idleFinishStarted = true
    }

    /** Finishes with [status]. */
    fun s(status: String?, timestamp: Date?) {
        this.status = status
        finished = true
    }
}
