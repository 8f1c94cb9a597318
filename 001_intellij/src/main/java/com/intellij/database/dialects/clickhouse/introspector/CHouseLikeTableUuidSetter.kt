/*
 * Singleton function value that writes a table's UUID, accepting null, by delegating each call to
 * setUuid.
 */
package com.intellij.database.dialects.clickhouse.introspector

import com.intellij.database.dialects.clickhouse.model.CHouseLikeTable

internal object CHouseLikeTableUuidSetter : (CHouseLikeTable, String?) -> Unit by CHouseLikeTable::setUuid
