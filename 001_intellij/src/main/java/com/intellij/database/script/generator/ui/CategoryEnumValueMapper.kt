/*
 * Turns a ScriptCategory into a schema enum value, using its code as the value and its displayName
 * as the label.
 */
package com.intellij.database.script.generator.ui

import com.intellij.database.script.generator.ScriptCategory
import com.intellij.database.util.UiSchema

object CategoryEnumValueMapper : (ScriptCategory) -> UiSchema.Type.EnumValue {
  override operator fun invoke(category: ScriptCategory): UiSchema.Type.EnumValue {
    return UiSchema.Type.EnumValue(category.code, category.displayName)
  }
}
