package com.intellij.database.psi

/** A data source as the editor sees it. */
interface DbDataSource : DbElement
