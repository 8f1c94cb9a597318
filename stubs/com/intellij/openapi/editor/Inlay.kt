// Stand-in for the platform's editor inlays: an element shown inside the text at an offset.
package com.intellij.openapi.editor

class Inlay<T>(val editor: Editor, val offset: Int, val renderer: T)
