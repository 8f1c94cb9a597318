package com.intellij.sql.refactoring.extractFunction

import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.SimpleCompositeText
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.descendants
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlRoutineDefinition
import com.intellij.util.containers.MultiMap

/** A value of the extracted code that becomes a parameter of the routine: its name, its type and the expression it takes. */
data class SqlExtractableParameterInfo(val name: String, val type: String, val expressionText: String)

/** The code to extract: where it is, its text, the values that become parameters and the type of its result. */
class SqlExtractFunctionCodeInfo(
  val project: Project,
  val dialect: SqlLanguageDialect,
  val file: PsiFile?,
  val body: String,
  val parameterInfos: List<SqlExtractableParameterInfo>,
  val returnType: String,
)

/** The routine to make of the code: its name and its parameters. */
class SqlExtractFunctionInfo(val codeInfo: SqlExtractFunctionCodeInfo, val name: String, val parameterInfos: List<SqlExtractableParameterInfo>) {
  /** A routine of the name that the file defines already, and parameters named alike, under the element they are at. */
  fun analyzeConflicts(): MultiMap<PsiElement, String> {
    val conflicts = MultiMap<PsiElement, String>()
    // Without a file there is nothing to compare with, so no conflicts are reported.
    val file = codeInfo.file ?: return conflicts
    for (routine in file.descendants().filterIsInstance<SqlRoutineDefinition>()) {
      // A name element of any other kind gives null, which never equals the new name, so that
      // routine cannot conflict.
      val routineName = when (val nameElement = routine.nameElement) {
        is SqlReferenceExpression -> nameElement.getName()
        is SqlIdentifier -> nameElement.getName()
        else -> null
      }
      // Names are compared ignoring case, so "Foo" and "FOO" count as the same routine.
      if (routineName.equals(name, ignoreCase = true)) conflicts.putValue(routine, "Routine $name is already defined")
    }
    // Grouped by lower-case name, so "a" and "A" are one parameter; for a, A, a the message reads
    // "Parameter a is given 3 times".
    for ((parameter, infos) in parameterInfos.groupBy { it.name.lowercase() }) {
      // This conflict is put under the file itself, not under a parameter element.
      if (infos.size > 1) conflicts.putValue(file, "Parameter ${infos.first().name} is given ${infos.size} times")
    }
    return conflicts
  }
}

/** Writes the routine of the extracted code. */
open class SqlExtractFunctionHelper {
  /** The CREATE FUNCTION statement: its signature and result, then for the real thing (not [forPreview]) its body. */
  open fun generateRoutine(info: SqlExtractFunctionInfo, forPreview: Boolean): CompositeText {
    // For example, name f, parameters a int and b text, and return type int give "create function
    // f(a int, b text)" then "returns int".
    val signature = "create function ${info.name}(${info.parameterInfos.joinToString(", ") { "${it.name} ${it.type}" }})\nreturns ${info.codeInfo.returnType}"
    // The preview stops after the return type; only the real text adds an "as" line and the body.
    val text = if (forPreview) signature else "$signature\nas\n${info.codeInfo.body}"
    return SimpleCompositeText(text, CompositeText.Kind.PLAIN_TEXT)
  }
}
