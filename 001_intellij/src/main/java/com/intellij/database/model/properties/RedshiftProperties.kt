package com.intellij.database.model.properties

/** Whether a Redshift table is kept in snapshots ("backup yes" or "backup no"). */
enum class RedshiftTableBackupMode { ON, OFF }

/** How the rows of a Redshift table are spread over the nodes. */
enum class RedshiftTableDistStyle { EVEN, KEY, ALL, AUTO }

/** The file format of an external table, as written after "stored as"; UNKNOWN is given by its input and output formats. */
enum class RedshiftExternalTableStorageType(val sqlDefinition: String) {
  /**
   * sqlDefinition is the lower-case word written after "stored as". UNKNOWN's is empty, because
   * such a table is described by its input and output formats instead.
   */
  PARQUET("parquet"), RCFILE("rcfile"), SEQUENCEFILE("sequencefile"), TEXTFILE("textfile"), ORC("orc"), AVRO("avro"), UNKNOWN("")
}

/** Where a database that is not the cluster's own comes from: a datashare, or a source the model does not describe. */
enum class RedshiftSharedDatabaseType { SHARED, OTHER }
