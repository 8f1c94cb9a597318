/*
 * Shows one DAP scope as a collapsible group of values in the debugger tree. When expanded, it
 * fetches the scope's variables on the command processor, wraps each one through the factory and
 * adds them all in one final batch. Only the scope at index 0 expands automatically.
 */
package com.intellij.platform.dap.xdebugger

import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapScope
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.XValueGroup
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class DefaultDapXScope(
  val factory: DapXDebuggerPresentationFactory,
  val commandProcessor: DapCommandProcessor,
  val scope: DapScope,
  val index: Int,
) : XValueGroup(scope.name) {
  override fun computeChildren(node: XCompositeNode) {
    commandProcessor.submitCommand {
      val variables = with(scope) { variables() }

      val childrenList = XValueChildrenList()
      for (variable in variables) {
        val value = factory.createValue(commandProcessor, variable)
        childrenList.add(value)
      }

      node.addChildren(childrenList, true)
    }
  }

  override fun isAutoExpand(): Boolean {
    return index == 0
  }
}
