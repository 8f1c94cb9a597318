// Stand-in for the platform's exception of a PSI change that cannot be made.
package com.intellij.util

open class IncorrectOperationException(message: String? = null) : RuntimeException(message)
