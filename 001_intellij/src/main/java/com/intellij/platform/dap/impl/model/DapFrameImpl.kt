/*
 * Wraps the adapter's stack frames, scopes and variables in the DAP model and fetches their
 * children on demand. A frame asks for its scopes, a scope for its variables, and a structured
 * variable for its children. Each request goes by a variablesReference through the shared
 * loadVariables function in the caller's CommandScope. DapVariableBase.create picks the kind of
 * each variable. Indexed children arrive as a flow of pages of at most VARIABLES_PAGE_SIZE.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.dap.CommandScope
import com.intellij.platform.dap.DapLazyVariable
import com.intellij.platform.dap.DapScope
import com.intellij.platform.dap.DapStackFrame
import com.intellij.platform.dap.DapStructuredVariable
import com.intellij.platform.dap.DapThread
import com.intellij.platform.dap.DapVariable
import com.intellij.platform.dap.DapVariablesPage
import com.intellij.platform.dap.StackFrameType
import com.intellij.platform.dap.TextPosition
import com.intellij.platform.dap.ValueKind
import com.intellij.platform.dap.VariableFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackFramePresentationHint
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesArgumentsFilter

/** Indexed children are asked for in pages of this size. */
private const val VARIABLES_PAGE_SIZE = 100

/**
 * A stack frame the adapter reported; its source is the local file of the frame's source path, if there is one.
 */
internal class DapFrameImpl private constructor(
  val thread: DapThread,
  override val id: Int,
  override val name: String,
  override val source: VirtualFile?,
  override val startPosition: TextPosition,
  override val type: StackFrameType,
) : DapStackFrame {
  private val evaluator = DapExpressionEvaluatorImpl(this)

  override suspend fun CommandScope.evaluate(expression: String) = with(evaluator) { evaluate(expression) }

  /**
   * Asks the adapter every time; nothing is cached.
   */
  override suspend fun CommandScope.scopes(): List<DapScope> =
    server.scopes(ScopesArguments().also { it.frameId = id }).await().scopes.map { DapScopeImpl(it.name, it.variablesReference) }

  /**
   * Compares id, name, source and position, but not thread or type. hashCode uses the id alone,
   * which agrees with this because equal frames share an id.
   */
  override fun equals(other: Any?): Boolean =
    other is DapFrameImpl && id == other.id && name == other.name && source == other.source && startPosition == other.startPosition

  override fun hashCode(): Int = id

  companion object {
    /**
     * A frame whose source has no path, or a path with no local file, gets a null source, and
     * findHitBreakpoints then matches nothing.
     */
    fun create(thread: DapThread, frame: StackFrame): DapStackFrame = DapFrameImpl(
      thread,
      frame.id,
      frame.name,
      frame.source?.path?.let { LocalFileSystem.getInstance().findFileByPath(it) },
      TextPosition(frame.line, frame.column),
      if (frame.presentationHint == StackFramePresentationHint.LABEL) StackFrameType.Label else StackFrameType.Normal,
    )
  }
}

private class DapScopeImpl(override val name: String, private val variablesReference: Int) : DapScope {
  /**
   * A scope's variables come in one request, with no filter and no paging.
   */
  override suspend fun CommandScope.variables(): List<DapVariable> = loadVariables(this, variablesReference, null, null, null)
}

/**
 * Each variable returned is built with a null parent, even when it is loaded as a child of another
 * variable.
 */
private suspend fun loadVariables(commandScope: CommandScope, reference: Int, filter: VariableFilter?, start: Int?, count: Int?): List<DapVariable> =
  commandScope.server.variables(VariablesArguments().also {
    it.variablesReference = reference
    // A null filter asks for all children; any filter other than Named is sent as indexed.
    it.filter = filter?.let { f -> if (f == VariableFilter.Named) VariablesArgumentsFilter.NAMED else VariablesArgumentsFilter.INDEXED }
    it.start = start
    it.count = count
  }).await().variables.map { DapVariableBase.create(it, null) }

/**
 * A variable of the adapter; which kind is chosen by [create] from its presentation hint and reference.
 */
internal open class DapVariableBase(protected val variable: Variable, val parent: DapVariable?) : DapVariable {
  override val name: String get() = variable.name
  override val type: String? get() = variable.type
  override val value: String get() = variable.value
  override val kind: ValueKind? get() = ValueKind.from(variable.presentationHint?.kind)

  private class Structured(variable: Variable, parent: DapVariable?) : DapVariableBase(variable, parent), DapStructuredVariable {
    // A count the adapter omits becomes 0, and an indexed count of 0 loads no indexed pages.
    override val namedVariables: Int get() = variable.namedVariables ?: 0
    override val indexedVariables: Int get() = variable.indexedVariables ?: 0

    override fun loadVariables(commandScope: CommandScope, filter: VariableFilter?, start: Int): Flow<DapVariablesPage> = flow {
      // Named or unfiltered children come in one page that reports 0 remaining; start is not used
      // here.
      if (filter != VariableFilter.Indexed) {
        emit(DapVariablesPage(loadVariables(commandScope, variable.variablesReference, filter, null, null), 0))
        return@flow
      }
      var next = start
      // Example: 250 indexed children from start 0 are requested at offsets 0, 100 and 200 with
      // counts 100, 100 and 50, and the pages report 150, 50 and 0 remaining. A start at or past
      // the count emits nothing.
      while (next < indexedVariables) {
        val count = minOf(VARIABLES_PAGE_SIZE, indexedVariables - next)
        val page = loadVariables(commandScope, variable.variablesReference, filter, next, count)
        next += count
        emit(DapVariablesPage(page, indexedVariables - next))
      }
    }
  }

  /** The value comes as the only child of the variable's reference. */
  private class Lazy(variable: Variable, parent: DapVariable?) : DapVariableBase(variable, parent), DapLazyVariable {
    override suspend fun resolve(commandScope: CommandScope): DapVariable? {
      // Null when the reference returns no children.
      val resolved = loadVariables(commandScope, variable.variablesReference, null, null, null).firstOrNull() as? DapVariableBase ?: return null
      // The child's own Variable object is renamed to this variable's name and wrapped again, so a
      // child that is itself lazy or structured keeps that kind.
      return create(resolved.variable.also { it.name = name }, parent)
    }
  }

  companion object {
    fun create(variable: Variable, parent: DapVariable?): DapVariable = when {
      // Lazy is checked first, so the lazy hint wins over structured. A reference of 0 or less
      // means no children, which gives a plain variable.
      variable.presentationHint?.lazy == true && variable.variablesReference > 0 -> Lazy(variable, parent)
      variable.variablesReference > 0 -> Structured(variable, parent)
      else -> DapVariableBase(variable, parent)
    }
  }
}
