// Stand-in for the JavaScript plug-in's tsconfig.json helpers: the compiler options of an element's config and the config of
// a file, found through the TypeScript part's TypeScriptConfigService.
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.List;
import java.util.Map;

public final class TypeScriptConfigUtil {
  private TypeScriptConfigUtil() {}

  /** `strictNullChecks` of the element's config; `strict` turns it on unless the config sets it, as tsc reads them. Off without a config. */
  public static boolean strictNullChecks(PsiElement element) {
    TypeScriptConfig config = element == null ? null : getConfigForPsiFile(element.getContainingFile());
    if (config == null) return false;
    Map<String, Object> options = config.getRawCompilerOptions();
    Object strictNullChecks = options.get("strictNullChecks");
    return strictNullChecks instanceof Boolean ? (Boolean)strictNullChecks : Boolean.TRUE.equals(options.get("strict"));
  }

  public static TypeScriptConfig getConfigForFile(Project project, VirtualFile file) {
    return file == null ? null : TypeScriptConfigService.Provider.get(project).getPreferableConfig(file);
  }

  public static TypeScriptConfig getConfigForPsiFile(PsiFile file) {
    return getConfigForPsiFile(file, false);
  }

  public static TypeScriptConfig getConfigForPsiFile(PsiFile file, boolean checkIncluded) {
    return file == null ? null : getConfigForFile(file.getProject(), file.getOriginalFile().getVirtualFile());
  }

  public static List<VirtualFile> getRootConfigFiles(Project project) {
    return TypeScriptConfigService.Provider.get(project).getRootConfigFiles();
  }

  /** The config of the file when it is not named tsconfig.json (the server finds those itself), else null. */
  public static String getNonStandardProjectFileName(Project project, VirtualFile file) {
    TypeScriptConfig config = getConfigForFile(project, file);
    return config == null || config.getConfigFile().getName().equals("tsconfig.json") ? null : config.getConfigFile().getPath();
  }

  /** Whether the file's config lets JavaScript files be checked. */
  public static boolean allowJS(PsiFile file) {
    TypeScriptConfig config = getConfigForPsiFile(file);
    return config != null && config.allowJs();
  }
}
