/*
 * Resolves a type through the stack of pending apply elements (calls, property accesses, indexed
 * destructuring) kept in a JSEvaluateContext, and maps a source type onto the parts of a
 * destructuring pattern. getTypeWithAppliedContext walks the stack recursively and uses
 * processDestructuringArray for indexed elements, leaving the stack as it found it. Object pattern
 * properties go through processDestructuringProperty. It falls back from named members to numeric
 * and then string indexers, and reports one type per source declaration of the member it finds.
 */
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSNumberParser;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSDestructuringArrayRestElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationResultContext;
import com.intellij.lang.javascript.psi.types.JSApplyCallType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSApplyContextUtil {

  @Nullable
  public static JSType getTypeWithAppliedContext(@NotNull JSType type, @NotNull JSEvaluateContext context) {
    // With nothing pending, the type is already the answer; this is also where each recursion
    // ends.
    if (context.isJSElementsToApplyEmpty()) {
      return type;
    }

    // Each level removes one element and resolves the type against it before recursing on the
    // rest. Example: with a call on top and a property x below it, a function type returning {x:
    // number} yields its return record, then number, then stops on the empty stack.
    JSApplyContextElement pop = context.popJSElementToApply();
    // Stays null when the element's kind does not fit the type, such as a call against a record
    // type, so the whole lookup gives null.
    JSType result = null;
    if (pop instanceof JSApplyCallElement) {
      if (type instanceof JSFunctionTypeImpl) {
        JSType innerType = ((JSFunctionTypeImpl)type).getReturnType();
        if (innerType != null) {
          result = getTypeWithAppliedContext(innerType, context);
        }
      }
    }
    else if (pop instanceof JSApplyPropertyElement) {
      if (type instanceof JSRecordType) {
        JSRecordType.PropertySignature signature = ((JSRecordType)type).findPropertySignature(((JSApplyPropertyElement)pop).getName());
        JSType propertyType = signature != null ? signature.getType() : null;
        if (propertyType != null) {
          result = getTypeWithAppliedContext(propertyType, context);
        }
      }
    }
    else if (pop instanceof JSApplyIndexedAccessElement) {
      Ref<JSType> componentType = Ref.create();
      processDestructuringArray((JSApplyIndexedAccessElement)pop, type, componentType::set);
      if (!componentType.isNull()) {
        result = getTypeWithAppliedContext(componentType.get(), context);
      }
    }

    // Pushing the element back restores the stack for the caller; without it, every lookup would
    // permanently drop entries from the shared context.
    context.pushJSElementToApply(pop);
    return result;
  }

  public static void processDestructuringArray(@NotNull JSApplyIndexedAccessElement pop,
                                               @NotNull JSType type,
                                               @NotNull Consumer<JSType> callback) {
    JSDestructuringArray destructuringArray = pop.getDestructuringArray();
    PsiElement arrayElement = pop.getArrayElement();
    JSDestructuringArrayRestElement restElement = destructuringArray.getRestElement();
    if (type instanceof JSTupleTypeImpl) {
      JSTupleTypeImpl tupleType = (JSTupleTypeImpl)type;
      // The element's position in the pattern selects the tuple entry, so [string, number]
      // destructured as [a, b] gives b the type number.
      int indexMatched = ArrayUtil.indexOf(destructuringArray.getElements(), arrayElement);

      JSType toProcess = tupleType.getTypeByIndex(indexMatched);
      if (toProcess != null) {
        callback.accept(toProcess);
        return;
      }
      else if (restElement != null && arrayElement == restElement) {
        JSType newType = tupleType.excludePrefix(destructuringArray.getElements().length);
        if (newType != null) {
          callback.accept(newType);
          return;
        }

      }
    }

    // Outside tuples, or when the tuple gives nothing, a rest element takes the whole array type
    // unchanged.
    if (restElement != null && arrayElement == restElement) {
      callback.accept(type);
      return;
    }

    // Other elements take the array's component type, and a result that is still composite after
    // optimizing is copied as non-strict.
    JSType componentType = JSTypeUtils.getIndexableComponentType(type);
    if (componentType != null) {
      JSType optimizeTypeIfComposite = JSCompositeTypeImpl.optimizeTypeIfComposite(componentType);
      if (optimizeTypeIfComposite instanceof JSCompositeTypeImpl) {
        optimizeTypeIfComposite = JSTypeUtils.copyWithStrict(optimizeTypeIfComposite, false);
      }
      callback.accept(optimizeTypeIfComposite);
    }
  }

  public static void applyTypeToContext(@NotNull JSType type,
                                        @Nullable JSEvaluationResultContext evaluateContext,
                                        @NotNull BiConsumer<JSType, JSEvaluationResultContext> consumer) {
    // Without a result context there is no stack to push onto, so the type is passed on as it is.
    if (evaluateContext == null) {
      consumer.accept(type, null);
      return;
    }

    JSApplyContextElement newElement = null;
    JSType baseType = null;
    // An apply-call type is split into its base type plus a pending empty call element. The
    // consumer then sees the base type in a context where that call is still to be applied.
    if (type instanceof JSApplyCallType) {
      baseType = ((JSApplyCallType)type).getBaseType();
      newElement = JSApplyCallElement.EMPTY;
    }
    if (newElement == null) {
      consumer.accept(type, evaluateContext);
      return;
    }
    JSType finalBaseType = baseType;
    JSEvaluateContext.processWithJSElementToApply(newElement, evaluateContext, newContext -> consumer.accept(finalBaseType, newContext));
  }

  public static void processDestructuringProperty(@NotNull JSApplyPropertyElement pop,
                                                  @NotNull JSType type,
                                                  @NotNull BiConsumer<JSType, PsiElement> callback) {
    type = JSTypeUtils.getValuableType(type);
    JSDestructuringProperty property = pop.getProperty();
    // In TypeScript a non-record type is viewed as a record, so its members can be looked up
    // below.
    if (!(type instanceof JSRecordType) && DialectDetector.isTypeScript(property)) {
      type = type.asRecordType();
    }
    if (property.isRest()) {
      JSDestructuringObject objectPattern = ObjectUtils.tryCast(property.getParent(), JSDestructuringObject.class);
      // A rest property outside an object pattern yields nothing at all, not even the named lookup
      // below.
      if (objectPattern == null) {
        return;
      }

      // the rest property gets the record members not named by the other properties of the pattern
      Set<String> existingNames = ContainerUtil.map2Set(objectPattern.getProperties(), (JSDestructuringProperty p) -> !p.isRest() ? p.getName() : null);
      if (type instanceof JSRecordType) {
        JSTypeSource jsTypeSource = JSTypeSourceFactory.copyTypeSource(type.getSource(), property);
        // Only property signatures are kept, so a record {a, b, c} destructured as {a, ...r} gives
        // r the record {b, c}.
        List<JSRecordType.TypeMember> typeMembers = ContainerUtil.filter(((JSRecordType)type).getTypeMembers(), 
                                                                         given0 -> given0 instanceof JSRecordType.PropertySignature && 
                                                                                   !existingNames.contains(((JSRecordType.PropertySignature)given0).getMemberName()));
        JSRecordTypeImpl newRecordType = new JSRecordTypeImpl(jsTypeSource, typeMembers);
        callback.accept(newRecordType, property);
      }
    }

    String propertyName = property.getName();
    // Nothing is reported for a property whose name is null or empty.
    if (StringUtil.isEmpty(propertyName)) {
      return;
    }
    if (type instanceof JSRecordType) {
      processRecordTypeDestructuringProperty((JSRecordType)type, callback, propertyName);
    }
    else if (type instanceof JSNamedType) {
      // A named type yields a static member type named after it; type text Foo and property bar
      // give Foo.bar.
      String newTypeName = type.getTypeText(JSType.TypeTextFormat.RESOLVED) + "." + propertyName;
      JSTypeSource newTypeSource = JSTypeSourceFactory.copyTypeSource(type.getSource(), property);
      JSType newType = JSNamedType.createType(newTypeName, newTypeSource, JSContext.STATIC);
      callback.accept(newType, property);
    }
  }

  private static void processRecordTypeDestructuringProperty(@NotNull JSRecordType type,
                                                             @NotNull BiConsumer<JSType, PsiElement> callback, @NotNull String propertyName) {
    // Lookup order is an exact property signature first, then a numeric indexer when the name
    // parses as a number such as "0", then a string indexer. So "0" on a type with only a string
    // indexer still gets the string indexer's member type.
    JSRecordType.PropertySignature signature = type.findPropertySignature(propertyName);
    if (signature != null) {
      acceptMemberType(callback, signature, signature.getType());
    }
    else {
      JSRecordType.IndexSignature numericIndexer = type.findIndexer(JSRecordType.IndexSignatureKind.NUMERIC);
      if (numericIndexer != null && JSNumberParser.tryParseNumericValue(propertyName, false) != null) {
        acceptMemberType(callback, numericIndexer, numericIndexer.getMemberType());
      }
      else {
        JSRecordType.IndexSignature stringIndexer = type.findIndexer(JSRecordType.IndexSignatureKind.STRING);
        if (stringIndexer != null) {
          acceptMemberType(callback, stringIndexer, stringIndexer.getMemberType());
        }
      }
    }
  }

  private static void acceptMemberType(@NotNull BiConsumer<JSType, PsiElement> callback, @NotNull JSRecordType.TypeMember member,
                                       @Nullable JSType propertyType) {
    if (propertyType == null) {
      return;
    }

    JSRecordType.MemberSource source = member.getMemberSource();
    List<PsiElement> elements = source.getAllSourceElements();
    // A member with no source elements is still reported once with a null element; otherwise the
    // same type is reported once per declaring element.
    if (elements.size() == 0) {
      callback.accept(propertyType, null);
    }
    else {
      for (PsiElement e : elements) {
        callback.accept(propertyType, e);
      }
    }
  }

  @NotNull
  public static JSApplyContextElement fromCallExpression(@NotNull JSCallExpression callExpression) {
    // Unlike the callee handling in JSStubSafeTypeEvaluator, a plain call here builds its element
    // from the whole call expression through JSApplyCallElement.fromCall.
    JSApplyContextElement element = callExpression instanceof JSNewExpression ?
            new JSApplyInstanceContextElement((JSNewExpression)callExpression) :
            JSApplyCallElement.fromCall(callExpression);
    return element;
  }
}
