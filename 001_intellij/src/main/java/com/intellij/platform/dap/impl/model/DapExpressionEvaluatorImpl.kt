/*
 * Evaluates an expression through the debug adapter, in a stack frame if one is given, and wraps
 * the reply as a variable in a success result. The wait is bounded by a timeout from the registry,
 * and failures other than cancellation become error results.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.dap.CommandScope
import com.intellij.platform.dap.DapBundle
import com.intellij.platform.dap.DapEvaluationResult
import com.intellij.platform.dap.DapExpressionEvaluator
import com.intellij.platform.dap.DapStackFrame
import com.intellij.util.io.await
import kotlinx.coroutines.withTimeoutOrNull
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.EvaluateResponse
import org.eclipse.lsp4j.debug.Variable
import java.util.concurrent.CancellationException

private const val EVALUATION_TIMEOUT_MS = 30_000

/**
 * Reads the registry key on each call, falling back to 30000 ms, so a changed key applies to the
 * next evaluation.
 */
private fun evaluationTimeout(): Long = Registry.intValue("dap.timeout.evaluate", EVALUATION_TIMEOUT_MS).toLong()

fun EvaluateResponse.asLsp4jVariable(variableName: String = ""): Variable {
  val response = this@asLsp4jVariable

  return Variable().also {
    it.name = variableName
    // The result text becomes the variable's value; the name is what the caller passes, empty by
    // default.
    it.value = response.result
    it.variablesReference = response.variablesReference
    it.namedVariables = response.namedVariables
    it.indexedVariables = response.indexedVariables
    it.memoryReference = response.memoryReference
    it.presentationHint = response.presentationHint
    it.type = response.type
  }
}

internal class DapExpressionEvaluatorImpl(
  private val context: DapStackFrame? = null
) : DapExpressionEvaluator {

  override suspend fun CommandScope.evaluate(expression: String): DapEvaluationResult {
    return try {
      val result = withTimeoutOrNull(evaluationTimeout()) {
        server.evaluate(EvaluateArguments().also {
          it.expression = expression
          // Without a stack frame the frame id stays null, so the adapter evaluates outside any
          // frame.
          it.frameId = context?.id
        }).await()
      }

      if (result == null) {
        DapEvaluationResult.Error(DapBundle.message("dialog.message.command.timed.out"))
      }
      else {
        DapEvaluationResult.Success(DapVariableBase.create(result.asLsp4jVariable(), null))
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown so the caller's coroutine still cancels; the timeout itself
      // yields null instead.
      throw e
    }
    catch (e: Exception) {
      DapEvaluationResult.Error(e.message ?: "Cannot evaluate expression")
    }
  }
}
