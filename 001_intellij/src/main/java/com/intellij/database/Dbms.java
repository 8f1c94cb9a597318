/*
 * Defines a fixed set of database products as static constants. Each constant registers itself
 * under its upper-case name in a shared, insertion-ordered map as it is built. Lookup by name and
 * the list of all values both read that map. The family checks group related products, so callers
 * can test for a dialect family instead of naming each product. The constructor is private, so
 * these constants are the only instances, and comparing by identity is enough.
 */
package com.intellij.database;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A database product: its name, its display name and the family it belongs to.
 */
public final class Dbms {
  /**
   * This map must be declared above the constants. Static fields initialise in text order, and
   * each constructor call puts into this map, which would still be null otherwise. Insertion order
   * makes allValues list products in declaration order.
   */
  private static final Map<String, Dbms> ourByName = new LinkedHashMap<>();

  public static final Dbms UNKNOWN = new Dbms("UNKNOWN", "Unknown", Family.OTHER);
  public static final Dbms POSTGRES = new Dbms("POSTGRES", "PostgreSQL", Family.POSTGRES);
  public static final Dbms REDSHIFT = new Dbms("REDSHIFT", "Amazon Redshift", Family.POSTGRES);
  public static final Dbms GREENPLUM = new Dbms("GREENPLUM", "Greenplum", Family.POSTGRES);
  public static final Dbms MYSQL = new Dbms("MYSQL", "MySQL", Family.MYSQL);
  public static final Dbms MARIA = new Dbms("MARIA", "MariaDB", Family.MYSQL);
  public static final Dbms ORACLE = new Dbms("ORACLE", "Oracle", Family.ORACLE);
  public static final Dbms MSSQL = new Dbms("MSSQL", "Microsoft SQL Server", Family.MICROSOFT);
  public static final Dbms AZURE = new Dbms("AZURE", "Azure SQL Database", Family.MICROSOFT);
  public static final Dbms SYBASE = new Dbms("SYBASE", "Sybase ASE", Family.SYBASE);
  public static final Dbms DB2 = new Dbms("DB2", "IBM Db2", Family.DB2);
  public static final Dbms SQLITE = new Dbms("SQLITE", "SQLite", Family.OTHER);
  public static final Dbms H2 = new Dbms("H2", "H2", Family.OTHER);
  public static final Dbms HSQL = new Dbms("HSQL", "HyperSQL", Family.OTHER);
  public static final Dbms DERBY = new Dbms("DERBY", "Apache Derby", Family.OTHER);
  public static final Dbms EXASOL = new Dbms("EXASOL", "Exasol", Family.OTHER);
  public static final Dbms SNOWFLAKE = new Dbms("SNOWFLAKE", "Snowflake", Family.OTHER);
  public static final Dbms CLICKHOUSE = new Dbms("CLICKHOUSE", "ClickHouse", Family.OTHER);
  public static final Dbms CASSANDRA = new Dbms("CASSANDRA", "Apache Cassandra", Family.CASSANDRA);
  public static final Dbms MONGO = new Dbms("MONGO", "MongoDB", Family.MONGO);
  public static final Dbms REDIS = new Dbms("REDIS", "Redis", Family.OTHER);
  public static final Dbms DYNAMO = new Dbms("DYNAMO", "Amazon DynamoDB", Family.OTHER);
  public static final Dbms SPARK = new Dbms("SPARK", "Apache Spark", Family.OTHER);
  public static final Dbms HIVE = new Dbms("HIVE", "Apache Hive", Family.OTHER);

  /**
   * The enum is private, so callers ask through the is… methods. Products without a family of
   * their own share OTHER.
   */
  private enum Family { POSTGRES, MYSQL, ORACLE, MICROSOFT, SYBASE, DB2, CASSANDRA, MONGO, OTHER }

  private final String myName;
  private final String myDisplayName;
  private final Family myFamily;

  private Dbms(@NotNull String name, @NotNull String displayName, @NotNull Family family) {
    myName = name;
    myDisplayName = displayName;
    myFamily = family;
    // A second product with the same name would replace the first in lookups. The names above are
    // all distinct, so none does.
    ourByName.put(name, this);
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull String getDisplayName() {
    return myDisplayName;
  }

  public boolean isPostgres() {
    return myFamily == Family.POSTGRES;
  }

  public boolean isMysql() {
    return myFamily == Family.MYSQL;
  }

  public boolean isOracle() {
    return myFamily == Family.ORACLE;
  }

  public boolean isMicrosoft() {
    return myFamily == Family.MICROSOFT;
  }

  public boolean isSybase() {
    return myFamily == Family.SYBASE;
  }

  /** Microsoft SQL Server and Sybase ASE share the Transact-SQL language. */
  public boolean isTransactSql() {
    return myFamily == Family.MICROSOFT || myFamily == Family.SYBASE;
  }

  public boolean isDb2() {
    return myFamily == Family.DB2;
  }

  /**
   * This is checked by identity, since this product shares the OTHER family with many others.
   * isHive works the same way.
   */
  public boolean isClickHouse() {
    return this == CLICKHOUSE;
  }

  public boolean isHive() {
    return this == HIVE;
  }

  public boolean isCassandra() {
    return myFamily == Family.CASSANDRA;
  }

  public boolean isMongo() {
    return myFamily == Family.MONGO;
  }

  /**
   * Identity is equality here, since only the constants above exist.
   */
  public boolean is(@NotNull Dbms dbms) {
    return this == dbms;
  }

  /** The case of the name does not matter; an unknown name gives null. */
  public static @Nullable Dbms byName(@Nullable String name) {
    // The name is upper-cased with the root locale, so the lookup does not depend on the default
    // locale. For example, "mysql" becomes "MYSQL" and finds MYSQL, while null or "foo" gives
    // null.
    return name == null ? null : ourByName.get(name.toUpperCase(Locale.ROOT));
  }

  public static @NotNull Collection<Dbms> allValues() {
    // The result is a read-only view of the map's values, not a copy.
    return Collections.unmodifiableCollection(ourByName.values());
  }

  @Override
  public String toString() {
    // Returns the constant's name, so byName(toString()) gives the same product back.
    return myName;
  }
}
