package com.intellij.database.types;

import com.intellij.database.model.DataType;
import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

/** The type of a column or an argument. */
public interface DasType {
  @NotNull DataType toDataType();

  /** How the type reads to a user: by default its full spelling. */
  default @NotNull String getDescription() {
    // An implementation whose toDataType calls getDescription must override this, or the two calls
    // recurse.
    return toDataType().specification;
  }

  /** The type with the transformer applied; a type without inner types is transformed as a whole. */
  default @NotNull DasType transform(@NotNull Function<DasType, DasType> transformer) {
    // A type with inner types overrides this to transform them too.
    return transformer.apply(this);
  }
}
