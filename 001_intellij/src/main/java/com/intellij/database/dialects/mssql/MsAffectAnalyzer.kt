/*
 * Detects objects affected by MS SQL `sp_rename` calls in a script. `prepareDeterminer` supplies a
 * determiner for the search path, and it inspects each call statement whose callee name matches
 * `sp_rename` ignoring case. The first two arguments, the old and new names, are parsed into
 * qualified names. These are reported through `acceptObject` as dropped or altered, depending on
 * the optional third argument naming the object kind. Non-literal arguments, unparseable names or
 * unknown kinds end the analysis without reporting anything.
 */
package com.intellij.database.dialects.mssql

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseAffectAnalyzer
import com.intellij.database.introspection.ObjectAffectionType
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.SearchPath
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.tsql.TsqlDialect
import com.intellij.sql.psi.SqlCallStatement
import com.intellij.sql.psi.SqlStringLiteralExpression

class MsAffectAnalyzer : BaseAffectAnalyzer() {
  override fun prepareDeterminer(dbms: Dbms, searchPath: SearchPath?): Determiner {
    return MsDeterminer(searchPath)
  }

  private class MsDeterminer(searchPath: SearchPath?) : MultiDatabaseDeterminer(searchPath) {
    override fun analyzeCallStatement(statement: SqlCallStatement) {
      val name = statement.callableReference?.name
      if (name != null && name.equals("sp_rename", true)) {
        handleSpRename(statement)
      }
    }

    private fun handleSpRename(statement: SqlCallStatement) {
      val arguments = statement.arguments
      // With fewer than two arguments there is no old/new name pair, so nothing is reported.
      if (arguments.size < 2) return

      val oldNameArg = (arguments[0] as? SqlStringLiteralExpression)?.value
      val newNameArg = (arguments[1] as? SqlStringLiteralExpression)?.value
      // Only string literals can be analyzed; a variable passed as either name ends the analysis.
      if (oldNameArg == null || newNameArg == null) return

      val dialect = statement.language as? SqlLanguageDialect ?: TsqlDialect.INSTANCE
      val project = statement.getProject()

      // optional third argument: the kind of the renamed object
      val objectKindStr = if (arguments.size >= 3) {
        val objectKind = arguments[2] as? SqlStringLiteralExpression
        // Uppercasing makes the kind match case-insensitive, so 'column' selects the "COLUMN"
        // branch.
        objectKind?.value?.uppercase()
      }
      else {
        null
      }

      val dropParts: List<ScriptedName>
      val createParts: List<ScriptedName>

      // Only the null and "USERDATATYPE" cases continue to the code below; every other branch
      // returns.
      when (objectKindStr) {
        null, "USERDATATYPE" -> {
          val dropParts1 = parseQualifiedIdentifier(oldNameArg, dialect, project)
          if (dropParts1 == null) return

          dropParts = dropParts1
        }
        "DATABASE" -> {
          dropParts = parseQualifiedIdentifier(oldNameArg, dialect, project) ?: return
          // The new database name is always parsed with the T-SQL dialect, whatever dialect the
          // statement uses.
          createParts = parseQualifiedIdentifier(newNameArg, TsqlDialect.INSTANCE, project) ?: return
          if (dropParts.size == 1 && createParts.size == 1) {
            acceptObject(ObjectAffectionType.WAS_DROPPED, null, ObjectKind.DATABASE, dropParts)
            acceptObject(ObjectAffectionType.WAS_ALTERED, null, ObjectKind.DATABASE, createParts)
          }
          return
        }
        "OBJECT", "INDEX", "COLUMN" -> {
          // In this branch the old name is reported as altered and the new name is not used.
          createParts = parseQualifiedIdentifier(oldNameArg, dialect, project, 1) ?: return
          acceptObject(ObjectAffectionType.WAS_ALTERED, null, ObjectKind.SCHEMA_OBJECT, createParts)
          return
        }
        else -> return
      }

      val dropSize = dropParts.size
      if (dropSize == 0) return
      // The drop is reported before the new name is parsed, so it stays recorded even if that
      // parse fails.
      acceptObject(ObjectAffectionType.WAS_DROPPED, null, ObjectKind.SCHEMA_OBJECT, dropParts)
      createParts = parseQualifiedIdentifier(newNameArg, dialect, project) ?: return
      // The new name must parse to a single part.
      if (createParts.size != 1) return
      // The first part is replaced by the new name and the remaining old parts are kept; for
      // example, old parts [a, b, c] and new [x] give [x, b, c].
      val alteredParts = mutableListOf(createParts[0])
      if (dropSize > 1) {
        alteredParts.addAll(dropParts.subList(1, dropSize))
      }
      acceptObject(ObjectAffectionType.WAS_ALTERED, null, ObjectKind.SCHEMA_OBJECT, alteredParts)
    }
  }
}
