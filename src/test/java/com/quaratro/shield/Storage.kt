package com.quaratro.shield

import org.robolectric.shadows.ShadowEnvironment

/** Robolectric has no external storage directory until one is given; the main screen reads it on start. */
fun addStorageVolume() {
    ShadowEnvironment.addExternalDir("sdcard")
}
