/*
 * Looks up resource ids by name at runtime in the context's own package.
 */
package com.torrono.ott.base.common.util;

import android.content.Context;

/**
 * 按类型名（drawable、layout、id...）和资源名查找应用资源的 id，找不到时为 0
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
