// Stand-in for the Sentry Android SDK (io.sentry.android.core): user feedback, app state and the SDK's entry points.
package io.sentry.android.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.widget.Button
import io.sentry.IScope
import io.sentry.SentryFeedbackOptions
import io.sentry.SentryOptions
import io.sentry.Session
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** Told when the device is shaken. */
interface t0_2 {
    fun b()
}

/** The feedback dialog; [y] is the attached screenshot. */
class A0_2(context: Context, val e: SentryFeedbackOptions) : Dialog(context) {
    var y: Uri? = null
}

/** The screenshot picker's owner: dialog [a], options [b], screenshot button [c]. */
class f_2(val a: A0_2, val b: SentryOptions, val c: Button)

/** Shows the feedback dialog when the device is shaken. */
class FeedbackShakeIntegration {
    var e: WeakReference<Activity>? = null
    var c: SentryOptions? = null
    var d = false
    var dialog: A0_2? = null

    /** True while a feedback dialog shows. */
    fun a(activity: Activity) = dialog?.isShowing == true

    fun showDialog(activity: Activity) {
        dialog = A0_2(activity, c!!.feedbackOptions).apply { show() }
    }
}

/** The app's state; [d] is true while the app is in the background. */
class I_2 {
    var d: Boolean? = null

    companion object {
        val e = I_2()
    }
}

/** [a]: the app start timestamp, 0 when unset. */
class b0_2 {
    val a = AtomicLong()
}

object InternalSentrySdk {
    fun f(ref: AtomicReference<Session?>, scope: IScope) = ref.set(scope.session)
}

object SentryAndroid {
    fun b(flag: AtomicBoolean, scope: IScope) {
        if (scope.session != null) flag.set(true)
    }
}
