// Stand-in for the JavaScript plug-in's type system: what unions and intersections share: their text (members joined by
// ` | ` or ` & `) and function types (those of every member).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;
import java.util.List;
import java.util.stream.Stream;

public final class JSCompositeTypeBaseImpl {
  private JSCompositeTypeBaseImpl() {}

  public static Stream<JSType> getFunctionTypesImpl(JSUnionOrIntersectionType type, ProcessingContext context, boolean newCallSignatures) {
    return type.getTypes().stream().flatMap(t -> t.getFunctionTypes(context, newCallSignatures));
  }

  public static String getTypeSeparator(JSUnionOrIntersectionType type, JSType.TypeTextFormat format) {
    return type instanceof JSIntersectionType ? " & " : " | ";
  }

  public static void buildTypeTextImpl(JSUnionOrIntersectionType type, JSType.TypeTextFormat format, String delimiter, JSTypeTextBuilder builder) {
    List<JSType> types = type.getTypes();
    for (int i = 0; i < types.size(); i++) {
      if (i > 0) builder.append(delimiter);
      types.get(i).buildTypeText(format, builder);
    }
  }
}
