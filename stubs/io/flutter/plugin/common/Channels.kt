// Stand-in for Flutter's engine channels (io.flutter.plugin.common): keeps each handler by channel name, where the engine would route Dart's calls.
package io.flutter.plugin.common

class MethodCall(val method: String?, val arguments: Any?)

class MethodChannel(val name: String) {
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        handlers[name] = handler
    }

    companion object {
        val handlers = HashMap<String, MethodCallHandler?>()
    }
}

class BasicMessageChannel {
    interface Reply<T> {
        fun reply(reply: T?)
    }
}
