package com.intellij.sql.database

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasObject
import com.intellij.database.model.DasTypedObject
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModArgument
import com.intellij.database.model.basic.BasicModRoutine

/** Fills objects of a model from the definitions that their SQL source gives. */
open class SqlObjectBuilderImpl {
  /** A routine gets the arguments of its definition, in order, with their types and directions. */
  open fun buildRoutine(obj: BasicModRoutine, source: DasObject) {
    // Arguments are created in source order.
    for (argument in source.getDasChildren(ObjectKind.ARGUMENT)) {
      // An argument without a type gets UNKNOWN, and one without a direction is taken as IN, the
      // SQL default.
      BasicModArgument(argument.name, obj, (argument as? DasTypedObject)?.dataType ?: DataType.UNKNOWN,
                       (argument as? DasArgument)?.argumentDirection ?: DasArgument.Direction.IN)
    }
  }
}
