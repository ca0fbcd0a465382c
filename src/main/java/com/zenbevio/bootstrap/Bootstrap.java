/*
 * Exposes a static init entry point whose body ignores its context.
 */
package com.zenbevio.bootstrap;

import android.content.Context;

public class Bootstrap {
    // No-op.
    public static void init(Context context){
    }
}
