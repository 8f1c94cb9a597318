package com.intellij.sql.util;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.impl.SqlTokenType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Reads the keyword tokens that a holder interface declares (its own and inherited constant fields). */
public final class SqlTokenRegistry {
  /**
   * Both caches are plain maps, touched only inside the synchronized methods below.
   */
  private static final Map<Class<?>, Map<String, IElementType>> ourKeywords = new HashMap<>();
  private static final Map<String, IElementType> ourCompositeTypes = new HashMap<>();

  private SqlTokenRegistry() {
  }

  /** The holder's keywords by their lower-case word. */
  public static synchronized Map<String, IElementType> getKeywordMap(Class<?> holder) {
    // A holder is read once; every later call gets the same unmodifiable map.
    return ourKeywords.computeIfAbsent(holder, c -> {
      Map<String, IElementType> map = new HashMap<>();
      // getFields returns public fields, inherited ones included, so keywords of extended holders
      // are found too.
      for (Field field : c.getFields()) {
        // Only static fields whose declared type is SqlTokenType or a subtype count; other
        // constants are skipped.
        if (!Modifier.isStatic(field.getModifiers()) || !SqlTokenType.class.isAssignableFrom(field.getType())) continue;
        try {
          IElementType token = (IElementType)field.get(null);
          // Keyed by the lower-cased toString of the token; two tokens with the same text keep the
          // one read last.
          map.put(token.toString().toLowerCase(), token);
        }
        catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
      return Collections.unmodifiableMap(map);
    });
  }

  /**
   * The dialect-independent composite type of that name (e.g. "SQL_INSERT_STATEMENT"), one per name. A dialect's own
   * statement types carry its prefix instead of "SQL" (PG_INSERT_STATEMENT); the script model reports them as these.
   */
  public static synchronized IElementType findCompositeType(String name) {
    // A name always yields the same object, so these types can be compared with ==.
    return ourCompositeTypes.computeIfAbsent(name, SqlCompositeElementType::new);
  }

  public static TokenSet getTokenSet(Class<?> holder) {
    List<IElementType> tokens = new ArrayList<>(getKeywordMap(holder).values());
    return TokenSet.create(tokens.toArray(new IElementType[0]));
  }

  /**
   * This is the key set of an unmodifiable map, so it cannot be changed either.
   */
  public static Set<String> getTokens(Class<?> holder) {
    return getKeywordMap(holder).keySet();
  }
}
