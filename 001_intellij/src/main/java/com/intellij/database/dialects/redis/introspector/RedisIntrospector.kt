/*
 * Builds the Redis database model: it reads the key filter and scan count options, detects the
 * server mode and loaded modules, creates one schema per logical database, and then fills each
 * schema with keys grouped by type. init runs first and stores the options.
 * initConnectionRelatedState then sets the version parameters and queries server, module and, when
 * needed, cluster slot information. introspectNamespacesInTran creates the schemas, and
 * introspectSchemasAuto runs a RedisSchemaRetriever for each one. The retriever switches the
 * connection to that database, runs cursor-based key scans per family, and removes keys that were
 * not found again. The fields keyPattern, scanCount, mode, modules and clusterNodes are filled
 * before any schema is retrieved and are only read afterwards.
 */
package com.intellij.database.dialects.redis.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DbOptionProvider
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.url.HostPort
import com.intellij.database.dialects.base.introspector.BaseIntrospectionFunctions
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.BaseNativeIntrospector
import com.intellij.database.dialects.base.introspector.BaseSingleDatabaseIntrospector
import com.intellij.database.dialects.redis.RedisDbms
import com.intellij.database.dialects.redis.RedisDefaultKeyFilterOption
import com.intellij.database.dialects.redis.RedisScanCountOption
import com.intellij.database.dialects.redis.model.RedisKey
import com.intellij.database.dialects.redis.model.RedisRoot
import com.intellij.database.dialects.redis.model.RedisSchema
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DasObject
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PerObjectVersion
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.families.ModNamingFamily
import com.intellij.database.remote.jdba.exceptions.DBFetchingException
import com.intellij.database.remote.jdba.exceptions.DBSchemaAccessDeniedException
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil
import com.intellij.database.util.TreePattern
import com.intellij.database.util.Version
import com.intellij.util.text.nullize
import java.sql.SQLException
import java.util.regex.Pattern

/**
 * Single-database introspector whose schemas are Redis logical databases, each holding key
 * families such as string, list, set, hash, stream and JSON keys.
 */
class RedisIntrospector(context: DBIntrospectionContext, modelFactory: ModelFactory) :
    BaseSingleDatabaseIntrospector<RedisRoot, RedisSchema>(context, DefaultNature, RedisDbms.REDIS, modelFactory) {

    /**
     * Accepts every server version, takes per-kind model versions from VERSION, and turns off
     * outdated checks for all elements.
     */
    class Factory : DBIntrospector.Factory {
        object VERSION : PerObjectVersion()

        override fun isSupported(version: Version) = true

        override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector =
            RedisIntrospector(context, modelFactory)

        override fun getVersion(kind: ObjectKind): Int = VERSION[kind]

        override fun isOutdatedCheckSupported(e: BasicElement?): Boolean = false
    }

    /**
     * Without server objects or fragment introspection, each refresh introspects the selected
     * schemas as a whole.
     */
    private object DefaultNature : BaseIntrospector.Nature {
        override val supportServerObjects: Boolean = false
        override val supportFragmentIntrospection: Boolean = false
        override val supportFragmentKinds: Set<ObjectKind> = emptySet()
    }

    private enum class Mode {
        STANDALONE,
        CLUSTER,
        SENTINEL,
    }

    /**
     * Gates each mode on the driver version. Sentinel requires INFINITY, so it is never accepted,
     * and cluster needs driver 1.4 or later. For example, with driver 1.3 a cluster server yields
     * a null mode and is handled like standalone.
     */
    private fun isSupported(candidate: Mode): Boolean {
        val supportedSinceDriverVersion = when (candidate) {
            Mode.STANDALONE -> Version.ZERO
            Mode.CLUSTER -> Version.of(1, 4)
            Mode.SENTINEL -> Version.INFINITY
        }
        return driverVersion.isOrGreater(supportedSinceDriverVersion)
    }

    /**
     * Null when the option is blank or equals the default filter, so scans then run without a user
     * pattern.
     */
    private var keyPattern: String? = null
    private var scanCount: Long? = null
    private var mode: Mode? = null
    private var modules = emptySet<ObjectKind>()
    /**
     * Servers from major version 6 can filter a scan by key type, which allows one scan per typed
     * family; older servers get a single untyped scan.
     */
    private val supportsKeysScanWithType get() = serverVersion.isOrGreater(6)
    /**
     * In cluster mode, a pattern that is not pinned to one hash slot may match keys on any master,
     * so every master in clusterNodes must be scanned.
     */
    private val requiresAllClusterNodesIntrospection get() = mode == Mode.CLUSTER && !isClusterCompliantKeyPattern(keyPattern)
    private var clusterNodes = listOf<HostPort>()

    // A pattern with a non-empty {hash tag} maps to a single cluster slot
    private fun isClusterCompliantKeyPattern(pattern: String?): Boolean {
        // Examples: "user:{42}:*" gives true; "{}x" gives false because the closing brace comes
        // right after the opening one; "a{b" gives false because no closing brace follows; null
        // gives false.
        if (pattern == null) return false
        val hashTagStart = pattern.indexOf("{")
        return if (hashTagStart != -1) {
            val hashTagEnd = pattern.indexOf("}", startIndex = hashTagStart + 1)
            if (hashTagEnd != -1)
                hashTagEnd != hashTagStart + 1
            else false
        } else false
    }

    override fun init(
        model: BasicModModel?,
        dataSource: LocalDataSource,
        introspectionScope: TreePattern?
    ): BasicModModel {
        // The value is trimmed, a blank result becomes null, and a value equal to the default
        // filter is also dropped; this also feeds the cluster decision in
        // requiresAllClusterNodesIntrospection.
        keyPattern = DbOptionProvider.getOptionValue(dataSource, RedisDefaultKeyFilterOption::class.java)?.trim()?.nullize()
            ?.takeIf { it != RedisDefaultKeyFilterOption.getDefault() }
        scanCount = DbOptionProvider.getOptionValue(dataSource, RedisScanCountOption::class.java)
        return super.init(model, dataSource, introspectionScope)
    }

    /**
     * super runs first so that serverVersion and the connection are ready before the version
     * parameters and server queries use them.
     */
    override fun initConnectionRelatedState() {
        super.initConnectionRelatedState()
        initVersionParameters()
        initServerConfiguration()
    }

    private fun initVersionParameters() {
        // Records in parametersMap how serverVersion compares with major versions 5, 6 and 7, so
        // later queries can be chosen by version.
        BaseIntrospectionFunctions.setMajorVersionParameters(serverVersion, 5, parametersMap)
        BaseIntrospectionFunctions.setMajorVersionParameters(serverVersion, 6, parametersMap)
        BaseIntrospectionFunctions.setMajorVersionParameters(serverVersion, 7, parametersMap)
    }

    private fun initServerConfiguration() {
        // mode must be set before requiresAllClusterNodesIntrospection is read below, because that
        // getter depends on it; each query runs in its own transaction.
        val serverInfo = inTransaction { tran -> RedisIntroQueries.retrieveServerInfo(tran) }
        mode = extractMode(serverInfo)
        val modulesInfo = inTransaction { tran -> RedisIntroQueries.retrieveModulesInfo(tran) }
        modules = extractModules(modulesInfo)
        if (requiresAllClusterNodesIntrospection) {
            val slotsInfos = inTransaction { tran -> RedisIntroQueries.retrieveSlotsInfo(tran) }
            // Each slot range entry contributes its master node, and the scans later target these
            // nodes.
            clusterNodes = slotsInfos.map { slotsInfo -> extractMasterNode(slotsInfo) }
        }
    }

    private fun extractMode(serverInfo: RedisIntroQueries.ServerInfo): Mode? {
        // Takes the value after "redis_mode:" in the server info text. An unknown name or a mode
        // the driver does not support gives null.
        val pattern = Pattern.compile("redis_mode:(.+)")
        val matcher = pattern.matcher(serverInfo.value)

        return if (matcher.find()) {
            val value = matcher.group(1)
            value
                .let {
                    when (it) {
                        "standalone" -> Mode.STANDALONE
                        "cluster" -> Mode.CLUSTER
                        "sentinel" -> Mode.SENTINEL
                        else -> null
                    }
                }
                ?.takeIf { isSupported(it) }
        }
        else null
    }

    private fun extractModules(modulesInfo: RedisIntroQueries.ModulesInfo): Set<ObjectKind> {
        // Collects every "module:name=" entry, but only ReJSON maps to a kind. With an empty
        // result, JSON document scans are skipped while that family is still cleared of stale
        // keys.
        val pattern = Pattern.compile("module:name=([^,]+)")
        val matcher = pattern.matcher(modulesInfo.value)
        val modules = mutableSetOf<ObjectKind>()

        while (matcher.find()) {
            when (matcher.group(1)) {
                "ReJSON" -> modules.add(ObjectKind.JSON_DOCUMENT)
            }
        }
        return modules
    }

    private fun extractMasterNode(slotsInfo: RedisIntroQueries.SlotsInfo): HostPort {
        // Expects index 2 of a slot entry to be the master as a list whose first two items are a
        // host String and a port Long. Any other shape throws DBFetchingException during
        // connection setup.
        val masterNodeInfo = slotsInfo.value.getOrNull(2) as? List<*>
        val masterNodeHost = masterNodeInfo?.getOrNull(0) as? String
        val masterNodePort = masterNodeInfo?.getOrNull(1) as? Long
        return if (masterNodeHost != null && masterNodePort != null) {
            HostPort(masterNodeHost, masterNodePort.toInt())
        } else throw DBFetchingException("Failed to process cluster slots information", null)
    }

    /**
     * Reads the connection's selected schema on every call, so the result follows any switch made
     * by withCorrectSearchPath.
     */
    private fun isCurrentSchema(name: String?) = name == schema

    /**
     * Proxies the remote connection's selected database and returns null when there is no
     * connection; setting it changes which database later queries on that connection use.
     */
    private var schema: String?
        get() = JdbcNativeUtil.computeSafe {
            dbConnection?.remoteConnection?.schema
        }
        set(name) = JdbcNativeUtil.performSafe {
            dbConnection?.let { it.remoteConnection.setSchema(name) }
        }

    /**
     * Each schema is retrieved inside its own handleErrors block, labelled with the schema name.
     */
    override fun introspectSchemasAuto(tran: DBTransaction, schemas: List<RedisSchema>, whole: Boolean) {
        for (schema in schemas) {
            handleErrors("Introspect schema ${schema.name}") {
                val retriever = createSchemaRetriever(tran, schema)
                retriever.process()
            }
        }
    }

    override fun retrieveAndApplySchemas() {
        inTransactionUnit {
            introspectNamespacesInTran(it)
        }
    }

    override fun introspectNamespacesInTran(tran: DBTransaction) {
        // In cluster mode only database 0 is used, so a single schema named "0" is created without
        // querying the server.
        if (mode == Mode.CLUSTER) {
            applyClusterSchema()
            return
        }

        // The database count is preferred. For example, "16" gives schemas "0" to "15". If the
        // count is missing or not numeric, keyspace info is used, and it lists only databases that
        // hold keys.
        val dbCountInfo = JdbcNativeUtil.computeSafe { RedisIntroQueries.retrieveDbCount(tran) }
        if (applySchemas(dbCountInfo)) return

        val keyspaceInfo = RedisIntroQueries.retrieveKeyspaceInfo(tran)
        applySchemas(keyspaceInfo)
    }

    private fun applyClusterSchema() {
        applySchemas(listOf(0)) { it.toString() }
    }

    private fun applySchemas(dbCountInfo: RedisIntroQueries.DbCountInfo?): Boolean {
        if (dbCountInfo == null) return false

        // A non-numeric count returns false so the caller falls back to keyspace info.
        val dbCount = dbCountInfo.value.toIntOrNull()
        if (dbCount != null) {
            val dbs = (0 until dbCount).toList()
            applySchemas(dbs) { it.toString() }
            return true
        }
        return false
    }

    private fun applySchemas(keyspaceInfo: RedisIntroQueries.KeyspaceInfo) {
        // For example, lines "db0:keys=3,expires=0" and "db3:keys=1,expires=0" give schemas "0"
        // and "3".
        val pattern = Pattern.compile("db(\\d+):")
        val matcher = pattern.matcher(keyspaceInfo.value)
        val dbs = arrayListOf<String>()
        while (matcher.find()) {
            val s = matcher.group(1)
            dbs.add(s)
        }
        applySchemas(dbs) { it }
    }

    private fun <T> applySchemas(dbs: List<T>, nameGetter: (T) -> String) {
        // Applies the named schemas to the root and marks as current the one matching the
        // connection's selected database.
        inModel { r: RedisRoot ->
            r.schemas.applySchemasNamed(dbs, nameGetter) {
                isCurrent = isCurrentSchema(name)
            }
        }
    }

    /**
     * Anonymous subclass with no overrides, so database-level retrieval keeps the base behaviour.
     */
    override fun createDatabaseRetriever(transaction: DBTransaction, database: RedisRoot):
            AbstractDatabaseRetriever<RedisRoot> = object : AbstractDatabaseRetriever<RedisRoot>(transaction, database) {}

    override fun createSchemaRetriever(transaction: DBTransaction, schema: RedisSchema):
            AbstractSchemaRetriever<RedisSchema> = RedisSchemaRetriever(transaction, schema)

    private inner class RedisSchemaRetriever(transaction : DBTransaction, schema : RedisSchema) :
        BaseNativeIntrospector<RedisRoot, RedisRoot, RedisSchema>.AbstractSchemaRetriever<RedisSchema>(transaction, schema) {

        // Incremental introspection is turned off, so each schema is rescanned in full.
        override fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: RedisSchema) = false

        override fun process() {
            reportIntrospectingSchema(schema.name)
            withCorrectSearchPath(::retrieveKeys)
        }

        private fun withCorrectSearchPath(action: () -> Unit) {
            // The connection already points at this database, so no switch or restore is needed.
            if (schema.isCurrent) {
                action()
                return
            }

            val name = schema.name
            // Saves the selected database, switches, and checks that the switch took effect before
            // scanning. The finally block restores the previous database only when it was known,
            // so with a null name the connection stays on this schema.
            val currentName = this@RedisIntrospector.schema
            this@RedisIntrospector.schema = name
            try {
                if (!isCurrentSchema(name)) {
                    throw DBSchemaAccessDeniedException(SQLException("Failed to connect to db $name for introspection"), null)
                }
                action()
            } finally {
                if (currentName != null) {
                    this@RedisIntrospector.schema = currentName
                }
            }
        }

        private fun retrieveKeys() {
            // On older servers one family is filled from an untyped scan, with the type argument
            // taken from getKeyType for that family's kind.
            if (!supportsKeysScanWithType) {
                retrieveKeys(familyInvoker = { it.keys })
                return
            }

            // Typed families run first and the default family runs last, so the default family can
            // skip keys already claimed by a specific kind.
            retrieveKeys(familyInvoker = { it.stringKeys })
            retrieveKeys(familyInvoker = { it.listKeys })
            retrieveKeys(familyInvoker = { it.setKeys })
            retrieveKeys(familyInvoker = { it.sortedSetKeys })
            retrieveKeys(familyInvoker = { it.hashTableKeys })
            retrieveKeys(familyInvoker = { it.streamKeys })
            retrieveKeys(fromModule = true, familyInvoker = { it.jsonDocumentKeys })
            retrieveKeys(isDefaultFamily = true, familyInvoker = { it.dataStructureKeys })
        }

        private fun <T : RedisKey> retrieveKeys(
            fromModule: Boolean = false,
            isDefaultFamily: Boolean = false,
            familyInvoker: (RedisSchema) -> ModNamingFamily<T>
        ) {
            inSchema { s ->
                val family = familyInvoker(s)
                val familyKind = family.metaObject.kind
                reportRetrieving(familyKind)
                // Mark and sweep: every existing key is marked pending, scanned keys clear the
                // mark, and keys still pending are removed, so deleted keys disappear even when
                // the module is absent.
                family.markChildrenAsSyncPending()
                // Module-backed key types are only scanned when the module is loaded
                if (!fromModule || modules.contains(familyKind)) {
                    // Scans each master in turn, because a plain connection to one cluster node
                    // would only see that node's keys.
                    if (requiresAllClusterNodesIntrospection) {
                        for (node in clusterNodes) {
                            retrieveKeysImpl(s, family, familyKind, isDefaultFamily, node)
                        }
                    } else {
                        retrieveKeysImpl(s, family, familyKind, isDefaultFamily)
                    }
                }
                family.removeSyncPendingChildren()
                family.sort()
            }
        }

        private fun <T : RedisKey> retrieveKeysImpl(
            schema: RedisSchema,
            family: ModNamingFamily<T>,
            familyKind: ObjectKind,
            isDefaultFamily: Boolean,
            node: HostPort? = null
        ) {
            // The scan starts at cursor 0 and stops when the server returns 0; a cursor that
            // cannot be parsed counts as 0 and also ends the loop. For example, cursors 0, then
            // "17", then "0" give two scan calls.
            var cursor = 0L
            do {
                RedisIntroQueries.processKeysScan(
                    transaction,
                    node,
                    cursor,
                    keyPattern,
                    scanCount,
                    getKeyType(familyKind),
                ) { keysScan ->
                    cursor = keysScan.cursor.toLongOrNull() ?: 0L
                    for (result in keysScan.results) {
                        val keyName = result as String
                        // Looks up the name across the whole model; getKey then limits matches to
                        // this schema and to the wanted kind.
                        val modelObjectsWithKeyName = (schema.model as BasicModModel)
                            .nameIndex
                            .getObjectsByName(keyName)
                        // The default family skips keys already introspected with a specific kind
                        val key = if (isDefaultFamily) {
                            getKey(schema, modelObjectsWithKeyName) {
                                it != familyKind
                            }
                        }
                        else null

                        // For example, if "a" already exists as a STRING key in this schema, the
                        // default family finds it and adds nothing; otherwise an existing key of
                        // this kind is kept by clearing its pending mark, or a new key is created.
                        if (!isDefaultFamily || key == null) {
                            val key = getKey(schema, modelObjectsWithKeyName) {
                                it == familyKind
                            }
                            if (key != null) {
                                if (key.isSyncPending) {
                                    key.resetSyncPending()
                                }
                            }
                            else {
                                family.createNewOne().apply {
                                    name = keyName
                                }
                            }
                        }
                    }
                }
            } while (cursor != 0L)
        }

        private fun getKey(
            schema: RedisSchema,
            modelObjectsWithKeyName: Iterable<DasObject>,
            checkKind: (ObjectKind) -> Boolean
        ): RedisKey? {
            // Returns the first RedisKey in this schema whose kind passes checkKind, or null if
            // none does.
            return modelObjectsWithKeyName.firstOrNull {
                it is RedisKey
                        && it.schema == schema
                        && checkKind(it.kind)
            }
                ?.let {
                    it as RedisKey
                }
        }

        // Gives the type name sent with each scan; kinds without a mapping send null.
        private fun getKeyType(kind: ObjectKind): String? {
            return when (kind) {
                ObjectKind.STRING -> "string"
                ObjectKind.LIST -> "list"
                ObjectKind.SET -> "set"
                ObjectKind.SORTED_SET -> "zset"
                ObjectKind.HASH_TABLE -> "hash"
                ObjectKind.STREAM -> "stream"
                ObjectKind.JSON_DOCUMENT -> "rejson-rl"
                else -> null
            }
        }
    }
}
