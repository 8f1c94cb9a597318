/*
 * Defines the read-only model that the adapter's answers are turned into: threads and their state,
 * stack frames, scopes, variables and evaluation results. Data that needs a request, such as
 * frames, scopes, variables and evaluation, comes from suspend functions that need a CommandScope,
 * as a running command has. Positions use the adapter's 1-based counting.
 */
package com.intellij.platform.dap

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.flow.Flow
import org.eclipse.lsp4j.debug.ExceptionDetails
import org.eclipse.lsp4j.debug.StoppedEventArguments

/** A 1-based line and column as the adapter counts them; column 0 means none. */
data class TextPosition(val line: Int, val column: Int)

data class SourcePosition(val file: VirtualFile, val position: TextPosition)

enum class StepSize { Line, Statement }

/**
 * The thread-control requests of one thread.
 */
interface SteppingTarget {
  fun stepInto(stepSize: StepSize = StepSize.Line)
  fun stepOver(stepSize: StepSize = StepSize.Line)
  fun stepOut(stepSize: StepSize = StepSize.Line)
  fun stepBack(stepSize: StepSize = StepSize.Line)
  fun pause()
  fun resume()
  fun runToPosition(position: SourcePosition)
}

/**
 * An immutable snapshot of one thread of the debuggee.
 */
interface DapThread {
  val id: Int
  val name: String
  val state: DapThreadState
  val topFrame: DapStackFrame?

  fun pause()
  fun resume()
  fun runToPosition(position: SourcePosition)

  suspend fun CommandScope.stackFrames(): List<DapStackFrame>
}

sealed class DapThreadState {
  data object Running : DapThreadState()
  data object Exited : DapThreadState()
  /**
   * Paused carries the stop event together with the breakpoints hit, an exception breakpoint and
   * its info, each of which is empty or null when absent.
   */
  data class Paused(
    val hitBreakpoints: List<DapSourceBreakpoint>,
    val exceptionBreakpoint: DapExceptionBreakpoint?,
    val exceptionInfo: DapExceptionInfo?,
    val event: StoppedEventArguments,
  ) : DapThreadState()
}

data class DapExceptionInfo(val description: String?, val rawDetails: ExceptionDetails?)

enum class StackFrameType { Normal, Label }

interface DapStackFrame : DapExpressionEvaluator {
  val id: Int
  val name: String
  val source: VirtualFile?
  val startPosition: TextPosition
  val type: StackFrameType

  suspend fun CommandScope.scopes(): List<DapScope>
}

interface DapScope {
  val name: String

  suspend fun CommandScope.variables(): List<DapVariable>
}

sealed class ValueKind {
  data object Property : ValueKind()
  data object Method : ValueKind()
  data object Class : ValueKind()
  data class Other(val kind: String) : ValueKind()

  companion object {
    /**
     * Maps the protocol's kind string: the known kinds become the shared objects, and any other
     * string is kept in Other, so "data" gives Other("data"). Null stays null.
     */
    fun from(kind: String?): ValueKind? = when (kind) {
      null -> null
      "property" -> Property
      "method" -> Method
      "class" -> Class
      else -> Other(kind)
    }
  }
}

interface DapVariable {
  val name: String
  val type: String?
  val value: String
  val kind: ValueKind?
}

/** A variable with children, loaded on request. */
interface DapStructuredVariable : DapVariable {
  /**
   * The counts of named and indexed children as the adapter reports them, before any are loaded.
   */
  val namedVariables: Int
  val indexedVariables: Int

  /** Pages of children from [start]; a null filter loads every child in one page. */
  fun loadVariables(commandScope: CommandScope, filter: VariableFilter?, start: Int): Flow<DapVariablesPage>
}

/** A variable whose value the adapter gives only when asked. */
interface DapLazyVariable : DapVariable {
  suspend fun resolve(commandScope: CommandScope): DapVariable?
}

class DapVariablesPage(val variables: List<DapVariable>, val remaining: Int)

/**
 * dapValue is the filter string sent in a variables request.
 */
enum class VariableFilter(val dapValue: String) { Named("named"), Indexed("indexed") }

interface DapExpressionEvaluator {
  suspend fun CommandScope.evaluate(expression: String): DapEvaluationResult
}

/**
 * An evaluation answers either with a variable or with the adapter's error message, never both.
 */
sealed class DapEvaluationResult {
  class Success(val variable: DapVariable) : DapEvaluationResult()
  class Error(val message: String) : DapEvaluationResult()
}
