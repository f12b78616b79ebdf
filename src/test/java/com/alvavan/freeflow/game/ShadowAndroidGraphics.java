/*
 * Makes AndroidGraphics report GLES 2.0 support whenever Robolectric applies this shadow, whatever
 * the emulated device offers.
 */
package com.alvavan.freeflow.game;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL: this shadow lets libGDX's view be built as on a GPU that has GLES 2.0. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
