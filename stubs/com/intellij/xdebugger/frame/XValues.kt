// Stand-in for the platform's debugger tree: suspend contexts, execution stacks, values and the nodes that show them.
package com.intellij.xdebugger.frame

import javax.swing.Icon

abstract class XSuspendContext {
  open fun getActiveExecutionStack(): XExecutionStack? = null

  /**
   * The platform's default hands the container the stacks from getExecutionStacks with last set to
   * true; this stub's empty default never adds anything to the container.
   */
  open fun computeExecutionStacks(container: XExecutionStackContainer) {}

  interface XExecutionStackContainer {
    fun addExecutionStack(executionStacks: List<XExecutionStack?>, last: Boolean)
  }
}

abstract class XExecutionStack(val displayName: String, val icon: Icon? = null) {
  abstract fun getTopFrame(): XStackFrame?

  abstract fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer)

  interface XStackFrameContainer {
    fun addStackFrames(stackFrames: List<XStackFrame?>, last: Boolean)
    fun errorOccurred(errorMessage: String)
  }
}

abstract class XValue : XValueContainer() {
  abstract fun computePresentation(node: XValueNode, place: XValuePlace)
}

abstract class XNamedValue(val name: String) : XValue()

abstract class XValueGroup(val name: String) : XValueContainer() {
  open fun getIcon(): Icon? = null
  open fun isAutoExpand(): Boolean = false
}

enum class XValuePlace { TREE, TOOLTIP }

interface XCompositeNode {
  fun addChildren(children: XValueChildrenList, last: Boolean)
  fun tooManyChildren(remaining: Int, addNextChildren: Runnable)
  fun setErrorMessage(errorMessage: String)
}

interface XValueNode {
  fun setPresentation(icon: Icon?, type: String?, value: String, hasChildren: Boolean)
  fun setFullValueEvaluator(fullValueEvaluator: XFullValueEvaluator)
}

abstract class XFullValueEvaluator {
  var isShowValuePopup: Boolean = true
    private set

  fun setShowValuePopup(value: Boolean): XFullValueEvaluator = apply { isShowValuePopup = value }

  abstract fun startEvaluation(callback: XFullValueEvaluationCallback)

  interface XFullValueEvaluationCallback {
    val isObsolete: Boolean
    fun evaluated(fullValue: String)
    fun errorOccurred(errorMessage: String)
  }
}

class XValueChildrenList {
  val names: MutableList<String> = mutableListOf()
  val values: MutableList<XValue> = mutableListOf()
  val topGroups: MutableList<XValueGroup> = mutableListOf()

  fun add(value: XNamedValue) {
    names += value.name
    values += value
  }

  fun addTopGroup(group: XValueGroup) {
    topGroups += group
  }

  fun size(): Int = values.size

  companion object {
    @JvmField
    val EMPTY = XValueChildrenList()

    @JvmStatic
    fun singleton(value: XNamedValue): XValueChildrenList = XValueChildrenList().apply { add(value) }

    @JvmStatic
    fun topGroups(groups: List<XValueGroup>): XValueChildrenList = XValueChildrenList().apply { groups.forEach(::addTopGroup) }
  }
}
