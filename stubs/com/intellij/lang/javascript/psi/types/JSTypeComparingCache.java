// Stand-in for the JavaScript plug-in's type comparison cache: answers of assignability checks per pair of types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ProcessingContext;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSTypeComparingCache {
  public static final Key<JSTypeComparingCache> TYPE_COMPARATOR = Key.create("js.type.comparator");
  public static final Key<Boolean> SUBTYPING_CONTEXT = Key.create("js.type.subtyping");

  private final Project myProject;
  private final Map<Pair<JSType, JSType>, JSTypeCastUtil.AssignableResult> myAssignable = new ConcurrentHashMap<>();

  public JSTypeComparingCache(Project project) {
    myProject = project;
  }

  public JSTypeCastUtil.AssignableResult areAssignableTypes(JSType type, JSType elementType, ProcessingContext context) {
    JSTypeCastUtil.AssignableResult result = myAssignable.get(Pair.create(type, elementType));
    return result != null ? result : JSTypeCastUtil.AssignableResult.NOT_ASSIGNABLE;
  }

  public void putAssignableTypes(JSType type, JSType elementType, ProcessingContext context, JSTypeCastUtil.AssignableResult result) {
    myAssignable.put(Pair.create(type, elementType), result);
  }
}
