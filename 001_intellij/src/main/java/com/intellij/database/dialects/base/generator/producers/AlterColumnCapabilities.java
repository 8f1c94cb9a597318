package com.intellij.database.dialects.base.generator.producers;

import com.intellij.database.dialects.base.generator.GeneratorFun;
import com.intellij.database.model.meta.BasicMetaId;
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability;

import org.jetbrains.annotations.NotNull;

/** What the product can alter of a column, by server version; all of it unless a producer says otherwise. */
public interface AlterColumnCapabilities {
  default @NotNull VersionedCapability<Boolean> canRename() {
    return GeneratorFun.SUPPORTED;
  }

  default @NotNull VersionedCapability<Boolean> canAlterComment() {
    return GeneratorFun.SUPPORTED;
  }

  default @NotNull VersionedCapability<Boolean> canAlterOrder() {
    return GeneratorFun.SUPPORTED;
  }

  /**
   * Asked for each property the two columns differ in; a supported id still needs a case in
   * produceFlag, otherwise it is reported as not alterable.
   */
  default @NotNull VersionedCapability<Boolean> canAlter(@NotNull BasicMetaId prop) {
    return GeneratorFun.SUPPORTED;
  }
}
