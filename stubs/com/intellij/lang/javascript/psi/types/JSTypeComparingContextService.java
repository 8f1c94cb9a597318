// Stand-in for the JavaScript plug-in's type comparison context: the keys a comparison's context carries, and the project's
// cache of resolved type values; record types and contexts come from JSTypeComparingCacheService.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

@Service(Service.Level.PROJECT)
public final class JSTypeComparingContextService {
  public static final Key<Boolean> NULL_CHECKS = Key.create("js.type.null.checks");
  public static final Key<PsiElement> LOCATION = Key.create("js.type.location");
  public static final Key<JSTypeComparingCache> TYPE_COMPARATOR = JSTypeComparingCache.TYPE_COMPARATOR;

  private final JSResolvedTypeIdCache myResolvedTypeIdCache = new JSResolvedTypeIdCache();

  public static JSTypeComparingContextService getService(Project project) {
    return project.getService(JSTypeComparingContextService.class);
  }

  public JSResolvedTypeIdCache getResolvedTypeIdCacheCache() {
    return myResolvedTypeIdCache;
  }

  public static boolean isSubtyping(ProcessingContext context) {
    return context != null && Boolean.TRUE.equals(context.get(JSTypeComparingCache.SUBTYPING_CONTEXT));
  }

  public static JSRecordType buildRecordType(JSType type) {
    return JSTypeComparingCacheService.buildRecordType(type);
  }

  public static ProcessingContext createProcessingContextWithCache(PsiElement element) {
    return JSTypeComparingCacheService.getProcessingContextWithCache(element);
  }
}
