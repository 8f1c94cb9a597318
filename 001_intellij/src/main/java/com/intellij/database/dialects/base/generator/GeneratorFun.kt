@file:JvmName("GeneratorFun")

package com.intellij.database.dialects.base.generator

import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

/** A capability the product has at every version. */
@JvmField
val SUPPORTED: VersionedCapability<Boolean> = VersionedCapability { true }

/** A capability the product has at no version. */
@JvmField
val UNSUPPORTED: VersionedCapability<Boolean> = VersionedCapability { false }

/** The text as an SQL string literal: single quotes doubled, e.g. it's gives 'it''s'. */
fun getSqlString(value: String): String = "'" + value.replace("'", "''") + "'"

/**
 * Java sees this as sqlStringOf; under its own name it would clash with the top-level
 * getSqlString(String) in the GeneratorFun class.
 */
@JvmName("sqlStringOf")
fun String.getSqlString(): String = getSqlString(this)
