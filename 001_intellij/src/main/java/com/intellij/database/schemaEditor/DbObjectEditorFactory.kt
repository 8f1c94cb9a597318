package com.intellij.database.schemaEditor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId

/** Makes the editor of the objects of a model: its builder decides which models and editors each object gets. */
open class DbObjectEditorFactory(val builder: DbObjectEditorBuilder) {
  /** The title of a property's editor: its name in words, "first_row_is_header" shown as "First row is header". */
  open fun getTitle(id: ElementIdentity<*>, propertyId: BasicMetaId): String =
    propertyId.name.replace('_', ' ').replace('-', ' ').replaceFirstChar { it.uppercaseChar() }

  fun <E : BasicElement> getDisplayName(id: ElementIdentity<E>, element: E): String = builder.getDisplayName(id, element)
}
