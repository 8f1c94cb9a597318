// Stand-in for the JavaScript plug-in's ES6 import helpers (no JavaScript PSI is here): what an import to create names.
package com.intellij.lang.ecmascript6.psi.impl;

import java.io.Serializable;

public final class ES6ImportPsiUtil {
  private ES6ImportPsiUtil() {
  }

  /** How a name is imported: as the module's default export or as one of its named exports. */
  public enum ImportExportType { DEFAULT, SPECIFIER }

  /** The name an import brings in and how. */
  public static class CreateImportExportInfo implements Serializable {
    public final String myImportedName;
    public final ImportExportType myImportType;

    public CreateImportExportInfo(String importedName, ImportExportType importType) {
      myImportedName = importedName;
      myImportType = importType;
    }
  }
}
