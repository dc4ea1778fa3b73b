/*
 * Holds the user information screen's views, rooted in a LinearLayout; the four line rows are the
 * click targets, and name, phone, birthday and imgSrc show the fetched profile.
 */
package app.business.video.databinding

import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.example.businessvideotwo.view.ImageViewPlus

class UserInformationBinding(
    override val root: LinearLayout, @JvmField val back: ImageView, @JvmField val birthday: TextView, @JvmField val imgSrc: ImageViewPlus,
    @JvmField val line1: LinearLayout, @JvmField val line2: LinearLayout, @JvmField val line3: LinearLayout, @JvmField val line4: LinearLayout,
    @JvmField val name: TextView, @JvmField val phone: TextView, @JvmField val title: TextView, @JvmField val toolbar: Toolbar
) : ViewBinding
