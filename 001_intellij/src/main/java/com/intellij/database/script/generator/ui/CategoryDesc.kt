/*
 * Exposes the script category selector of a ScriptGeneratorUI as a mutable enum setting named
 * "generate". Reading returns the selected category's code, and writing looks a code up and
 * selects that category.
 */
package com.intellij.database.script.generator.ui

import com.intellij.database.DatabaseBundle
import com.intellij.database.script.generator.ScriptCategory
import com.intellij.database.util.UiSchema

class CategoryDesc(
  private val enumType: UiSchema.Type.Enum,
  private val owner: ScriptGeneratorUI,
  displayName: String
): UiSchema.Desc("generate", displayName, "Which type of script to generate"), UiSchema.Desc.Mutable {
  override fun getType(): UiSchema.Type = enumType

  override fun getValue(): String? {
    val item = owner.categorySelector.getItem()
    return if (item == null) null else item.code
  }

  override suspend fun setValue(v: String?) {
    val item = if (v == null) null else ScriptCategory.of(v)
    // A null value, or a code that ScriptCategory.of does not resolve, throws instead of clearing
    // the selection.
    if (item != null) owner.categorySelector.model.setSelectedItem(item)
    else throw RuntimeException("Value " + v + " not found")
  }

  override fun settingMessage(): String {
    return DatabaseBundle.message("progress.title.modifying", displayName)
  }
}
