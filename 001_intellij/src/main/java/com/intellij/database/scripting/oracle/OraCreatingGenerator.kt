package com.intellij.database.scripting.oracle

import com.intellij.database.model.basic.BasicSynonym

/**
 * 公开同义词的模式名为 PUBLIC
 */
fun isPublicSynonym(s: BasicSynonym) = s.schemaName == "PUBLIC"
