package com.intellij.database.dialects.dynamo.model

import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicTable

/** A DynamoDB table: named by itself, outside any schema. */
interface DynamoTable : BasicTable

/**
 * The model class: BasicModTable supplies name and parent, DynamoTable the type.
 */
class DynamoModTable(name: String, parent: BasicModElement?) : BasicModTable(name, parent), DynamoTable
