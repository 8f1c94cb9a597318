package com.intellij.database.run

import com.intellij.database.datagrid.DataRequest

/** A request a query console runs: the statement typed in the console. */
abstract class ConsoleDataRequest(override val owner: DataRequest.OwnerEx, val query: String) : DataRequest
