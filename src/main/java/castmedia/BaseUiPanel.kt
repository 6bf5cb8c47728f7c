package castmedia

import android.view.View

/**
 * Base of the TV overlay panels: each one works inside the container view it is given.
 */
abstract class BaseUiPanel(val container: View)
