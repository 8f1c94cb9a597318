package com.intellij.database.scripting.postgres

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.BaseExecuteGenerator
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/**
 * Generates an anonymous PL/pgSQL block that calls a Postgres routine with placeholder arguments
 * and prints its result and out values as notices.
 */
class PostgresBaseExecuteGenerator(context: ScriptingContext, task: ScriptingTask) : BaseExecuteGenerator(context, task) {

  override fun generateRoutine(producer: AbstractCodeGenerator.ElementProducer<BasicRoutine>) {
    val routine = producer.element as PostgresBaseRoutine

    val callName = currentScopeName(routine)
    val arguments = routine.arguments.toList()
    val n = arguments.size
    // input arguments up to this index are passed positionally, the rest by name
    val lastUnnamed = arguments.indexOfLast { it.naturalName == null && it.argumentDirection.isIn }

    var outs = 0
    var ret: PostgresBaseArgument? = null

    for (argument in arguments) {
      when (argument.argumentDirection) {
        DasArgument.Direction.RETURN, DasArgument.Direction.RESULT -> ret = argument
        DasArgument.Direction.OUT, DasArgument.Direction.INOUT -> outs++
        else -> {}
      }
    }

    coding {
      builder.append("do \$\$")

      if (ret != null) {
        builder.phrase("declare")
        coding(ScriptLocus.IN_STATEMENT, true) {
          val dt = ret!!.dataType
          val returnType = when {
            // A "result" variable cannot be declared as void, so char serves as a placeholder.
            dt.typeName == "void" -> "char"
            // Table and setof results are declared as refcursor rather than spelled out as a type.
            dt.typeName.startsWith("table") -> "refcursor"
            dt.typeName.startsWith("setof") -> "refcursor"
            else -> script(dt)
          }

          builder.append("result $returnType;")
        }
      }

      builder.phrase("begin")

      coding(ScriptLocus.IN_STATEMENT, true) {
        val passing = ArrayList<String>(n)

        for ((i, a) in arguments.withIndex()) {
          if (a.argumentDirection.isIn) {
            val value = guessDefaultValue(a.dataType)
            passing += if (i <= lastUnnamed) value else ""+naming.nameToScript(a.name)+" := "+value
          }
        }

        val retClause = if (ret != null) "result :=" else null
        // Measures total argument text to pick the layout: an empty call, one line up to 60
        // characters, otherwise one argument per indented line.
        val x = passing.sumBy { it.length }
        if (x == 0) {
          builder.phrase(retClause, "$callName();")
        }
        else if (x <= 60) {
          val passingText = passing.joinToString()
          builder.phrase(retClause, "$callName($passingText);")
        }
        else {
          builder.phrase(retClause, "$callName(")

          builder.indent {
            for ((i, p) in passing.withIndex()) {
              builder.append(if (i+1 < passing.size) "$p," else p)
            }
          }

          builder.append(");")
        }

        // With two or more out parameters, "result" is read as a record and each field is printed;
        // with exactly one, the value itself is printed.
        when (outs) {
          0 -> {
            if (ret != null) builder.append("raise notice 'result = %', result;")
            else             builder.append("-- no out or result parameters")
          }
          1 -> builder.append("raise notice 'result = %', result;")

          else -> for (a in arguments) {
            if (a.argumentDirection.isOut) {
              builder.append("raise notice '${a.name} = %', result.${naming.nameToScript(a.name)};")
            }
          }
        }
      }

      builder.phrase("end\$\$;")
    }
  }

  /**
   * Matches type names by substring in this order, so "interval" yields "0" and any type with
   * "char" yields an empty string; other types get null.
   */
  fun guessDefaultValue(dt: DataType): String {
    val typeName = dt.typeName

    return when {
      typeName.contains("int", ignoreCase = true) -> "0"
      typeName.contains("float", ignoreCase = true) -> "0.0"
      typeName.contains("char", ignoreCase = true) -> "''"

      else -> "null"
    }
  }
}
