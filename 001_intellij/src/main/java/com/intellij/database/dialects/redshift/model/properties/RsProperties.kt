/*
 * Gives the Redshift shared database type its short Rs name.
 */
package com.intellij.database.dialects.redshift.model.properties

import com.intellij.database.model.properties.RedshiftSharedDatabaseType

typealias RsSharedDatabaseType = RedshiftSharedDatabaseType
