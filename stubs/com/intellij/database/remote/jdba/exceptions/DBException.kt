// Stands in for the database access library's exception: a failed query, with the statement that failed.
package com.intellij.database.remote.jdba.exceptions

import java.sql.SQLException

open class DBException(message: String?, cause: Throwable?, val statementText: String? = null) : SQLException(message, cause)
