/*
 * Temporarily forces the screen to full manual brightness when the ambient light sensor reports
 * darkness, and puts the earlier setting back later. The expected order is initSensor to find the
 * light sensor, start to register for readings, then stop to unregister and restore. Each reading
 * updates lastIlluminance and calls adjustIfDark. savedBrightness holds the setting read before
 * the override, and canAdjust gates both changing and restoring.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.utils

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.provider.Settings

internal class ScreenBrightnessController(
    private val activity: Activity,
    private val canAdjust: () -> Boolean
) : SensorEventListener {

    data class ScreenBrightness(
        val mode: Int,
        val value: Int
    )

    private var sensorManager: SensorManager? = null
    private var lightSensor: Sensor? = null
    private var savedBrightness: ScreenBrightness? = null
    /**
     * Starting at the maximum means no darkness is assumed before the first sensor reading.
     */
    private var lastIlluminance = Float.MAX_VALUE

    fun readSystemBrightness(): ScreenBrightness? {
        val mode =
            Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1)
        val value = Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1)
        // -1 is the default returned when a setting is missing, so if either value is missing
        // there is nothing to restore.
        return if (mode != -1 && value != -1) {
            ScreenBrightness(mode, value)
        } else null
    }

    fun initSensor() {
        // If no sensor service is available, sensorManager stays null and start and stop do
        // nothing with the sensor.
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        restoreBrightness()
    }

    fun start() {
        sensorManager?.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun restoreBrightness() {
        // savedBrightness is cleared only after it is applied; while canAdjust is false, it is
        // kept for a later call.
        savedBrightness?.also {
            if (canAdjust()) {
                applyBrightness(it)
                savedBrightness = null
            }
        }
    }

    // In a dark environment, remember the current setting and switch to full manual brightness
    fun adjustIfDark() {
        // The null check stops repeated dark readings from overwriting the saved original with the
        // forced value; readings below 10 lux count as dark.
        if (savedBrightness == null && lastIlluminance < 10f && canAdjust()) {
            savedBrightness = readSystemBrightness()
            applyBrightness(ScreenBrightness(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, 255))
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        ProofaceLogger.log("ScreenBrightnessController: onAccuracyChanged: sensor: $sensor, accuracy: $accuracy")
    }

    override fun onSensorChanged(event: SensorEvent) {
        // For a light sensor, values[0] is the ambient illuminance in lux.
        lastIlluminance = event.values[0]
        adjustIfDark()
    }

    fun applyBrightness(brightness: ScreenBrightness) {
        ProofaceLogger.log("ScreenBrightnessController: changeScreenBrightness: illumination: $lastIlluminance")
        // Writes both the system settings and the window brightness; the window value is scaled to
        // 0..1, for example 255 becomes 1.0 and 128 about 0.50.
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, brightness.mode)
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness.value)
        val layoutParams = activity.window.attributes
        layoutParams.screenBrightness = brightness.value / 255f
        activity.window.attributes = layoutParams
    }

}
