package com.example.businessvideotwo.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The avatar's view. */
class ImageViewPlus(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
