/*
 * Builds one routine in a schema from a routine query row. The retriever creates the routine and
 * fills its arguments. This code then sets the language, state number, set-returning flag and
 * volatility, spreads the comma-separated default list over the arguments, and picks the routine
 * kind. Defaults are matched from the last argument backwards, and only IN arguments use one up.
 * Sorting and removeSyncPendingChildren run last, after every argument has been processed.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.base.introspector.BaseIntrospectionFunctions
import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntroQueries.OneRoutine
import com.intellij.database.dialects.postgresbase.model.PgBaseArgument
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.types.typeName

internal class RoutineCreator(private val retriever: PgBaseIntrospector.SchemaRetriever,
                              private val schema: PgBaseSchema) : (OneRoutine) -> Unit {

  override fun invoke(r: OneRoutine) {
    val routine = retriever.createRoutine(schema, r)
    routine.languageRef = r.lang?.let { BasicNameReference.create(it) }
    routine.stateNumber = r.r_state_number
    routine.returnsSet = r.ret_set
    // When of returns null, the volatility falls back to VOLATILE.
    routine.volatilityKind = PgVolatilityKind.of(r.volatile_kind) ?: PgVolatilityKind.VOLATILE
    retriever.processArgs(r, routine.arguments, routine)
    if (r.arg_defaults != null) {
      // Splits on a comma followed by whitespace and drops trailing empty pieces.
      val defaults = Regex(",\\s+").split(r.arg_defaults!!).dropLastWhile { it.isEmpty() }.toTypedArray()
      val arguments = BaseIntrospectionFunctions.toList(routine.arguments)
      val an = arguments.size
      var k = defaults.size
      // defaults belong to the trailing IN arguments, so match them from the end
      for (i in an - 1 downTo 0) {
        val a = arguments[i] as PgBaseArgument
        if (a.argumentDirection.isIn) {
          // Example: arguments (IN a, IN b, OUT c) with defaults ["1", "2"]; c is cleared, b gets
          // "2", a gets "1", and any earlier IN arguments get null.
          if (--k >= 0) {
            a.defaultExpression = normalizeDefaultExpression(defaults[k])
          }
          else {
            a.defaultExpression = null
          }
        }
        else {
          a.defaultExpression = null
        }
      }
    }
    else {
      for (a in routine.arguments) {
        a.defaultExpression = null
      }
    }
    // Kind 'p' is checked first, then the return type name is compared case-insensitively with
    // trigger and event_trigger.
    routine.pgRoutineKind = when {
      r.kind == 'p' -> PgRoutineKind.PG_PROCEDURE
      routine.returnArgument?.dasType?.typeName?.lowercase() == "trigger" -> PgRoutineKind.PG_TRIGGER
      routine.returnArgument?.dasType?.typeName?.lowercase() == "event_trigger" -> PgRoutineKind.PG_EVENT_TRIGGER
      else -> PgRoutineKind.PG_FUNCTION
    }
    routine.arguments.sort()
    routine.arguments.removeSyncPendingChildren()
  }
}
