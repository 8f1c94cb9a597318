// Stand-in for the platform's InlayInfo: the text of an inlay hint and the offset it is shown at.
package com.intellij.codeInsight.hints

open class InlayInfo(val text: String, val offset: Int)
