/*
 * An image view that has only the constructor layout inflation uses and adds no behaviour of its
 * own.
 */
package com.example.businessvideotwo.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ImageViewPlus(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
