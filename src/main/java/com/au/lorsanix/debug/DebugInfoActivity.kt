package com.au.lorsanix.debug

import app.base.BaseActivity

/**
 * The debug info screen that DebugActivity's debugInfo button opens; DebugActivity only starts it.
 */
class DebugInfoActivity : BaseActivity()
