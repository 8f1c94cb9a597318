/*
 * Generates Oracle anonymous PL/SQL blocks that call a routine with placeholder arguments and
 * print its outputs. A package is not scripted itself; each of its routines is passed to
 * prepareElement instead. generateRoutine first scans the arguments for OUT, INOUT and RETURN. It
 * then writes an optional declare section, a begin section holding the call and the dbms_output
 * lines, and end.
 */
package com.intellij.database.scripting.oracle

import com.intellij.database.model.DasArgument.Direction
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.oracle.OraArgument
import com.intellij.database.model.oracle.OraPackage
import com.intellij.database.model.oracle.OraPackageRoutine
import com.intellij.database.model.oracle.OraRoutine
import com.intellij.database.model.oracle.OraSingleRoutine
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.BaseExecuteGenerator
import com.intellij.database.scripting.Operation
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/**
 * Oracle特别的可执行程序生成器
 */
class OraExecuteGenerator(context: ScriptingContext, task: ScriptingTask) : BaseExecuteGenerator(context, task) {
  override fun makeExecuteOperation(element: BasicElement, root: Operation): Operation? {
    return if (element is OraPackage) makeExecutePackage(element, root) else super.makeExecuteOperation(element, root)
  }

  private fun makeExecutePackage(element: OraPackage, root: Operation): Operation? {
    // Each package routine is prepared against the same root, and returning null means the package
    // adds no operation of its own.
    element.routines.forEach { prepareElement(it, root) }
    return null
  }

  /**
   * 生成执行 Routine 的脚本：
   * 有输出参数或返回值时在 declare 段声明变量，
   * begin 段调用该 Routine 并用 dbms_output 输出各输出参数和返回值
   */
  override fun generateRoutine(producer: AbstractCodeGenerator.ElementProducer<BasicRoutine>) {
    val routine = producer.element as OraRoutine
    // A standalone routine is called by its scoped name, and a package routine as package.routine,
    // e.g. PKG.PROC. Any other routine kind produces no script.
    val callName = when (routine) {
      is OraSingleRoutine -> currentScopeName(routine)
      is OraPackageRoutine -> "${currentScopeName(routine.`package`!!)}.${naming.nameToScript(routine.name)}"
      else -> return
    }

    val arguments = routine.arguments.toList() as List<OraArgument>
    val n = arguments.size
    var hasOut = false
    var ret: OraArgument? = null
    arguments.forEach {
      when (it.argumentDirection) {
        Direction.INOUT -> hasOut = true
        Direction.OUT -> hasOut = true
        Direction.RETURN -> ret = it
        else -> {}
      }
    }

    coding {
      // Declare is written only when a variable is needed, either for an OUT or INOUT argument or
      // for the function result.
      if (hasOut || ret != null) {
        builder.phrase("declare")
        coding(ScriptLocus.IN_STATEMENT, canBeEmpty = true) {
          arguments.forEach {//变量声明（对于有赋值需求的参数进行内容声明）
            val dir = it.argumentDirection
            val dt = it.dataType
            val typeSpec = dt.script()
            // INOUT variables get a guessed initial value, e.g. qty NUMBER := 0;. OUT variables
            // get none, and the return value goes into a variable named Result.
            if (dir == Direction.INOUT) {
              val defaultValue = dt.guessDefaultValue()
              builder.append("${naming.nameToScript(it.name)} $typeSpec := $defaultValue;")
            }
            if (dir == Direction.OUT) builder.append("${naming.nameToScript(it.name)} $typeSpec;")
            if (dir == Direction.RETURN) builder.append("Result $typeSpec;")
          }
        }
      }
      builder.phrase("begin")
      coding(ScriptLocus.IN_STATEMENT, canBeEmpty = true) {
        val defArgs = ArrayList<String>(n)//调用的参数声明
        // IN arguments receive guessed literals. INOUT and OUT arguments are bound by name to the
        // variables declared above. RETURN is not passed.
        arguments.forEach {//构造调用参数
          when (it.argumentDirection) {
            Direction.IN -> defArgs += "${naming.nameToScript(it.name)} => ${it.dataType.guessDefaultValue()}"
            Direction.INOUT -> defArgs += "${naming.nameToScript(it.name)} => ${naming.nameToScript(it.name)}"
            Direction.OUT -> defArgs += "${naming.nameToScript(it.name)} => ${naming.nameToScript(it.name)}"
            else -> {}
          }
        }

        // For a function, the call is prefixed with result :=, which assigns to the declared
        // Result variable. Otherwise null is passed as the prefix.
        val fnArgs = ret?.let { "result :=" }
        // The length counts the characters of all the name => value pairs, without separators. For
        // example, three pairs of 25 characters total 75, so each goes on its own indented line,
        // with a comma after every pair but the last.
        val needFormatCalling = defArgs.sumOf { it.length } > 60
        if (defArgs.isEmpty()) {
          builder.phrase(fnArgs, "$callName;")
        }
        else if (!needFormatCalling) {
          val joinedDefArgs = defArgs.joinToString()
          builder.phrase(fnArgs, "$callName($joinedDefArgs);")
        }
        else {
          builder.phrase(fnArgs, "$callName(")
          builder.indent {
            defArgs.forEachIndexed { index, s ->
              builder.append(if (index + 1 >= defArgs.size) s else "$s,")
            }
          }
          builder.append(");")
        }

        // Each output argument prints as name = value. The raw name is used in the label and the
        // scripted name as the value.
        arguments.forEach {//输出参数的值
          if (it.argumentDirection.isOut) {
            builder.append("dbms_output.put_line('${it.name} = '||${naming.nameToScript(it.name)});")
          }
        }
        if (ret != null) {
          builder.append("dbms_output.put_line('Result = '||Result);")
        }
      }
      builder.phrase("end;")
    }
  }

  //DataType -> 脚本值
  private fun DataType.guessDefaultValue(): String {
    // Picks a placeholder by case-insensitive prefix of the type name. For example, VARCHAR2 gives
    // '' and NUMBER with scale 2 gives 0.0. An unmatched type gives null.
    val typeName = this.typeName
    return when {
      typeName.startsWith("binary_integer", ignoreCase = true) -> "0"
      typeName.startsWith("number", ignoreCase = true) -> if (this.scale > 0) "0.0" else "0"
      typeName.startsWith("float", ignoreCase = true) -> "0.0"
      typeName.startsWith("char", ignoreCase = true) -> "''"
      typeName.startsWith("varchar", ignoreCase = true) -> "''"
      typeName.startsWith("nchar", ignoreCase = true) -> "''"
      typeName.startsWith("nvarchar", ignoreCase = true) -> "''"
      typeName.startsWith("date", ignoreCase = true) -> "sysdate"
      else -> "null"
    }
  }
}
