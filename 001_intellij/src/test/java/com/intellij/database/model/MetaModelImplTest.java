/*
 * Builds a meta model from parent-child kind pairs plus an alias from MAT_VIEW to VIEW. It then
 * checks the root namespace kinds, every path from a kind up to ROOT, kind lookup by code, and the
 * namespace kinds.
 */
package com.intellij.database.model;

import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.database.model.ObjectKind.*;
import static org.junit.jupiter.api.Assertions.*;

class MetaModelImplTest {
  @Test
  void answersChildKindsPathsAndAliases() {
    MetaModel meta = MetaModelImpl.builder()
      .put(ROOT, DATABASE)
      .put(DATABASE, SCHEMA)
      .put(SCHEMA, TABLE)
      .put(SCHEMA, VIEW)
      .put(TABLE, COLUMN)
      .put(VIEW, COLUMN)
      .put(SCHEMA, PACKAGE)
      .put(PACKAGE, BODY)
      .put(BODY, ROUTINE)
      .putAlias(MAT_VIEW, VIEW)
      .build();

    assertEquals(List.of(DATABASE), meta.getRootNamespaceKinds().toList());
    // COLUMN has two parents, TABLE and VIEW, so it gets one path through each, listed from the
    // child up.
    assertEquals(List.of(List.of(COLUMN, TABLE, SCHEMA, DATABASE, ROOT), List.of(COLUMN, VIEW, SCHEMA, DATABASE, ROOT)),
                 meta.getPathsToRoot(COLUMN).toList());
    assertEquals(meta.getPathsToRoot(VIEW).toList(), meta.getPathsToRoot(MAT_VIEW).toList());
    // BODY is a leaf, so routines under it are never reached
    assertTrue(meta.getPathsToRoot(ROUTINE).isEmpty());
    // Spaces around the code are ignored: the padded MAT_VIEW code resolves to VIEW, while a blank
    // code finds nothing.
    assertSame(VIEW, meta.findKind(" " + MAT_VIEW.code() + " "));
    assertNull(meta.findKind("  "));
    // Only DATABASE and SCHEMA count here, even though TABLE, VIEW, PACKAGE and BODY also have
    // children.
    assertEquals(List.of(DATABASE, SCHEMA), List.copyOf(meta.getNamespaces()));
  }
}
