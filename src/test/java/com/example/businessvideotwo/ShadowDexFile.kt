package com.example.businessvideotwo

import dalvik.system.DexFile
import org.robolectric.annotation.*
import java.io.File
import java.util.*

/** Robolectric runs no dex: lists ARouter's generated route classes from the class path, as its dex scan does on a device. */
@Implements(DexFile::class)
class ShadowDexFile {
    @Implementation
    fun entries(): Enumeration<String> {
        val path = "com/alibaba/android/arouter/routes"
        return Collections.enumeration(javaClass.classLoader!!.getResources(path).toList().flatMap { url ->
            File(url.toURI()).list()!!.map { path.replace('/', '.') + "." + it.removeSuffix(".class") }
        })
    }
}
