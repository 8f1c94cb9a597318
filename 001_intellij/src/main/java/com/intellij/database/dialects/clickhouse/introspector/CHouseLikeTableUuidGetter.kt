/*
 * Singleton function value that reads a table's nullable UUID by delegating each call to getUuid.
 */
package com.intellij.database.dialects.clickhouse.introspector

import com.intellij.database.dialects.clickhouse.model.CHouseLikeTable

internal object CHouseLikeTableUuidGetter : (CHouseLikeTable) -> String? by CHouseLikeTable::getUuid
