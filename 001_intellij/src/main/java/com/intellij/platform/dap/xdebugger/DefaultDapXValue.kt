/*
 * Adapts a DAP variable to the debugger's value tree. computePresentation shows the type, value
 * and icon, and marks structured variables as expandable. computeChildren submits a command that
 * loads children; when indexed children exist, named ones go into a "properties" group and indexed
 * ones arrive in batches on demand. Lazy variables get an evaluator that resolves them, replaces
 * the stored variable and redraws the node. Children are built by the factory, so nested nodes
 * follow the same path.
 */
package com.intellij.platform.dap.xdebugger

import com.intellij.icons.AllIcons
import com.intellij.platform.dap.DapBundle
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapLazyVariable
import com.intellij.platform.dap.DapStructuredVariable
import com.intellij.platform.dap.DapVariable
import com.intellij.platform.dap.ValueKind
import com.intellij.platform.dap.VariableFilter
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XFullValueEvaluator
import com.intellij.xdebugger.frame.XNamedValue
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.XValueGroup
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.frame.XValuePlace
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.CancellationException
import javax.swing.Icon

/**
 * Default [XValue] implementation that uses DAP variables.
 */
@ApiStatus.Experimental
class DefaultDapXValue(
  val factory: DapXDebuggerPresentationFactory,
  val commandProcessor: DapCommandProcessor,
  var variable: DapVariable,
  val icon: javax.swing.Icon? = null,
) : XNamedValue(variable.name) {
  override fun computePresentation(node: XValueNode, place: XValuePlace) {
    // A local copy lets smart casts work, since the field is var and lazy resolution may replace
    // it.
    val variable = variable
    node.setPresentation(
      icon ?: variable.getDefaultIcon(),
      variable.type, variable.value,
      variable is DapStructuredVariable
    )

    // The popup is off because resolution redraws this node in place instead.
    if (variable is DapLazyVariable) {
      node.setFullValueEvaluator(LazyVariableEvaluator(node, place).setShowValuePopup(false))
    }
  }

  override fun computeChildren(node: XCompositeNode) {
    val variable = variable

    // Only structured variables have children; any other variable finishes with an empty, final
    // list.
    if (variable !is DapStructuredVariable) {
      node.addChildren(XValueChildrenList.EMPTY, true)
      return
    }

    commandProcessor.submitCommand { commandScope ->
      try {
        // With no indexed children, one unfiltered request returns everything; for example, an
        // object with 3 fields gets one batch marked last.
        if (variable.indexedVariables == 0) {
          // Just load all variables.
          val response = variable.loadVariables(commandScope, filter = null, start = 0).first()
          node.addChildren(toXValueChildrenList(response.variables), true)
          return@submitCommand
        } else {
          // Split variables into subgroups:
          // First, the group "properties" with all named variables (not indexed).
          // Then the indexed variables, added batch by batch on demand.
          val properties = variable.loadVariables(commandScope, VariableFilter.Named, start = 0).first()
          val propertiesVariables = properties.variables

          // The named children are captured here and listed when the group is expanded, without
          // another request.
          val group = object : XValueGroup("properties") {
            override fun getIcon(): Icon = AllIcons.Nodes.Property

            override fun computeChildren(node: XCompositeNode) {
              node.addChildren(toXValueChildrenList(propertiesVariables), true)
            }
          }

          node.addChildren(XValueChildrenList.topGroups(listOf(group)), true)

          // Each response is one batch, and remaining counts the indexed entries not yet sent.
          // With remaining 50, the node stays open and shows a "too many children" link. The flow
          // then suspends on the deferred until that link is used, so the next batch is fetched
          // only on request.
          variable.loadVariables(commandScope, VariableFilter.Indexed, start = 0).collect { response ->
            val hasMore = response.remaining > 0
            node.addChildren(toXValueChildrenList(response.variables), !hasMore)
            if (hasMore) {
              val deferred = CompletableDeferred<Unit>()
              node.tooManyChildren(response.remaining) { deferred.complete(Unit) }
              deferred.await()
            }
          }
        }
      }
      catch (e: CancellationException) {
        // Rethrown so a cancelled command ends its coroutine instead of showing an error message.
        throw e
      }
      catch (e: Exception) {
        node.setErrorMessage(DapBundle.message("error.message.failed.to.compute.children"))
      }
    }
  }

  private inner class LazyVariableEvaluator(val node: XValueNode, val place: XValuePlace) : XFullValueEvaluator() {
    override fun startEvaluation(callback: XFullValueEvaluationCallback) {
      commandProcessor.submitCommand { scope ->
        try {
          // This reads the current field, not a copy. A null result ends the command without
          // calling the callback.
          val variable = (this@DefaultDapXValue.variable as DapLazyVariable).resolve(scope) ?: return@submitCommand
          // An obsolete callback means the result is no longer wanted, so neither the field nor
          // the node changes.
          if (!callback.isObsolete) {
            // The field is set first so that computePresentation draws the resolved value and
            // decides again whether to attach an evaluator.
            this@DefaultDapXValue.variable = variable
            computePresentation(node, place)
            callback.evaluated(variable.value)
          }
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: Exception) {
          callback.errorOccurred(DapBundle.message("error.message.failed.to.compute.full.value"))
        }
      }
    }
  }

  private fun toXValueChildrenList(children: List<DapVariable>): XValueChildrenList {
    if (children.isEmpty()) {
      return XValueChildrenList.EMPTY
    }

    return XValueChildrenList().apply {
      for (child in children) {
        add(factory.createValue(commandProcessor, child))
      }
    }
  }

  /**
   * Kind checks come first, so a structured variable of kind Property gets the field icon. Among
   * other structured variables, any indexed child selects the array icon.
   */
  fun DapVariable.getDefaultIcon(): javax.swing.Icon? {
    return when {
      kind is ValueKind.Method -> AllIcons.Nodes.Lambda
      kind is ValueKind.Class -> AllIcons.Nodes.Class
      kind is ValueKind.Property -> AllIcons.Nodes.Field
      this is DapStructuredVariable -> {
        if (indexedVariables > 0) {
          AllIcons.Debugger.Db_array
        } else {
          AllIcons.Debugger.Value
        }
      }
      else -> AllIcons.Debugger.Db_primitive
    }
  }
}
