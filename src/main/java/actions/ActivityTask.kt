package actions

import android.app.Activity
import io.sentry.android.core.FeedbackShakeIntegration

/** Shows the feedback dialog on [activity] through [integration]. */
class ActivityTask(val type: Int, val integration: FeedbackShakeIntegration, val activity: Activity) : Runnable {
    override fun run() = integration.showDialog(activity)
}
