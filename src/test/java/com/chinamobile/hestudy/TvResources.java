package com.chinamobile.hestudy;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The TV's framework setting (registered in robolectric.properties): a display without a touch
 * screen starts out of touch mode (config_defaultInTouchMode is false), so a view may take the
 * focus before its window is shown, as the app's screens expect.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
    private static int defaultInTouchMode;
    @RealObject private Resources real;

    @Implementation
    protected boolean getBoolean(int id) {
        if (defaultInTouchMode == 0) {
            defaultInTouchMode = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
        }
        return id != defaultInTouchMode && reflector(Real.class, real).getBoolean(id);
    }

    @ForType(Resources.class)
    interface Real {
        @Direct
        boolean getBoolean(int id);
    }
}
