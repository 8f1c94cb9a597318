// Stand-in for the platform's Language: a language by its id, the dialects made of it, its display name and file type.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Language {
  private static final Map<String, Language> registry = new ConcurrentHashMap<>();

  public static final Language ANY = new Language("");

  private final String id;
  /** The language this one is a dialect of, if any. */
  private Language baseLanguage;
  private final List<Language> dialects = new CopyOnWriteArrayList<>();

  public Language(String id) {
    this.id = id;
    // A repeated id keeps the first language here, unlike the platform, which throws on a
    // duplicate id.
    registry.putIfAbsent(id, this);
  }

  protected Language(Language baseLanguage, String id, String... mimeTypes) {
    this(id);
    this.baseLanguage = baseLanguage;
    if (baseLanguage != null) baseLanguage.registerDialect(this);
  }

  public String getID() { return id; }

  public Language getBaseLanguage() { return baseLanguage; }

  public String getDisplayName() { return id; }

  /** The registered file type of this language. */
  public LanguageFileType getAssociatedFileType() {
    for (FileType type : FileTypeRegistry.getInstance().getRegisteredFileTypes()) {
      if (type instanceof LanguageFileType && ((LanguageFileType)type).getLanguage() == this) return (LanguageFileType)type;
    }
    return null;
  }

  public final void registerDialect(Language dialect) { if (!dialects.contains(dialect)) dialects.add(dialect); }

  public void unregisterDialect(Language language) { dialects.remove(language); }

  @Override
  public String toString() { return "Language: " + id; }

  /** The first language made with {@code id}. */
  public static Language findLanguageByID(String id) { return id == null ? null : registry.get(id); }

  public static Collection<Language> getRegisteredLanguages() { return registry.values(); }
}
