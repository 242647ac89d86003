package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stands in for appcompat-v7's ContextThemeWrapper, which Glide's DrawableDecoderCompat names: without
 * the class the JVM can't load Glide's decoder, so no placeholder could be drawn. AppCompatResources
 * stays absent, so Glide falls back to its own drawable loading, as on a device without appcompat.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
