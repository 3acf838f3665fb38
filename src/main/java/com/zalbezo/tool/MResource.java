package com.zalbezo.tool;

import android.content.Context;

/**
 * Finds a resource id by its type ("string", "layout", "id", "style"...) and name.
 */
public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
