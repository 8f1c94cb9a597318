/*
 * Builds Derby CREATE scripts. createProducer picks a Derby-specific producer by element type and
 * hands any other element to the base generator. The routine producer splits on routine kind,
 * lists only non-return arguments as parameters, and writes a "???" placeholder with a hint
 * wherever the model gives no value. Its indented clauses sit in try/finally so every indent is
 * matched by an unindent.
 */
package com.intellij.database.scripting.derby

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.derby.DerbyArgument
import com.intellij.database.model.derby.DerbyRole
import com.intellij.database.model.derby.DerbyRoutine
import com.intellij.database.model.derby.DerbyTableColumn
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.phrase
import com.intellij.util.containers.JBIterable

class DerbyCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task) {
  /**
   * Only table columns, routines and roles get Derby producers; every other element type falls
   * through to the base implementation.
   */
  override fun createProducer(element: BasicElement): CreateProducer<*> = with(element) {
    when (this) {
      is DerbyTableColumn -> DerbyCreateTableColumn(this)
      is DerbyRoutine -> DerbyCreateRoutine(this)
      is DerbyRole -> DerbyCreateRole(this)
      else -> super.createProducer(this)
    }
  }

  private inner class DerbyCreateTableColumn(element: BasicLikeColumn) : CreateLikeColumn(element) {
    /**
     * Returning true is the only change from the base column producer.
     */
    override fun appendColumnWord() = true
  }

  inner class DerbyCreateRole(element: DerbyRole) : CreateProducer<DerbyRole>(element) {
    override fun produce() {
      coding {
        builder.phrase("create role", element.currentScopeName())
      }
    }
  }

  inner class DerbyCreateRoutine(element: DerbyRoutine) : CreateProducer<DerbyRoutine>(element) {
    override fun produce() {
      // Any kind other than FUNCTION, procedures included, is scripted as a procedure.
      if (element.routineKind == DasRoutine.Kind.FUNCTION) {
        produceFunction()
      }
      else {
        produceProcedure()
      }
    }

    private fun produceFunction() {
      // joinToString uses its default ", " separator, and the !! insists that phrase gives a
      // non-null string for each argument.
      val params = args().joinToString { a ->
        phrase(a.realName?.nameToScript(), a.dataType.script())!!
      }

      coding {
        builder.phrase("create function", "${element.currentScopeName()}($params)")
        builder.indent()
        // The finally keeps the indent paired with an unindent even if a script call throws.
        try {
          builder.append("returns ", eoln = false)
          val returnType = element.returnArgument?.dataType?.script()
          // With no return argument, or no scriptable type, "???" is written with the hint
          // "unknown return type".
          if (returnType == null) {
            builder.append("???", eoln = true, hint = "unknown return type")
          }
          else {
            builder.append(returnType, eoln = true)
          }
          builder.append("external name ", eoln = false)
          // The external name is always written as a "???" placeholder.
          builder.append("???", hint = "unknown external name")
        }
        finally {
          builder.unindent()
        }
      }
    }

    private fun produceProcedure() {
      val params = args().joinToString { a ->
        phrase(a.argumentDirection.script(), a.realName?.nameToScript(), a.dataType.script())!!
      }

      coding {
        builder.phrase("create procedure",
                       "${element.currentScopeName()}($params)")
        builder.indent()
        try {
          builder.append("external name ", eoln = false)
          builder.append("???", hint = "unknown external name")
        }
        finally {
          builder.unindent()
        }
      }
    }

    /**
     * Only INOUT and OUT map to a keyword, and every other direction, IN included, maps to null.
     */
    fun DasArgument.Direction.script(): String? = when (this) {
      DasArgument.Direction.INOUT -> "inout"
      DasArgument.Direction.OUT -> "out"
      else -> null
    }

    // Arguments without the return/result ones
    private fun args(): JBIterable<out DerbyArgument> =
      element.arguments.jbi().filter { !it.argumentDirection.isReturnOrResult }
  }
}
