package com.intellij.database.model.postgresbase

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family

/** What PostgreSQL and the products built on it (Redshift, Greenplum) have in common. */
interface PostgresBaseDatabase : BasicDatabase
interface PostgresBaseSchema : BasicSchema
interface PostgresBaseTable : BasicTable
interface PostgresBaseView : BasicView
interface PostgresBaseTableColumn : BasicTableColumn
interface PostgresBaseConstraint : BasicConstraint
interface PostgresBaseArgument : BasicArgument
interface PostgresBaseRoutine : BasicRoutine {
  fun getArguments(): Family<out PostgresBaseArgument>
}
