// Stand-in for the JavaScript plug-in's type system: a function type with named parameters (a signature), made from a
// function or written; with the helpers that present its parameters.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TypeScriptJSFunctionTypeImpl extends JSFunctionTypeImpl {
  private final JSFunctionItem mySourceFunction;
  private final List<? extends com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl> myTypeParameters;
  private final JSType myThisType;

  public TypeScriptJSFunctionTypeImpl(JSTypeSource source, List<? extends JSParameterTypeDecorator> parameters, JSType returnType,
                                      JSFunctionItem sourceFunction) {
    this(source, List.of(), parameters, null, returnType, sourceFunction);
  }

  /** A function type with type parameters (<T>(a: T) => T) and the type of `this` in it. */
  public TypeScriptJSFunctionTypeImpl(JSTypeSource source,
                                      List<? extends com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl> typeParameters,
                                      List<? extends JSParameterTypeDecorator> parameters,
                                      JSType thisType,
                                      JSType returnType) {
    this(source, typeParameters, parameters, thisType, returnType, null);
  }

  private TypeScriptJSFunctionTypeImpl(JSTypeSource source,
                                       List<? extends com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl> typeParameters,
                                       List<? extends JSParameterTypeDecorator> parameters, JSType thisType, JSType returnType,
                                       JSFunctionItem sourceFunction) {
    super(source, parameters, returnType);
    mySourceFunction = sourceFunction;
    myTypeParameters = typeParameters;
    myThisType = thisType;
  }

  @Override
  public JSFunctionItem getSourceFunctionItem() {
    return mySourceFunction;
  }

  @Override
  public JSFunctionType copyWithParameters(List<? extends JSParameterTypeDecorator> parameters) {
    return new TypeScriptJSFunctionTypeImpl(getSource(), myTypeParameters, parameters, myThisType, getReturnType(), mySourceFunction);
  }

  /** A function type's text with its type parameters before it. */
  @Override
  public String getTypeText(TypeTextFormat format) {
    String typeParameters = myTypeParameters.isEmpty() ? "" :
                            myTypeParameters.stream().map(p -> p.getTypeText(format)).collect(Collectors.joining(", ", "<", ">"));
    return typeParameters + super.getTypeText(format);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptJSFunctionTypeImpl(source, myTypeParameters, getParameters(), myThisType, getReturnType(), mySourceFunction);
  }

  /** The parameter's name as a signature shows it; an unnamed one is `p` and its position when known. */
  public static String getParameterItemPresentableName(JSParameterItem item) {
    String name = item.getName();
    return name != null ? name : "p";
  }

  /** The name of the [index]th (1-based) entry of a rest tuple parameter: the parameter's name and the index. */
  public static String getNameFromParentOrDefault(JSParameterItem parent, int index) {
    return getParameterItemPresentableName(parent) + "_" + index;
  }

  public static List<JSParameterTypeDecorator> expandRestTupleTypes(JSParameterItem[] parameters, int argumentCount) {
    return expandRestTupleTypes(Arrays.asList(parameters), argumentCount);
  }

  /**
   * The parameters with a rest parameter whose type is a tuple spread into one parameter per entry (named after the rest
   * parameter and the entry's index, optional from the tuple's optional start on); [argumentCount] is not used here.
   */
  public static List<JSParameterTypeDecorator> expandRestTupleTypes(List<? extends JSParameterItem> parameters, int argumentCount) {
    List<JSParameterTypeDecorator> result = new ArrayList<>();
    for (JSParameterItem parameter : parameters) {
      JSType type = parameter.getSimpleType();
      JSType iterable = type instanceof JSRestTypeImpl ? ((JSRestTypeImpl)type).getIterableType() : type;
      if (parameter.isRest() && iterable instanceof JSTupleType) {
        JSTupleType tuple = (JSTupleType)iterable;
        List<JSType> types = tuple.getTypes();
        for (int i = 0; i < types.size(); i++) {
          JSType entry = types.get(i);
          boolean spread = entry instanceof JSSpreadType;
          result.add(new JSParameterTypeDecoratorImpl(getNameFromParentOrDefault(parameter, i + 1),
                                                      spread ? ((JSSpreadType)entry).getInnerType() : entry,
                                                      tuple.getOptionalStart() != -1 && i + 1 > tuple.getOptionalStart(), spread, true));
        }
      }
      else {
        result.add(parameter.getTypeDecorator());
      }
    }
    return result;
  }
}
