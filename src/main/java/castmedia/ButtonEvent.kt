package castmedia

import android.os.IInterface

/** A Cast control request; its payload binder is sent with the request (PlayerEventHandler.accept). */
class ButtonEvent(val payload: IInterface?)
