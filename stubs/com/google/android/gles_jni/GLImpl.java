// Stand-in for the device's GL context object (the GPU is not there under Robolectric);
// the game's GL calls go to device.Device's answers instead.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
