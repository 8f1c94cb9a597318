/*
 * ObjectKind keeps a registry of kinds. Each constructor call records its kind in one static
 * insertion-ordered map keyed by code, and takes the map's size at that moment as its order, so
 * the order in which the constants are declared decides how compareTo sorts them. create returns
 * the registered kind for a code and registers a new one only when the code is absent. getKind and
 * values read the same map, while the name forms are derived from the code text alone.
 */
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The kind of a database object. Each kind has a code (lower case, words joined by '-') and an
 * order: kinds that sit higher in the object tree come first.
 */
public final class ObjectKind implements Comparable<ObjectKind> {
  /**
   * Declared before the constants because static initializers run in textual order; if it came
   * after them, the first constructor call would find the map still null.
   */
  private static final Map<String, ObjectKind> ourByCode = new LinkedHashMap<>();

  /**
   * NONE gets order 0, ROOT 1, CONNECTION 2 and so on down the list, so inserting or moving a
   * constant changes the order of every kind after it.
   */
  public static final ObjectKind NONE = new ObjectKind("none");
  public static final ObjectKind ROOT = new ObjectKind("root");
  public static final ObjectKind CONNECTION = new ObjectKind("connection");
  public static final ObjectKind SCRIPT = new ObjectKind("script");
  public static final ObjectKind DATABASE = new ObjectKind("database");
  public static final ObjectKind ROLE = new ObjectKind("role");
  public static final ObjectKind CLUSTER = new ObjectKind("cluster");
  public static final ObjectKind SCHEMA = new ObjectKind("schema");
  public static final ObjectKind EXTERNAL_SCHEMA = new ObjectKind("external-schema");
  public static final ObjectKind SCHEMA_OBJECT = new ObjectKind("schema-object");
  public static final ObjectKind TABLE = new ObjectKind("table");
  public static final ObjectKind FOREIGN_TABLE = new ObjectKind("foreign-table");
  public static final ObjectKind VIEW = new ObjectKind("view");
  public static final ObjectKind MAT_VIEW = new ObjectKind("mat-view");
  public static final ObjectKind MAT_LOG = new ObjectKind("mat-log");
  public static final ObjectKind TABLE_TYPE = new ObjectKind("table-type");
  public static final ObjectKind SEQUENCE = new ObjectKind("sequence");
  public static final ObjectKind SYNONYM = new ObjectKind("synonym");
  public static final ObjectKind PACKAGE = new ObjectKind("package");
  public static final ObjectKind BODY = new ObjectKind("body");
  public static final ObjectKind ROUTINE = new ObjectKind("routine");
  public static final ObjectKind AGGREGATE = new ObjectKind("aggregate");
  public static final ObjectKind OPERATOR = new ObjectKind("operator");
  public static final ObjectKind OPERATOR_CLASS = new ObjectKind("operator-class");
  public static final ObjectKind OBJECT_TYPE = new ObjectKind("object-type");
  public static final ObjectKind ALIAS_TYPE = new ObjectKind("alias-type");
  public static final ObjectKind COLLECTION_TYPE = new ObjectKind("collection-type");
  public static final ObjectKind COLLATION = new ObjectKind("collation");
  public static final ObjectKind PARTITION_FUNCTION = new ObjectKind("partition-function");
  public static final ObjectKind VARIABLE = new ObjectKind("variable");
  public static final ObjectKind RULE = new ObjectKind("rule");
  public static final ObjectKind COLLECTION = new ObjectKind("collection");
  public static final ObjectKind JSON_DOCUMENT = new ObjectKind("json-document");
  public static final ObjectKind STRING = new ObjectKind("string");
  public static final ObjectKind LIST = new ObjectKind("list");
  public static final ObjectKind SET = new ObjectKind("set");
  public static final ObjectKind SORTED_SET = new ObjectKind("sorted-set");
  public static final ObjectKind HASH_TABLE = new ObjectKind("hash-table");
  public static final ObjectKind STREAM = new ObjectKind("stream");
  public static final ObjectKind COLUMN = new ObjectKind("column");
  public static final ObjectKind OBJECT_ATTRIBUTE = new ObjectKind("object-attribute");
  public static final ObjectKind ARGUMENT = new ObjectKind("argument");
  public static final ObjectKind KEY = new ObjectKind("key");
  public static final ObjectKind FOREIGN_KEY = new ObjectKind("foreign-key");
  public static final ObjectKind INDEX = new ObjectKind("index");
  public static final ObjectKind CHECK = new ObjectKind("check");
  public static final ObjectKind DEFAULT = new ObjectKind("default");
  public static final ObjectKind TRIGGER = new ObjectKind("trigger");
  public static final ObjectKind EVENT = new ObjectKind("event");
  public static final ObjectKind UNKNOWN_OBJECT = new ObjectKind("unknown-object");

  private final String myCode;
  private final int myOrder;

  private ObjectKind(@NotNull String code) {
    myCode = code;
    // The order is read before the put, so each new kind takes the next free number, starting from
    // 0.
    myOrder = ourByCode.size();
    ourByCode.put(code, this);
  }

  /** The kind of the code, made when no kind has it yet (the kinds of an editor's own objects). */
  public static synchronized @NotNull ObjectKind create(@NotNull String code) {
    // The lookup and the construction happen under one lock, so two threads asking for the same
    // new code get the same instance, ordered after every constant.
    ObjectKind kind = ourByCode.get(code);
    return kind != null ? kind : new ObjectKind(code);
  }

  public @NotNull String code() {
    return myCode;
  }

  /** The name of the constant, e.g. FOREIGN_KEY. */
  public @NotNull String name() {
    // For example, "foreign-key" becomes "FOREIGN_KEY"; Locale.ROOT keeps the upper-casing
    // independent of the default locale.
    return myCode.toUpperCase(Locale.ROOT).replace('-', '_');
  }

  public int getOrder() {
    return myOrder;
  }

  public @NotNull String getPresentableName() {
    return myCode.replace('-', ' ');
  }

  public @NotNull String getPluralPresentableName() {
    String name = getPresentableName();
    // For example, "index" becomes "indexes" and "hash table" becomes "hash tables".
    if (name.endsWith("x") || name.endsWith("s") || name.endsWith("ch")) return name + "es";
    // For example, "body" becomes "bodies", but "key" is excluded by the "ey" test and becomes
    // "keys" below.
    if (name.endsWith("y") && !name.endsWith("ey")) return name.substring(0, name.length() - 1) + "ies";
    return name + "s";
  }

  public static @Nullable ObjectKind getKind(@Nullable String code) {
    // Unlike create, this never registers anything; an unknown code gives null as well.
    return code == null ? null : ourByCode.get(code);
  }

  public static @NotNull Collection<ObjectKind> values() {
    // A read-only view over the live map, so kinds created later show up in it, iterated in
    // creation order, which is ascending order.
    return Collections.unmodifiableCollection(ourByCode.values());
  }

  @Override
  public int compareTo(@NotNull ObjectKind o) {
    // Compares by registration order only, so the code text plays no part and kinds from create
    // sort after all constants.
    return Integer.compare(myOrder, o.myOrder);
  }

  @Override
  public String toString() {
    return myCode;
  }
}
