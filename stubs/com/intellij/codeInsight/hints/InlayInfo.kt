// Stand-in for the platform's InlayInfo: the text of an inlay hint, the offset it is shown at and whether it belongs to
// the text before it.
package com.intellij.codeInsight.hints

open class InlayInfo @JvmOverloads constructor(val text: String, val offset: Int, val relatesToPrecedingText: Boolean = false)
