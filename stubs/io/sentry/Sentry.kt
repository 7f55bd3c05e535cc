// Stand-in for the Sentry SDK's core (io.sentry): the options, scope, logger and tracer members that the app calls.
package io.sentry

import android.os.Looper
import io.sentry.protocol.SentryId
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

enum class SentryLevel { INFO, WARNING, ERROR }

interface ILogger {
    fun log(level: SentryLevel, message: String, vararg args: Any?)

    fun log(level: SentryLevel, message: String, throwable: Throwable?)
}

/** The options' default logger: prints to System.out. */
class SystemOutLogger : ILogger {
    override fun log(level: SentryLevel, message: String, vararg args: Any?) = println("$level: ${message.format(*args)}")

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) = println("$level: $message: $throwable")
}

/** Tells whether the caller runs on the main looper's thread. */
class MainThreadChecker {
    fun isMainThread() = Looper.getMainLooper()?.thread == Thread.currentThread()
}

class SentryFeedbackOptions {
    var removeScreenshotButtonLabel = "Remove screenshot"
    var screenshotTooLargeMessageText = "Screenshot is too large"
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

class Session(val started: Date?)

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

interface SpanFinishedCallback {
    fun execute(span: Span)
}

class Span {
    var isFinished = false
    var finishDate: Date? = null
}

/** Takes the finished spans of a transaction. */
class SpanCollector {
    val spans = ArrayList<Span>()

    fun onSpanFinished(span: Span) {
        spans.add(span)
    }
}

class FinishStatus {
    var isFinishing = false
    var spanStatus: String? = null
}

/** [idleTimeout] in ms or null. */
class TransactionOptions {
    var idleTimeout: Long? = null
    var isWaitForChildren = false
}

class SentryTracer(val transactionOptions: TransactionOptions) : ITransaction {
    var performanceCollector: SpanCollector? = null
    val finishStatus = FinishStatus()
    val children = CopyOnWriteArrayList<Span>()
    var idleFinishStarted = false
    var finished = false
    var status: String? = null

    /** Starts the idle finish. */
    fun scheduleFinish() {
        // This stub only sets a flag, whereas the Sentry SDK's SentryTracer schedules a timer that
        // finishes the transaction after the idle timeout.
        idleFinishStarted = true
    }

    /** Finishes with [status]. */
    fun finish(status: String?, timestamp: Date?) {
        // The timestamp is ignored here and nothing is captured, unlike the SDK, whose finish uses
        // it as the transaction's end time.
        this.status = status
        finished = true
    }
}
