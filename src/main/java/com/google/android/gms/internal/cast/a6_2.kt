package com.google.android.gms.internal.cast

/**
 * A panel state of the player presenter (the project's own class, kept under this name): b() is
 * the panel type, a() enters the state and c() leaves it, at the given play position.
 */
abstract class a6_2 {
    abstract fun b(): Int

    open fun a(playPosition: Long) {}

    open fun c(playPosition: Long) {}
}
