/*
 * Keeps the base SELECT generation unchanged, except that it answers false when the base generator
 * asks whether LIMIT is supported.
 */
package com.intellij.database.dialects.dynamo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.BaseSelectGenerator
import com.intellij.database.script.generator.dml.SelectTask

class DynamoSelectGenerator(task: SelectTask, dbms: Dbms, helper: BaseDmlHelper) : BaseSelectGenerator(task, dbms, helper) {
  /**
   * What the base generator does with this answer is decided inside BaseSelectGenerator.
   */
  override fun isLimitSupported(): Boolean {
    return false;
  }
}
