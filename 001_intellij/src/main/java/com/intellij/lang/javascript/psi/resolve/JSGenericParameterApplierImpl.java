/*
 * A generic parameter type whose comparisons record types instead of deciding them. Each type
 * checked against it is added to the generic-arguments MultiMap in the ProcessingContext, keyed by
 * the parameter's type text. Assignability checks always succeed, and equivalence checks fail
 * unless the other type is an equivalent generic parameter, so the caller keeps comparing and
 * gathering candidates. Nothing is recorded when the context is null or the suspend flag is set.
 * When the parameter's source is taken as contravariant, the context is flagged as well.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic parameter type that collects all incoming types of the generic parameter
 * into the generic arguments map of the processing context.
 */
@SuppressWarnings("unchecked")
final class JSGenericParameterApplierImpl extends JSGenericParameterImpl {
  private final boolean myWidenLiterals;

  public JSGenericParameterApplierImpl(@NotNull final JSGenericParameterImpl param,
                                       final boolean widenLiterals) {
    super(param.getTypeText(), param.getSource(), param.getConstraintType());
    final JSType constraintType = param.getConstraintType();
    // Literal widening applies only when it is requested and the constraint contains no literal,
    // enum or primitive types.
    myWidenLiterals = widenLiterals && !JSTypeUtils.containsLiteralOrEnumOrPrimitiveTypes(constraintType);
  }

  private JSGenericParameterApplierImpl(@NotNull final String text,
                                        @NotNull final JSTypeSource source,
                                        @Nullable final JSType constraintType,
                                        final boolean callEnvironment,
                                        final boolean widenLiterals
  ) {
    super(text, source, constraintType, callEnvironment);
    myWidenLiterals = widenLiterals && !JSTypeUtils.containsLiteralOrEnumOrPrimitiveTypes(constraintType);
  }

  @Override
  @NotNull
  protected JSGenericParameterImpl createNewParameter(final JSType newConstraint) {
    // The copy keeps the name, source, call-environment flag and widening flag, and only the
    // constraint changes. The private constructor rechecks widening against the new constraint, so
    // a constraint with literal types turns widening off in the copy.
    return new JSGenericParameterApplierImpl(getName(), getSource(), newConstraint, isCallEnvironment(), myWidenLiterals);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @Nullable ProcessingContext context) {
    // Without a context there is no map to record into, so the type is simply accepted.
    if (context == null) {
      return true;
    }
    final Boolean suspendEvaluation = context.get(JSGenericTypesEvaluator.ourSuspendGenericEvaluation);
    if (suspendEvaluation == Boolean.TRUE) {
      return true;
    }

    final MultiMap<String, JSType> map = context.get(JSGenericTypesEvaluator.ourGenericArgumentsMapKey);
    // Types the base class already finds equivalent to this parameter are not recorded. The
    // MultiMap keeps every other type, so repeated checks add several candidates under the same
    // type text.
    if (map != null && !super.isEquivalentToImpl(elementType, context, true)) {
      // When widening, literal types are widened and enum literals expanded before storing;
      // otherwise the type is stored as it is.
      map.putValue(getTypeText(), myWidenLiterals ? JSTypeUtils.expandEnumLiteralIfNeeded(JSTypeUtils.widenLiteralTypes(elementType)) : elementType);
      if (isContravariant()) context.put(JSGenericTypesEvaluator.ourHadContravariantGenerics, true);
    }
    // Always true, even when nothing was recorded, so the assignability check never fails on this
    // parameter.
    return true;
  }

  private boolean isContravariant() {
    final PsiElement sourceElement = getSource().getSourceElement();
    // A source that is not a TypeScript type node counts as contravariant. A TypeScript type
    // counts only when it sits inside a function type.
    if (!(sourceElement instanceof TypeScriptType)) return true;
    return PsiTreeUtil.getContextOfType(sourceElement, TypeScriptFunctionType.class) != null;
  }

  @Override
  protected boolean isEquivalentToImpl(@NotNull final JSType type, @Nullable final ProcessingContext context, boolean allowResolve) {
    // Without resolve allowed, this never reports equivalence and records nothing.
    if (!allowResolve) {
      return false;
    }
    // Another generic parameter that the base check finds equivalent matches without being
    // recorded.
    if (type instanceof JSGenericParameterImpl && super.isEquivalentToImpl(type, context, true)) {
      return true;
    }
    if (context == null) {
      return false;
    }

    final Boolean suspendEvaluation = context.get(JSGenericTypesEvaluator.ourSuspendGenericEvaluation);
    if (suspendEvaluation == Boolean.TRUE) {
      return false;
    }

    final MultiMap<String, JSType> map = context.get(JSGenericTypesEvaluator.ourGenericArgumentsMapKey);
    if (map != null) {
      map.putValue(getTypeText(), type);
      if (isContravariant()) context.put(JSGenericTypesEvaluator.ourHadContravariantGenerics, true);
    }
    // Returns false even after recording, so the caller sees the types as not equivalent.
    return false;
  }

  @Override
  protected boolean useCacheForResolvedHashCode() {
    // Resolved equality is reference identity, so the resolved hash is not cached and is taken
    // straight from hashCode.
    return false;
  }

  @Override
  protected int resolvedHashCodeImpl() {
    return hashCode();
  }

  @Override
  protected boolean resolvedEquals(@Nullable JSType rType) {
    return rType == this;
  }
}
