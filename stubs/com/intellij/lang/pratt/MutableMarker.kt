// Stand-in for the platform's pratt MutableMarker: a builder marker whose node type is set after parsing.
package com.intellij.lang.pratt

import com.intellij.lang.PsiBuilder
import com.intellij.psi.tree.IElementType
import java.util.LinkedList

class MutableMarker(private val path: LinkedList<IElementType>, private val marker: PsiBuilder.Marker) {
  constructor(path: LinkedList<IElementType>, builder: PsiBuilder) : this(path, builder.mark())

  private var resultType: IElementType? = null
  private var finished = false

  fun getResultType(): IElementType? = resultType
  fun setResultType(type: IElementType?) { resultType = type }
  fun isFinished(): Boolean = finished

  /** Closes the marker as a node of the result type, or drops it when no type was set. */
  fun finish() {
    val type = resultType
    if (type != null) marker.done(type) else marker.drop()
    finished = true
  }

  fun precede(): MutableMarker = MutableMarker(path, marker.precede())
  fun rollback() { marker.rollbackTo(); finished = true }
  fun drop() { marker.drop(); finished = true }
  fun error(message: String) { marker.error(message); finished = true }
}
