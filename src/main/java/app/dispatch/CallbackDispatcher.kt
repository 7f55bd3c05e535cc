/*
 * Routes many unrelated callbacks through one class: the integer type picks a branch and target
 * supplies the object that branch casts and works on, so a type and target must be created as a
 * matching pair or the casts fail. The single-purpose callbacks (screenshot result, propagation
 * context, shake, span finished, track candidates, key-event reply, timestamp conversion, IME
 * content, player events) ignore type and cast target directly. evaluate(), onMethodCall(), run()
 * and accept(value) branch on type first. No state is kept besides the two constructor values.
 */
package app.dispatch

import actions.ActivityTask
import activityresult.ResultCallback
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Button
import android.widget.Toast
import callbacks.ObserverCallback
import channel.ChannelInfo
import com.google.common.collect.ImmutableList
import com.mobileapp.main.MainActivity
import contentcompat.PlatformContentInfoBuilder
import contentinfo.CompatContentInfoBuilder
import contentinfo.ContentInfoBuilder
import contentinfo.ContentReceiving
import editing.ReceivingEditText
import extractor.StreamMetadata
import extractor.TimestampConverter
import input.KeyResponseHandler
import inputcontent.InputContentInfoImpl
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.PropagationContext
import io.sentry.S0_2
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryFeedbackOptions
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SentryTracer
import io.sentry.Session
import io.sentry.Span
import io.sentry.SpanFinishedCallback
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.InternalSentrySdk
import io.sentry.android.core.SentryAndroid
import io.sentry.cache.PersistingScopeObserver
import io.sentry.protocol.SentryId
import media.PlayerEventPayload
import media.PlayerListener
import media.TrackGroupData
import mediautil.ListenerEvent
import mediautil.MediaUtil
import mediautil.ValueConsumer
import org.json.JSONException
import org.json.JSONObject
import sensors.SensorEventRelay
import sensors.SensorsPlugin
import subtitle.EncodedSample
import subtitle.SubtitleSampleQueue
import subtitle.TimedCues
import support.IndexedRunnable
import support.InputContentInfoWrapper
import support.SensorStreamHandler
import trackselection.SelectionParameters
import trackselection.TrackCandidate
import trackselection.TrackCandidateFactory
import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Implements several callback interfaces at once; [type] selects the behaviour and
 * [target] holds the object the callback works on.
 */
class CallbackDispatcher(
    val type: Int,
    val target: Any?,
) : TrackCandidateFactory, MethodChannel.MethodCallHandler, TimestampConverter, BasicMessageChannel.Reply<Any>,
    ValueConsumer, SpanFinishedCallback, io.sentry.android.core.SentryShakeDetector.Listener, ScopeCallback, ResultCallback,
    io.sentry.util.LazyEvaluator.Evaluator<Any?>,
    Scope.IWithPropagationContext, ListenerEvent {

    /**
     * Delegates with type 26, which evaluate() handles in its final branch by reading the logger as
     * ILogger; factory is not kept.
     */
    constructor(factory: io.sentry.util.f_2, logger: ILogger) : this(26, logger)

    /** Receives the screenshot picked for a feedback and attaches it unless it exceeds the size limit. */
    override fun onResult(result: Any?) {
        // Only a non-null Uri is handled; a null result does nothing.
        val uri = result as Uri?
        if (uri != null) {
            val pickerCallback = target as io.sentry.android.core.ScreenshotPickerCallback
            val options = pickerCallback.options as SentryOptions
            val dialog = pickerCallback.dialog as io.sentry.android.core.SentryUserFeedbackDialog
            val contentResolver = dialog.context.contentResolver
            // The size comes from the content resolver's _size column, with -1 standing for
            // unknown: a null cursor, an empty cursor, a missing column, a null value and any
            // thrown error all give -1.
            val size: Long = try {
                val cursor = contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndex("_size")
                        if (columnIndex != -1 && !it.isNull(columnIndex)) it.getLong(columnIndex) else -1L
                    } else {
                        -1L
                    }
                } ?: -1L
            } catch (e: Throwable) {
                io.sentry.util.a_2.v(e)
                // A failed lookup is only logged at WARNING, and the size is then compared as -1,
                // so with any non-negative limit the screenshot is accepted.
                options.logger.log(
                    SentryLevel.WARNING,
                    "Unable to determine the size of the selected screenshot, the attachment size limit is applied when the feedback is captured.",
                    e
                )
                -1L
            }
            val maxAttachmentSize = options.maxAttachmentSize
            val feedbackOptions: SentryFeedbackOptions = dialog.feedbackOptions
            // The test is strict, so with a limit of 1000 bytes a 1001-byte file is dropped while
            // a file of exactly 1000 bytes is kept.
            if (size > maxAttachmentSize) {
                options.logger.log(
                    SentryLevel.WARNING,
                    "Selected screenshot is larger than the maxAttachmentSize of %d bytes, dropping it.",
                    options.maxAttachmentSize
                )
                // Duration 0 is Toast.LENGTH_SHORT; the dialog's screenshot and the button text
                // are left unchanged on this path.
                Toast.makeText(dialog.context, feedbackOptions.screenshotTooLargeMessageText, 0).show()
            } else {
                // The Uri is kept on the dialog and the picker button's text switches to the
                // remove-screenshot label.
                dialog.screenshotUri = uri
                val label = feedbackOptions.removeScreenshotButtonLabel
                (pickerCallback.screenshotButton as Button).text = label
            }
        }
    }

    /**
     * The incoming context is ignored; the scope receives a newly created PropagationContext that
     * replaces whatever it held.
     */
    override fun accept(propagationContext: PropagationContext) {
        val fresh = PropagationContext()
        (target as IScope).propagationContext = fresh
    }

    /**
     * Opens feedback work on the current activity's UI thread, but only when every gate below
     * passes.
     */
    override fun onShake() {
        val integration = target as FeedbackShakeIntegration
        val activityRef: Reference<*>? = integration.currentActivityRef
        // The activity is held through a Reference, so it may already be cleared, in which case
        // nothing happens.
        val activity: Activity? = if (activityRef != null) activityRef.get() as Activity? else null
        // isInBackground is a nullable Boolean; only an explicit true blocks, so null lets the
        // call proceed.
        val blockingFlag: Boolean? = io.sentry.android.core.AppState.instance.isInBackground
        // options must be set, the integration enabled and hasDialogOn(activity) false before
        // anything is posted.
        if (activity != null && integration.options != null && integration.isEnabled && !integration.hasDialogOn(activity) && true != blockingFlag) {
            // The work is posted with runOnUiThread, so it runs on the activity's UI thread rather
            // than on the thread delivering the shake.
            activity.runOnUiThread(ActivityTask(6, integration, activity))
        }
    }

    /**
     * Called for each finished span of the target tracer; the performance collector, if present,
     * is told first, then the tracer decides whether to finish itself.
     */
    override fun execute(span: Span) {
        val tracer = target as SentryTracer
        val collector = tracer.performanceCollector
        collector?.onSpanFinished(span)
        val finishStatus = tracer.finishStatus
        val transactionOptions = tracer.transactionOptions
        // When idleTimeout is set, scheduleFinish() runs instead of finish(); with isWaitForChildren
        // also set, any child that is not finished and has no finishDate makes this return without
        // calling scheduleFinish().
        if (transactionOptions.idleTimeout != null) {
            if (transactionOptions.isWaitForChildren) {
                // Children are scanned in order, and the first unfinished one without a finish
                // date stops the scan.
                val iterator = tracer.children.listIterator()
                while (iterator.hasNext()) {
                    val child = iterator.next()
                    if (!child.isFinished && child.finishDate == null) {
                        return
                    }
                }
            }
            tracer.scheduleFinish()
            // This return keeps an idle-timeout transaction from also taking the immediate
            // finish() path below.
            return
        }
        // Reached only when idleTimeout is null; finish() runs only while the tracer is finishing.
        if (finishStatus.isFinishing) {
            tracer.finish(finishStatus.spanStatus, null)
        }
    }

    /**
     * Builds a value chosen by type: 18 returns target itself, 23 the serializer read from the
     * target, 24 the breadcrumbs queue, and any other type, such as 26 from the secondary
     * constructor, the result of io.sentry.util.f_2.v with the FrameMetricsAggregator class name
     * and the target as ILogger.
     */
    override fun evaluate(): Any? {
        val source = target
        when (type) {
            18 -> return source as S0_2
            23 -> return (source as io.sentry.cache.c_2).a.serializer
            24 -> {
                val observer = source as PersistingScopeObserver
                val options = observer.a
                // With a null cache directory the breadcrumbs file is skipped entirely and a b_2
                // queue is returned after an INFO log.
                val cacheDir = io.sentry.cache.a_2.b(".scope-cache", options)
                val queue: io.sentry.cache.tape.f_2
                if (cacheDir == null) {
                    options.logger.log(SentryLevel.INFO, "Cache dir is not set, cannot store in scope cache")
                    queue = io.sentry.cache.tape.b_2()
                } else {
                    // Breadcrumbs are kept in breadcrumbs.json inside the cache directory, and
                    // maxBreadcrumbs is passed to the queue constructor.
                    val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
                    // A corrupt queue file is deleted and created once more.
                    val fileQueue = try {
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        val file = io.sentry.cache.tape.i_2.m(breadcrumbsFile, false)
                        try {
                            io.sentry.cache.tape.i_2(breadcrumbsFile, file, maxBreadcrumbs, false)
                        } catch (e: Throwable) {
                            // If the constructor fails after the file was opened, the file is
                            // closed before rethrowing, so an IOException reaches the retry below
                            // without leaving the handle open.
                            file.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        // Only IOException triggers the retry; any other Throwable escapes
                        // evaluate().
                        try {
                            breadcrumbsFile.delete()
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            val file = io.sentry.cache.tape.i_2.m(breadcrumbsFile, false)
                            try {
                                io.sentry.cache.tape.i_2(breadcrumbsFile, file, maxBreadcrumbs, false)
                            } catch (e1: Throwable) {
                                file.close()
                                throw e1
                            }
                        } catch (e1: IOException) {
                            // A second IOException ends the retry: it is logged at ERROR and the
                            // method returns at once, so this queue is not wrapped with the
                            // observer callback.
                            options.logger.log(SentryLevel.ERROR, "Failed to create breadcrumbs queue", e1)
                            return io.sentry.cache.tape.b_2()
                        }
                    }
                    // The file queue is wrapped together with an ObserverCallback of type 19 bound
                    // to the same observer.
                    val callback = ObserverCallback(19, observer)
                    queue = io.sentry.cache.tape.d_2(fileQueue, callback)
                }
                return queue
            }
            else -> return io.sentry.util.f_2.v("androidx.core.app.FrameMetricsAggregator", source as ILogger)
        }
    }

    /**
     * Builds one TrackCandidate per track of the group, pairing each track index with its support
     * value and the target's SelectionParameters.
     */
    override fun createCandidates(rendererIndex: Int, group: TrackGroupData, supports: IntArray): ImmutableList<TrackCandidate> {
        val builder = ImmutableList.builder<TrackCandidate>()
        for (trackIndex in 0 until group.length) {
            // supports must have at least group.length entries, or indexing throws.
            val support = supports[trackIndex]
            val parameters = target as SelectionParameters
            builder.add(TrackCandidate(rendererIndex, group, trackIndex, parameters, support))
        }
        // A group of length 0 gives an empty list.
        return builder.build()
    }

    /** Extracts `handled` from the framework's reply and forwards it to the response handler. */
    override fun reply(reply: Any?) {
        // handled defaults to false, so a null reply, or a JSON body without a boolean handled,
        // still yields an answer; the handler is reached in two steps, since this target is a
        // CallbackDispatcher whose own target is the KeyResponseHandler.
        var handled = false
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        ((target as CallbackDispatcher).target as KeyResponseHandler).onResponse(handled)
    }

    /**
     * Converts microseconds to a sample position: timeUs × sampleRate / 1000000, multiplied before
     * dividing, then bounded by 0 and totalSamples - 1 through constrainValue; for example 44100
     * Hz and timeUs 1500000 give 66150 before bounding.
     */
    override fun toTargetTime(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        return MediaUtil.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /** Hands content committed by the IME to the view; returns true if the view took all of it. */
    fun onCommitContent(info: InputContentInfoWrapper, flags: Int, opts: Bundle?): Boolean {
        var extras = opts
        val sdkInt = Build.VERSION.SDK_INT
        // On API 25 and up, flag bit 1 asks for read permission on the content URI; if requesting
        // it fails, the content is refused and false is returned.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (info.impl as InputContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val parcelable = (info.impl as InputContentInfoImpl).unwrap() as Parcelable
            // The caller's Bundle is copied rather than modified before the unwrapped content info
            // is added under the androidx extra key; a null bundle becomes a new empty one.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val impl = info.impl as InputContentInfoImpl
        // A single-item ClipData is built from the content's description and URI.
        val clip = ClipData(impl.getDescription(), ClipData.Item(impl.getContentUri()))
        val builder: ContentInfoBuilder
        // API 31 and up use the platform builder, while older versions fill the compat builder's
        // fields directly; source 2 is the input-method source on both paths.
        if (sdkInt >= 31) {
            builder = PlatformContentInfoBuilder(clip, 2)
        } else {
            val compatBuilder = CompatContentInfoBuilder()
            builder = compatBuilder
            compatBuilder.clip = clip
            compatBuilder.source = 2
        }
        builder.setLinkUri(impl.getLinkUri())
        builder.setExtras(extras)
        val payload = builder.build()
        // Only a null result from receive counts as success.
        return ContentReceiving.receive(target as ReceivingEditText, payload) == null
    }

    /**
     * Delivers the same target payload to each listener this is invoked with.
     */
    override fun invoke(listener: Any?) {
        (listener as PlayerListener).onEvent(target as PlayerEventPayload)
    }

    @Suppress("DEPRECATION")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val source = target
        when (type) {
            3 -> {
                val context: Context = source as MainActivity
                // Only getInstalledBuildInfo is served; any other method is answered with
                // notImplemented.
                if (call.method != "getInstalledBuildInfo") {
                    result.notImplemented()
                } else {
                    try {
                        val packageManager = context.packageManager
                        val packageName = context.packageName
                        var patchId = 0
                        val packageInfo = packageManager.getPackageInfo(packageName, 0)
                        // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData
                        // to be filled; metaData may still be null.
                        val metaData: BaseBundle? = context.packageManager
                            .getApplicationInfo(context.packageName, 128).metaData
                        val buildName = metaData?.getString("APP_BUILD_NAME")
                        // A missing or blank APP_BUILD_NAME fails the whole call; the exception is
                        // caught below and reported as installed_build_info_error.
                        if (buildName == null || buildName.isBlank()) {
                            throw IllegalStateException("Missing APP_BUILD_NAME in installed APK")
                        }
                        if (metaData != null) {
                            patchId = metaData.getInt("APP_PATCH_ID", 0)
                        }
                        // On API 28 and up the long version code is used; older releases fall back
                        // to the int versionCode.
                        val buildNumber = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode.toString()
                        else packageInfo.versionCode.toString()
                        val versionName = packageInfo.versionName ?: ""
                        // APP_PATCH_ID holds a string resource id.
                        val patch = if (patchId == 0) "" else context.resources.getString(patchId)
                        // Optional fields fall back to an empty string, so every value in the map
                        // sent over the channel is a String.
                        val appCode = metaData?.getString("APP_CODE") ?: ""
                        val appNickname = metaData?.getString("APP_NICKNAME") ?: ""
                        val channel = ChannelInfo.read(context.applicationContext) ?: ""
                        val inviteCode = metaData?.getString("INVITE_CODE") ?: ""
                        val map = mapOf(
                            "appName" to buildName,
                            "appVersion" to versionName,
                            "appBuildNumber" to buildNumber,
                            "patchId" to patch,
                            "appCode" to appCode,
                            "appNickname" to appNickname,
                            "channel" to channel,
                            "inviteCode" to inviteCode,
                        )
                        result.success(map)
                    } catch (e: Exception) {
                        // The message may be null, and it is passed to the error result as is.
                        val message = e.message
                        result.error("installed_build_info_error", message, null)
                    }
                }
            }
            else -> {
                // For other types the target is a SensorsPlugin, and the method name selects one
                // of four stream handlers; a null method or any other name gives null.
                val handler: SensorStreamHandler? = call.method?.let { method ->
                    val plugin = source as SensorsPlugin
                    when (method) {
                        "setAccelerationSamplingPeriod" -> plugin.accelerometerStreamHandler
                        "setMagnetometerSamplingPeriod" -> plugin.magnetometerStreamHandler
                        "setUserAccelerometerSamplingPeriod" -> plugin.userAccelStreamHandler
                        "setGyroscopeSamplingPeriod" -> plugin.gyroscopeStreamHandler
                        else -> null
                    }
                }
                if (handler != null) {
                    // arguments must be an Int, or the cast throws out of onMethodCall.
                    handler.samplingPeriod = call.arguments as Int
                    val listener = handler.sensorEventListener as SensorEventRelay?
                    // Re-register a running listener so the new period takes effect.
                    if (listener != null) {
                        val sensorManager = handler.sensorManager as SensorManager
                        sensorManager.unregisterListener(listener)
                        // registerListener reads the listener and sensor again from the handler,
                        // together with the period just stored.
                        sensorManager.registerListener(
                            handler.sensorEventListener as SensorEventRelay?,
                            handler.sensor as Sensor?,
                            handler.samplingPeriod
                        )
                    }
                }
                // A known method succeeds with null even when no listener was running; in that
                // case the period is only stored on the handler.
                if (handler != null) {
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run(scope: IScope) {
        // Each type does its work against the given scope; several types copy one scope value out
        // into the mutable holder passed as target.
        when (type) {
            14 -> InternalSentrySdk.f(target as AtomicReference<Session?>, scope)
            15 -> {
                val startTimestamp = (target as io.sentry.android.core.b0_2).a
                // A value of 0 means unset, so the timestamp is written at most once, and a
                // missing session or start date leaves it at 0.
                if (startTimestamp.get() == 0L) {
                    val session = scope.session
                    if (session != null) {
                        val started = session.started
                        if (started != null) {
                            startTimestamp.set(started.time)
                        }
                    }
                }
            }
            16 -> SentryAndroid.b(target as AtomicBoolean, scope)
            19 -> {
                val gestureListener = target as io.sentry.android.core.internal.gestures.g_2
                // The transaction work is passed to withTransaction as a
                // TransactionCallbackAdapter of type 9 holding the target and the scope.
                scope.withTransaction(TransactionCallbackAdapter(9, gestureListener, scope))
            }
            20 -> {
                // Slot 0 of the target array serves as an out-parameter for the scope's
                // transaction, which may be null.
                val transaction = scope.transaction
                (target as Array<ITransaction?>)[0] = transaction
            }
            21 -> {
                // The breadcrumbs are copied into a new ArrayList, so the holder does not share
                // the scope's collection.
                val list = ArrayList(scope.breadcrumbs)
                (target as Ref.ObjectRef<Any?>).element = list
            }
            22 -> {
                val strategy: io.sentry.android.replay.capture.c_2 = target as io.sentry.android.replay.capture.n_2
                scope.replayId = strategy.f()
                val screen = scope.screen
                // The screen name is cut to the part after the last dot, or kept whole when there
                // is no dot; for example com.app.HomeActivity becomes HomeActivity.
                val screenName = screen?.substringAfterLast('.', screen)
                val screenProperty = strategy.m
                // getAndSet swaps in the new name and returns the old one in one atomic step; a
                // task is built only when the name changed, including a change from or to null.
                val previous = screenProperty.a.getAndSet(screenName)
                if (previous != screenName) {
                    val task = io.sentry.android.replay.capture.a_2(previous, screenName, screenProperty.c, 6)
                    val owner = screenProperty.b
                    // When isMainThread() is true the task goes to the executor; otherwise it runs inline,
                    // and its errors are logged instead of thrown.
                    if (owner.a_3.threadChecker.isMainThread()) {
                        val backgroundTask = io.sentry.android.replay.util.h_2(
                            IndexedRunnable(19, task),
                            "CaptureStrategy.runInBackground"
                        )
                        owner.e.submit(backgroundTask)
                    } else {
                        try {
                            task.invoke()
                        } catch (e: Throwable) {
                            owner.a_3.logger
                                .log(SentryLevel.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
                        }
                    }
                }
            }
            25 -> {
                // Stores in the holder whether the scope's replay id equals SentryId.EMPTY_ID.
                val isEmpty = scope.replayId == SentryId.EMPTY_ID
                (target as Ref.BooleanRef).element = isEmpty
            }
            else -> scope.withPropagationContext(io.sentry.B0_2(scope, target as PropagationContext, 1))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // value is cast before branching, so both types need TimedCues input.
        val timedCues = value as TimedCues
        when (type) {
            9 -> {
                val queue = target as SubtitleSampleQueue
                val startTimeUs = timedCues.startTimeUs
                val cues = timedCues.cues
                val data = androidx.lifecycle.K_2.v(timedCues.durationUs, cues)
                val sample = EncodedSample(startTimeUs, data)
                // The sample is added to the queue's list whether or not it is written below.
                queue.samples.add(sample)
                val outputStartTimeUs = queue.startTimeUs
                // -9223372036854775807L marks an unset start time.
                if (outputStartTimeUs == -9223372036854775807L || timedCues.endTimeUs >= outputStartTimeUs) {
                    // A sample is written at once only if it ends at or after the start time, or
                    // if no start time is set; for example, a start of 2000000 and an end of
                    // 1500000 skip the write.
                    queue.writeSample(sample)
                }
            }
            else -> (target as ImmutableList.Builder<TimedCues>).add(timedCues)
        }
    }
}
