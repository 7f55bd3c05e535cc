/*
 * Robolectric tests of dispatcher jobs on Sentry types: the screenshot size limit,
 * shake-to-feedback, span-finished handling, lazy values, scope callbacks and replay screen
 * tracking, with options logging through a recorder.
 */
package app

import android.app.Activity
import android.net.Uri
import android.widget.Button
import app.dispatch.CallbackDispatcher
import io.sentry.*
import io.sentry.android.core.*
import io.sentry.android.core.internal.gestures.g_2
import io.sentry.android.replay.capture.n_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.c_2
import io.sentry.cache.tape.b_2
import io.sentry.cache.tape.d_2
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.*
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class SentryJobsTest {
    @get:Rule val folder = TemporaryFolder()

    private val activity = Robolectric.setupActivity(Activity::class.java)
    /**
     * Each entry is "LEVEL message" with arguments left unformatted, as the assertions expect.
     */
    private val logged = ArrayList<String>()
    private val options = SentryOptions().apply {
        logger = object : ILogger {
            override fun log(level: SentryLevel, message: String, vararg args: Any?) { logged.add("$level $message") }

            override fun log(level: SentryLevel, message: String, throwable: Throwable?) { logged.add("$level $message") }
        }
    }

    @Test fun pickedScreenshotIsAttachedUnlessTooLarge() {
        Robolectric.setupContentProvider(TextProvider::class.java, "shots")
        options.maxAttachmentSize = 1000
        // Limit 1000: exactly 1000 is attached, 1001 is refused, and a uri with no _size column or
        // no provider is attached too.
        for ((uri, attached) in listOf("shots/1000" to true, "shots/1001" to false, "shots/nosize" to true, "none/1" to true)) {
            val picker = ScreenshotPickerCallback(SentryUserFeedbackDialog(activity, options.feedbackOptions), options, Button(activity))
            CallbackDispatcher(0, picker).onResult(Uri.parse("content://$uri"))
            assertEquals(uri, if (attached) Uri.parse("content://$uri") else null, picker.dialog.screenshotUri)
            // An attached shot switches the button to the remove label; a refused one leaves its
            // text empty.
            assertEquals(if (attached) options.feedbackOptions.removeScreenshotButtonLabel else "", picker.screenshotButton.text.toString())
        }
        assertEquals(options.feedbackOptions.screenshotTooLargeMessageText, ShadowToast.getTextOfLatestToast())
        // Only the 1001 case warns, so the log holds exactly one entry.
        assertTrue(logged.single().startsWith("WARNING Selected screenshot is larger"))
        // A null picker with a null result must pass without throwing.
        CallbackDispatcher(0, null).onResult(null)
    }

    @Test fun shakeShowsTheFeedbackDialogOnlyWhenAllowed() {
        // AppState.instance is shared static state, so each phase sets isInBackground before
        // shaking.
        val integration = FeedbackShakeIntegration().also { it.currentActivityRef = WeakReference(activity); it.options = options; it.isEnabled = true }
        AppState.instance.isInBackground = true
        CallbackDispatcher(0, integration).onShake()
        assertNull(ShadowDialog.getLatestDialog())
        AppState.instance.isInBackground = false
        CallbackDispatcher(0, integration).onShake()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is SentryUserFeedbackDialog && dialog.isShowing)
        // A shake while the dialog is showing opens no second one.
        CallbackDispatcher(0, integration).onShake()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        AppState.instance.isInBackground = null
        // With unknown background state and no current activity, nothing is shown either.
        CallbackDispatcher(0, FeedbackShakeIntegration().also { it.options = options; it.isEnabled = true }).onShake()
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test fun finishedSpanStartsIdleFinishOrFinishesTheTracer() {
        val span = Span()
        val idle = SentryTracer(TransactionOptions().apply { idleTimeout = 3000; isWaitForChildren = true })
        // Idle tracer: 3000 ms timeout, waiting for children, with one unfinished child.
        idle.performanceCollector = SpanCollector()
        idle.children.add(Span())
        // The finished span reaches the collector, but the idle finish waits while a child lacks a
        // finishDate.
        CallbackDispatcher(0, idle).execute(span)
        assertEquals(listOf(span), idle.performanceCollector!!.spans)
        assertFalse(idle.idleFinishStarted)
        idle.children[0].finishDate = Date()
        // Once the child has a finishDate, the same call starts the idle finish.
        CallbackDispatcher(0, idle).execute(span)
        assertTrue(idle.idleFinishStarted)
        val tracer = SentryTracer(TransactionOptions())
        CallbackDispatcher(0, tracer).execute(span)
        assertFalse(tracer.finished)
        tracer.finishStatus.isFinishing = true
        tracer.finishStatus.spanStatus = "ok"
        // Once finishing with status ok, the call finishes the tracer with that status and starts
        // no idle finish.
        CallbackDispatcher(0, tracer).execute(span)
        assertTrue(tracer.finished && tracer.status == "ok" && !tracer.idleFinishStarted)
    }

    @Test fun lazyValues() {
        // Type 18 evaluates to the very object it was given.
        S0_2().let { assertSame(it, CallbackDispatcher(18, it).evaluate()) }
        options.serializer = Any()
        // Type 23 yields the options' serializer.
        assertSame(options.serializer, CallbackDispatcher(23, c_2(options)).evaluate())
        // Without cacheDirPath, type 24 gives b_2 and logs the one info line checked next.
        assertTrue(CallbackDispatcher(24, PersistingScopeObserver(options)).evaluate() is b_2)
        assertEquals(listOf("INFO Cache dir is not set, cannot store in scope cache"), logged)
        options.cacheDirPath = folder.root.path
        val file = File(folder.root, ".scope-cache/breadcrumbs.json")
        assertTrue(CallbackDispatcher(24, PersistingScopeObserver(options)).evaluate() is d_2)
        // The test expects the next evaluation to leave 8 bytes at this path and return a queue on
        // that same file.
        file.writeText("corrupt!!")
        val queue = CallbackDispatcher(24, PersistingScopeObserver(options)).evaluate() as d_2
        assertEquals(8L, file.length())
        assertEquals(file, queue.queue.file)
        assertEquals(false, CallbackDispatcher(io.sentry.util.f_2(), options.logger).evaluate())
    }

    @Test fun scopeCallbacks() {
        val scope = Scope()
        val sessionRef = AtomicReference<Session?>()
        val started = b0_2()
        val flag = AtomicBoolean()
        scope.session = Session(Date(42))
        // Type 14 stores the scope's session in the reference.
        CallbackDispatcher(14, sessionRef).run(scope)
        // Type 15 records the session's start in milliseconds; the test expects 42 to stay after
        // the rerun on a session started at 99.
        CallbackDispatcher(15, started).run(scope)
        CallbackDispatcher(16, flag).run(scope)
        scope.session = Session(Date(99))
        CallbackDispatcher(15, started).run(scope)
        assertEquals(Date(42), sessionRef.get()!!.started)
        assertEquals(42L, started.a.get())
        assertTrue(flag.get())

        val listener = g_2().apply { activeTransaction = object : ITransaction {} }
        // Type 19 puts the listener's transaction on a scope that has none.
        CallbackDispatcher(19, listener).run(scope)
        assertSame(listener.activeTransaction, scope.transaction)
        val own = object : ITransaction {}
        scope.transaction = own
        // The scope now has its own transaction, which this run must leave; type 20 then copies it
        // into the array.
        CallbackDispatcher(19, listener).run(scope)
        val transactions = arrayOfNulls<ITransaction>(1)
        CallbackDispatcher(20, transactions).run(scope)
        assertSame(own, transactions[0])

        val snapshot = Ref.ObjectRef<Any?>()
        // Type 21 takes a breadcrumb snapshot that a later addition to the scope must not change.
        CallbackDispatcher(21, snapshot).run(scope)
        scope.breadcrumbs.add("tap")
        assertEquals(listOf<Any>(), snapshot.element)

        val context = PropagationContext()
        CallbackDispatcher(0, context).run(scope)
        assertSame(context, scope.propagationContext)
    }

    @Test fun replayScopeCallbackRunsScreenChangesOnceWhereTheyBelong() {
        val changes = ArrayList<String>()
        // A single named thread, so each change's recorded thread name shows where it ran.
        val executor = Executors.newSingleThreadExecutor { Thread(it, "executor") }
        val strategy = n_2(options, executor) { old, new -> changes.add("$old>$new@${Thread.currentThread().name}") }
        val scope = Scope().apply { screen = "app.ui.HomeScreen" }
        CallbackDispatcher(22, strategy).run(scope)
        // Two runs on the same screen must yield one change.
        CallbackDispatcher(22, strategy).run(scope)
        // Waits for the queued change, the one thread running tasks in order.
        executor.submit {}.get()
        assertEquals(strategy.replayId, scope.replayId)
        scope.screen = "Settings"
        thread(name = "worker") { CallbackDispatcher(22, strategy).run(scope) }.join()
        // From the test's main thread the change ran on the executor, from the worker on that
        // thread, and the dotted screen name became its last segment.
        assertEquals(listOf("null>HomeScreen@executor", "HomeScreen>Settings@worker"), changes)
        val isEmpty = Ref.BooleanRef()
        // Type 25 reports true for a fresh Scope and false for the scope used above.
        CallbackDispatcher(25, isEmpty).run(Scope())
        assertTrue(isEmpty.element)
        CallbackDispatcher(25, isEmpty).run(scope)
        assertFalse(isEmpty.element)
    }

    @Test fun propagationResetGivesTheScopeANewContext() {
        val scope = Scope()
        val passed = PropagationContext()
        // Type 0 with a Scope gives it a new context rather than the one passed in.
        CallbackDispatcher(0, scope).accept(passed)
        assertNotSame(passed, scope.propagationContext)
    }
}
