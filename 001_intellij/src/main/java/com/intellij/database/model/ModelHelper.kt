package com.intellij.database.model

import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId

object ModelHelper {
  /** Which variant of a kind a new object is created as; [DEFAULT] is the plain one. */
  class ObjectKindVariant(val name: String)

  @JvmField val DEFAULT: ObjectKindVariant = ObjectKindVariant("default")

  /** Takes the field with the id out of [fields]. */
  @JvmStatic
  fun <F : BasicMetaField<*>> remove(fields: MutableList<F>, id: BasicMetaId) {
    /**
     * Ids match by identity, and every field with the id is removed.
     */
    fields.removeAll { it.id === id }
  }

  /** Moves the fields with the ids to [index], in the order given; the others keep their order after them. */
  @JvmStatic
  fun <F : BasicMetaField<*>> moveTo(fields: MutableList<F>, index: Int, vararg ids: BasicMetaId) {
    var at = index
    for (id in ids) {
      val i = fields.indexOfFirst { it.id === id }
      // An id with no field is skipped.
      if (i < 0) continue
      val field = fields.removeAt(i)
      // Removal ahead of the target shifts it left: [a,b,c], index 2, id a gives [b,a,c].
      fields.add(if (i < at) at - 1 else at, field)
      at = fields.indexOf(field) + 1
    }
  }
}
