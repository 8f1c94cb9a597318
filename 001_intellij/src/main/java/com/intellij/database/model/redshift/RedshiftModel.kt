package com.intellij.database.model.redshift

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.model.postgresbase.*
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.properties.RedshiftExternalTableStorageType
import com.intellij.database.model.properties.RedshiftSharedDatabaseType
import com.intellij.database.model.properties.RedshiftTableBackupMode
import com.intellij.database.model.properties.RedshiftTableDistStyle
import com.intellij.database.model.families.ModNamingIdentifyingFamily
import com.intellij.database.model.families.ModPositioningFamily
import com.intellij.database.model.postgres.PostgresModDatabase
import com.intellij.database.model.postgres.PostgresModRoot

/** The Redshift model and the kinds of its objects; the Mod classes build it in memory. */
interface RedshiftModel : BasicModel

interface RedshiftSchema : PostgresBaseSchema
interface RedshiftTable : PostgresBaseTable {
  val backupMode: RedshiftTableBackupMode
  val distStyle: RedshiftTableDistStyle
  /**
   * The list is rebuilt from the children on every access, in child order; it is never cached.
   */
  val columns: List<RedshiftTableColumn> get() = children.filterIsInstance<RedshiftTableColumn>().toList()
}
interface RedshiftTableColumn : PostgresBaseTableColumn {
  /** The compression of the column, e.g. "az64"; null for the default one. */
  val encoding: String?
  val isDistKey: Boolean
  /** The place of the column in the sort key, from 1; negative in an interleaved key, 0 when not in it. */
  val sortKeyOrder: Int

  companion object {
    /**
     * These ids are the generic column's own, so code reading BasicModTableOrViewColumn properties
     * finds the same values here.
     */
    @JvmField val STORED_TYPE: BasicMetaId = BasicModTableOrViewColumn.STORED_TYPE
    @JvmField val NOT_NULL: BasicMetaId = BasicModTableOrViewColumn.NOT_NULL
    @JvmField val DEFAULT_EXPRESSION: BasicMetaId = BasicModTableOrViewColumn.DEFAULT_EXPRESSION
    /**
     * ENCODING is Redshift's own property; getPropertyValues of the Mod column adds it.
     */
    @JvmField val ENCODING: BasicMetaId = BasicMetaId("Encoding")
  }
}
interface RedshiftView : PostgresBaseView
interface RedshiftKey : BasicKey, PostgresBaseConstraint
interface RedshiftForeignKey : BasicForeignKey, PostgresBaseConstraint
interface RedshiftRoutine : PostgresBaseRoutine
interface RedshiftUser : BasicAuxiliaryObject {
  val isCreateDb: Boolean
  val isSuperUser: Boolean
  /** -1 for no limit. */
  val connectionLimit: Long
  val validUntil: String?
  /** Settings of the user, "name to value" each. */
  val config: List<String>
}
/** A schema of an external catalog (Spectrum). */
interface RedshiftExternalSchema : BasicNamespace {
  val database: BasicElement?
  val databaseName: String?
  val iamRole: String?
  /** 1 for a data catalog, 2 for a Hive metastore. */
  val schemaKind: Int
  val region: String?
  val uri: String?
  val port: Int?
}
interface RedshiftExternalTable : BasicTable {
  val schemaName: String?
  val columns: List<RedshiftExternalTableColumn> get() = children.filterIsInstance<RedshiftExternalTableColumn>().toList()
  val storageType: RedshiftExternalTableStorageType
  val inputFormat: String?
  val outputFormat: String?
  val location: String?
  val serializationLib: String?
  /** "'name'='value'" each. */
  val serdeProperties: List<String>
  val props: List<String>
}
interface RedshiftExternalTableColumn : BasicTableColumn {
  /** The place of the column among the partition keys, from 1; 0 when it is none. */
  val partitionKeyOrder: Int

  companion object {
    @JvmField val STORED_TYPE: BasicMetaId = BasicModTableOrViewColumn.STORED_TYPE
    @JvmField val DEFAULT_EXPRESSION: BasicMetaId = BasicModTableOrViewColumn.DEFAULT_EXPRESSION
  }
}

/** A database made from a datashare of another cluster: the datashare's name, account and namespace. */
interface RedshiftSharedDatabase : BasicDatabase {
  val sharedDatabaseType: RedshiftSharedDatabaseType
  val datashareName: String?
  val datashareAccount: String?
  val datashareNamespace: String?
}

/** Whether the column is compressed as the server does by default. */
val RedshiftTableColumn.isDefaultEncoding: Boolean get() = encoding == null

/** Whether the table's sort key is interleaved (its columns' orders are negative). */
fun RedshiftTable.hasInterleavedSortKey(): Boolean = columns.any { it.sortKeyOrder < 0 }

/**
 * The root is a RedshiftModRoot, so databases created through this model get external schemas.
 */
class RedshiftModModel : BasicModModel(RedshiftModRoot()), RedshiftModel

/** A Redshift cluster: its databases, as on PostgreSQL, and its users. */
class RedshiftModRoot : PostgresModRoot() {
  /**
   * Every database of the cluster is made as a RedshiftModDatabase rather than a plain PostgreSQL
   * one.
   */
  override fun newDatabase(name: String): PostgresModDatabase = RedshiftModDatabase(name, this)

  /**
   * Users are looked up by name and built under this root with the file's private "user" kind.
   */
  val users: ModNamingIdentifyingFamily<RedshiftModUser> = ModNamingIdentifyingFamily(this, USER) { RedshiftModUser(it, this) }
}

/** A database of the cluster: as on PostgreSQL, and the external schemas it sees. */
open class RedshiftModDatabase(name: String, parent: BasicModElement?) : PostgresModDatabase(name, parent), PostgresBaseDatabase {
  /**
   * Each database keeps its own external schemas, built with this database as parent.
   */
  val externalSchemas: ModNamingIdentifyingFamily<RedshiftModExternalSchema> =
    ModNamingIdentifyingFamily(this, ObjectKind.EXTERNAL_SCHEMA) { RedshiftModExternalSchema(it, this) }
}
class RedshiftModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), RedshiftSchema
class RedshiftModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), RedshiftTable {
  /**
   * Defaults when nothing else sets them: kept in snapshots, rows spread evenly.
   */
  override var backupMode: RedshiftTableBackupMode = RedshiftTableBackupMode.ON
  override var distStyle: RedshiftTableDistStyle = RedshiftTableDistStyle.EVEN
}
class RedshiftModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), RedshiftTableColumn {
  /**
   * Defaults: the server's own compression, not a distribution key, and no place in the sort key.
   */
  override var encoding: String? = null
  override var isDistKey: Boolean = false
  override var sortKeyOrder: Int = 0

  /**
   * Pair addition replaces any ENCODING entry from the base. The key is present even when the
   * encoding is null.
   */
  override fun getPropertyValues(): Map<BasicMetaId, Any?> = super.getPropertyValues() + (RedshiftTableColumn.ENCODING to encoding)
}

/**
 * A shared database is also a RedshiftModDatabase, so it has external schemas too.
 */
class RedshiftModSharedDatabase(name: String, parent: BasicModElement?) : RedshiftModDatabase(name, parent), RedshiftSharedDatabase {
  override var sharedDatabaseType: RedshiftSharedDatabaseType = RedshiftSharedDatabaseType.SHARED
  override var datashareName: String? = null
  override var datashareAccount: String? = null
  override var datashareNamespace: String? = null
}
class RedshiftModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), RedshiftView
class RedshiftModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), RedshiftKey
class RedshiftModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), RedshiftForeignKey
class RedshiftModRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, override var originalSourceText: CharSequence?) :
  BasicModRoutine(name, parent, routineKind), RedshiftRoutine {
  override var resultsDefinition: String? = null
  override var languageName: String? = null
  /**
   * Only children that are PostgresBaseArgument count, in child order. Each call wraps them in a
   * new ListFamily.
   */
  override fun getArguments(): Family<out PostgresBaseArgument> = ListFamily(children.filterIsInstance<PostgresBaseArgument>())
}
class RedshiftModUser(name: String, parent: BasicModElement?) : BasicModElement(USER, name, parent), RedshiftUser, BasicModIdentifiedElement {
  /**
   * The id stays 0 until setObjectId is called.
   */
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  /**
   * Mutable backing fields; the interface exposes them only through the read-only is-properties
   * below.
   */
  var superUser: Boolean = false
  var createDb: Boolean = false
  override val isCreateDb: Boolean get() = createDb
  override val isSuperUser: Boolean get() = superUser
  /**
   * The default of -1 means no connection limit.
   */
  override var connectionLimit: Long = -1
  /** Null when the password does not expire. */
  override var validUntil: String? = null
  /** Session settings as "name=value". */
  override var config: List<String> = emptyList()
}
class RedshiftModExternalSchema(name: String, parent: BasicModElement?) :
  BasicModElement(ObjectKind.EXTERNAL_SCHEMA, name, parent), RedshiftExternalSchema, BasicModIdentifiedElement {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  var current: Boolean = false
  override val isCurrent: Boolean get() = current
  /** Whether the schema is shown with its objects; introspection shows the first one of a database that had none. */
  var visible: Boolean = false
  val externalTables: ModNamingIdentifyingFamily<RedshiftModExternalTable> =
    ModNamingIdentifyingFamily(this, ObjectKind.FOREIGN_TABLE) { RedshiftModExternalTable(it, this, name) }
  override var database: BasicElement? = null
  override var databaseName: String? = null
  override var iamRole: String? = null
  /**
   * Defaults to 1, a data catalog.
   */
  override var schemaKind: Int = 1
  override var region: String? = null
  override var uri: String? = null
  override var port: Int? = null
}
class RedshiftModExternalTable(name: String, parent: BasicModElement?, override var schemaName: String?) :
  BasicModElement(ObjectKind.FOREIGN_TABLE, name, parent), RedshiftExternalTable, BasicModIdentifiedElement {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  /**
   * This family replaces the children-filtering columns of the interface. A new column starts with
   * an empty name and an empty type.
   */
  override val columns: ModPositioningFamily<RedshiftModExternalTableColumn> =
    ModPositioningFamily(this, ObjectKind.COLUMN) { RedshiftModExternalTableColumn("", this, DataType("")) }
  /**
   * Defaults to parquet until set.
   */
  override var storageType: RedshiftExternalTableStorageType = RedshiftExternalTableStorageType.PARQUET
  /**
   * Writable only through setInputFormat and setOutputFormat below.
   */
  override var inputFormat: String? = null
    private set
  override var outputFormat: String? = null
    private set

  /** The formats are set by calls, as its callers set them. */
  fun setInputFormat(inputFormat: String?) {
    this.inputFormat = inputFormat
  }

  fun setOutputFormat(outputFormat: String?) {
    this.outputFormat = outputFormat
  }
  override var location: String? = null
  override var serializationLib: String? = null
  override var serdeProperties: List<String> = emptyList()
  override var props: List<String> = emptyList()
}
class RedshiftModExternalTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), RedshiftExternalTableColumn {
  /**
   * 0 means the column is not a partition key.
   */
  override var partitionKeyOrder: Int = 0
}

/**
 * A single file-private kind, shared by the users family and RedshiftModUser, so both agree on it.
 */
private val USER: ObjectKind = ObjectKind.create("user")
