/*
 * Adapts one paused DAP stack frame to the XDebugger frame API. The frame's display text, source
 * position and equality key all come from the wrapped frame's name, source and start position. The
 * source position and evaluator are built on first use and then reused. Children are fetched on
 * the command processor: an optional exception value first, then the frame's scopes as top groups.
 */
package com.intellij.platform.dap.xdebugger

import com.intellij.icons.AllIcons
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapEvaluationResult
import com.intellij.platform.dap.DapStackFrame
import com.intellij.platform.dap.DapThread
import com.intellij.platform.dap.DapThreadState
import com.intellij.platform.dap.StackFrameType
import com.intellij.ui.ColoredTextContainer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.ui.NamedColorUtil
import com.intellij.xdebugger.XDebuggerBundle
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class DefaultDapXStackFrame(
  val factory: DapXDebuggerPresentationFactory,
  val commandProcessor: DapCommandProcessor,
  val thread: DapThread,
  val frame: DapStackFrame
) : XStackFrame() {
  private val _sourcePosition by lazy {
    val source = frame.source
    if (source != null) {
      XDebuggerUtil.getInstance().createPosition(frame.source, frame.startPosition.line - 1)
    }
    else {
      null
    }
  }

  private val _evaluator by lazy {
    DefaultDapXDebuggerEvaluator(commandProcessor, factory, frame)
  }

  private val LABEL_ATTRIBUTES = SimpleTextAttributes(17,
    NamedColorUtil.getInactiveTextColor())

  override fun getEvaluator(): XDebuggerEvaluator = _evaluator

  override fun computeChildren(node: XCompositeNode) {
    val threadState = thread.state
    // Scopes are requested only while the thread is Paused; in any other state the node gets an
    // error message and no command is submitted.
    if (threadState !is DapThreadState.Paused) {
      node.setErrorMessage(XDebuggerBundle.message("debugger.frames.dialog.message.not.available.for.unsuspended"))
      return
    }
    // scopes() and evaluate() take the frame as receiver, and both run inside the submitted
    // command rather than on the calling thread.
    commandProcessor.submitCommand {
      val scopes = with(frame) { scopes() }
      val childrenList = XValueChildrenList()

      threadState.exceptionInfo?.rawDetails?.evaluateName?.let { exceptionGetterExpression ->
        val evaluationResult = with(frame) { evaluate(exceptionGetterExpression) }
        // A failed evaluation adds nothing; on success the exception value goes in with
        // last=false, so the node stays open for the scopes added below.
        if (evaluationResult is DapEvaluationResult.Success) {
          node.addChildren(XValueChildrenList.singleton(factory.createValue(
            commandProcessor,
            evaluationResult.variable,
            AllIcons.Nodes.ExceptionClass)), false)
        }
      }

      for ((index, scope) in scopes.withIndex()) {
        // The index is the scope's position in the list returned by scopes().
        childrenList.addTopGroup(factory.createScope(commandProcessor, scope, index))
      }
      // Passing true marks this as the last batch, which completes the node.
      node.addChildren(childrenList, true)
    }
  }

  override fun customizePresentation(component: ColoredTextContainer) {
    val position = frame.startPosition
    val attributes = when (frame.type) {
      StackFrameType.Label -> {
        LABEL_ATTRIBUTES
      }
      StackFrameType.Normal -> {
        SimpleTextAttributes.REGULAR_ATTRIBUTES
      }
    }
    component.append(frame.name, attributes)
    frame.source?.let { source ->
      component.append(", " + source.name, attributes)
    }
    // Shows the frame's raw line, not the decremented line that the source position uses.
    component.append(":" + position.line + ":" + position.column, attributes)
    component.setIcon(AllIcons.Debugger.Frame)
  }

  override fun getSourcePosition(): XSourcePosition? {
    return _sourcePosition
  }

  override fun getEqualityObject(): Any {
    // When the frame has no source, the path part becomes the string "null", so frames without a
    // source are compared only by line and column.
    return frame.source?.path.toString() + ":" + frame.startPosition.line + ":" + frame.startPosition.column
  }
}
