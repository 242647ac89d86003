package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stands in for appcompat-v7's ContextThemeWrapper (appcompat is not served), which Glide 4.8's
 * DrawableDecoderCompat names: the JVM's verifier needs the class to load Glide's placeholder code.
 * AppCompatResources stays absent, so Glide falls back to the support-v4 path, as without appcompat.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
        getTheme().setTo(theme);
    }
}
