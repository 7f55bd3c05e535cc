/*
 * Each creation registers dispatcher type 3 with this activity on the build-info channel, then
 * builds SensorsPlugin, which registers the sensors channel itself.
 */
package com.mobileapp.main

import android.app.Activity
import android.os.Bundle
import app.dispatch.CallbackDispatcher
import io.flutter.plugin.common.MethodChannel
import sensors.SensorsPlugin

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MethodChannel("com.mobileapp.main/build_info").setMethodCallHandler(CallbackDispatcher(3, this))
        SensorsPlugin(this)
    }
}
