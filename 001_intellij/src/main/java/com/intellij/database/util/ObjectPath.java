package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * The path of an object by names: its own name and kind, then its parent's path.
 */
public final class ObjectPath extends ObjectPart {
  private final ObjectKind myKind;
  private final ObjectPath myParent;

  private ObjectPath(@Nullable String name, boolean quoted, @NotNull ObjectKind kind, @Nullable ObjectPath parent) {
    super(name, quoted);
    myKind = kind;
    myParent = parent;
  }

  public static @NotNull ObjectPath create(@Nullable String name, @NotNull ObjectKind kind) {
    return new ObjectPath(name, false, kind, null);
  }

  public static @NotNull ObjectPath create(@Nullable String name, @NotNull ObjectKind kind, boolean quoted) {
    return new ObjectPath(name, quoted, kind, null);
  }

  /** The path of a child of this object. */
  public @NotNull ObjectPath append(@Nullable String name, @NotNull ObjectKind kind) {
    // A child made here is always unquoted.
    return new ObjectPath(name, false, kind, this);
  }

  /** The names from the outermost parent down to this object, dot-separated, e.g. "db.public.orders". */
  public @NotNull String getDisplayName() {
    // A null name shows as null.
    String name = String.valueOf(getName());
    return myParent == null ? name : myParent.getDisplayName() + "." + name;
  }

  public @NotNull ObjectKind getKind() {
    return myKind;
  }

  public @Nullable ObjectPath getParent() {
    return myParent;
  }

  /** The nearest path of the given kind: this one (unless strict) or one of its parents. */
  public @Nullable ObjectPath findParent(@NotNull ObjectKind kind, boolean strict) {
    // With strict the search starts at the parent, so this path never matches itself.
    ObjectPath p = strict ? myParent : this;
    while (p != null && p.myKind != kind) p = p.myParent;
    return p;
  }

  @Override
  public boolean equals(Object o) {
    // Quoting is part of identity, so "a" and a are different paths; parents are compared
    // recursively.
    return o instanceof ObjectPath p && myKind == p.myKind && isQuoted() == p.isQuoted() &&
           Objects.equals(getName(), p.getName()) && Objects.equals(myParent, p.myParent);
  }

  @Override
  public int hashCode() {
    // Quoting is left out of the hash; equal paths still hash alike, since they share name, kind
    // and parent.
    return Objects.hash(getName(), myKind, myParent);
  }

  /** E.g. "db/public/orders:table". */
  @Override
  public String toString() {
    return names() + ":" + myKind.code();
  }

  private String names() {
    // Quoted names keep their quotes here, e.g. "My Db"/public/orders:table.
    return (myParent == null ? "" : myParent.names() + "/") + super.toString();
  }
}
