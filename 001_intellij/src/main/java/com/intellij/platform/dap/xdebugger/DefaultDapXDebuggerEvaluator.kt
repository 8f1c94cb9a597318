package com.intellij.platform.dap.xdebugger

import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapEvaluationResult
import com.intellij.platform.dap.DapExpressionEvaluator
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator

/**
 * Evaluates an expression through the adapter, in a frame or, with the session as evaluator, outside any frame.
 */
class DefaultDapXDebuggerEvaluator(
  private val commandProcessor: DapCommandProcessor,
  private val factory: DapXDebuggerPresentationFactory,
  private val evaluator: DapExpressionEvaluator,
) : XDebuggerEvaluator() {
  override fun evaluate(expression: String, callback: XEvaluationCallback, expressionPosition: XSourcePosition?) {
    // Runs on the command queue after commands already submitted; the callback is called from that
    // command.
    commandProcessor.submitCommand {
      when (val result = with(evaluator) { evaluate(expression) }) {
        is DapEvaluationResult.Success -> callback.evaluated(factory.createValue(commandProcessor, result.variable))
        is DapEvaluationResult.Error -> callback.errorOccurred(result.message)
      }
    }
  }
}

/** Expressions are plain text to the adapter. */
class DefaultDapEditorsProvider : XDebuggerEditorsProvider()
