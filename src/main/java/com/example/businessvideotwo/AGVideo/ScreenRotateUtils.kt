/*
 * Turns accelerometer readings into a rotation angle for one listener, from one instance shared
 * per application context.
 */
package com.example.businessvideotwo.AGVideo

import android.content.Context
import android.hardware.*
import kotlin.math.*

class ScreenRotateUtils private constructor(private val context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(SensorManager::class.java)!!
    private var listener: OrientationChangeListener? = null

    fun setOrientationChangeListener(listener: OrientationChangeListener?) {
        this.listener = listener
        // Passing null stops sensor updates; a non-null listener registers for accelerometer
        // events at UI rate.
        if (listener == null) sensorManager.unregisterListener(this)
        else sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y) = event.values
        orientationDirection = x
        // x = 9.8, y = 0 gives atan2 = 180°, so (450 − 180) % 360 = 270; x = 0, y = 9.8 gives 90°,
        // so 360 % 360 = 0; results stay within 0..359.
        listener?.orientationChange((450 - Math.toDegrees(atan2(y, -x).toDouble()).roundToInt()) % 360)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    interface OrientationChangeListener {
        fun orientationChange(rotation: Int)
    }

    companion object {
        @JvmField
        var orientationDirection = 0f
        private var instance: ScreenRotateUtils? = null

        /**
         * Reuses the instance only while its context is the same application context; otherwise a
         * new one replaces it.
         */
        fun getInstance(context: Context) = instance?.takeIf { it.context == context.applicationContext }
            ?: ScreenRotateUtils(context.applicationContext).also { instance = it }
    }
}
