package com.example.businessvideotwo.view

import android.content.Context
import android.graphics.*
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ImageViewPlus(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(Path().apply { addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW) })
        super.onDraw(canvas)
    }
}
