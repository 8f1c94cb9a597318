package com.intellij.database.model;

import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.openapi.util.Couple;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

/**
 * Which object kinds may sit under which parent kind in the models of one database product.
 */
public interface MetaModel {
  /** Every (parent kind, child kind) couple. */
  @NotNull Set<Couple<ObjectKind>> getKindCouples();

  /** The kinds that sit directly under ROOT. */
  @NotNull JBIterable<ObjectKind> getRootNamespaceKinds();

  /** The SCHEMA and DATABASE kinds this model has. */
  @NotNull Set<ObjectKind> getNamespaces();

  /** Each path starts at the kind itself and ends at ROOT. */
  @NotNull JBIterable<List<ObjectKind>> getPathsToRoot(@NotNull ObjectKind kind);

  @Nullable ObjectKind findKind(@Nullable String kindCode);

  @NotNull ObjectKind unaliased(@NotNull ObjectKind kind);

  /** The meta object of the kind: one when the model has the kind, none otherwise. */
  default @NotNull JBIterable<BasicMetaObject<?>> findMetaObjects(@NotNull ObjectKind kind) {
    // ROOT always counts; any other kind counts only when some couple holds it as parent or child.
    // This scans all couples on every call.
    boolean known = kind == ObjectKind.ROOT || getKindCouples().stream().anyMatch(c -> c.first == kind || c.second == kind);
    // Empty, never null, for a kind the model does not have.
    return known ? JBIterable.<BasicMetaObject<?>>of(new BasicMetaObject<>(this, kind)) : JBIterable.empty();
  }
}
