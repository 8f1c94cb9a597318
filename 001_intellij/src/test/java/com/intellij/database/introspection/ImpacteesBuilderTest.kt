/*
 * With no current database or schema, the builder returns the shared empty Impactees. With current
 * namespaces shop and Public, it fills in the names a mention leaves out and merges repeated
 * mentions.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPart
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ImpacteesBuilderTest {
  @Test
  fun mentionsTakeCurrentNamespacesAndCollapse() {
    assertSame(Impactees.EMPTY, ImpacteesBuilder(null, null).build())

    val builder = ImpacteesBuilder(ObjectPart("shop", false), ObjectPart("Public", true))
    builder.include(ObjectAffectionType.WAS_CREATED, BelongingAreaKind.A_SCHEMA, ObjectKind.TABLE, "orders", false)
    // The same table given again with an explicit null schema merges with the first, so orders
    // appears only once.
    builder.include(ObjectAffectionType.WAS_CREATED, BelongingAreaKind.A_SCHEMA, ObjectKind.TABLE, "orders", false, null, false)
    builder.include(ObjectAffectionType.WAS_DROPPED, BelongingAreaKind.A_SCHEMA, ObjectKind.VIEW, "v", false, "s", false, "other", false)
    builder.include(ObjectAffectionType.WAS_ALTERED, BelongingAreaKind.A_SCHEMA, ObjectKind.VIEW, "w", false, null, true, "other", false)
    val impactees = builder.build()

    // w passes a null schema with a true flag, so it prints @ in that place instead of taking
    // Public; the true flag on Public prints as !.
    assertEquals(listOf("other/@/w:view->altered", "other/s/v:view->dropped", "shop/Public!/orders:table->created"),
                 impactees.mentions.map { it.toString() })
  }
}
