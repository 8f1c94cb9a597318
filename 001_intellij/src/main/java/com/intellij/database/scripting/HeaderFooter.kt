package com.intellij.database.scripting

/** What a statement writes before and after its body, e.g. "create table T (" and "engine=InnoDB". */
data class HeaderFooter(val header: String, val footer: String?)
