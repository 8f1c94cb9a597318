package com.intellij.database.model

/** A data source whose model is loaded from the database itself. */
interface RawDataSource : DasDataSource
