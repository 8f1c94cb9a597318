/*
 * Holds a mutable container image reference split into domain, namespace, repository, tag, digest
 * and platform. fromString parses a reference string into these fields. The setters store default
 * values as null: the tag "latest" and the Docker Hub host aliases. The formatting methods rebuild
 * strings from the non-null parts. The matching and ownership checks add those defaults back, so
 * short and long spellings of the same image compare equal.
 */
package com.intellij.docker.agent;

import com.intellij.docker.agent.impl.DockerRepoTagsKt;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DockerRepoTag implements Cloneable {
  @NonNls public static final String DEFAULT_TAG = "latest";

  @NonNls private static final String LEGACY_DOCKER_HUB_ADDRESS = "registry.hub.docker.com";
  @NonNls private static final String LEGACY_DEFAULT_DOMAIN = "index.docker.io";
  @NonNls private static final String DEFAULT_DOMAIN = "docker.io";
  @NonNls private static final String OFFICIAL_REPO_NAME = "library";

  @NonNls private static final String REPOSITORY_PARTS_SEPARATOR = "/";
  @NonNls private static final String TAG_SEPARATOR = ":";
  @NonNls private static final String DIGEST_SEPARATOR = "@";

  /**
   * A null domain means Docker Hub and a null tag means "latest". Formatting and matching both
   * depend on that encoding.
   */
  private String myDomain;
  private String myNamespace;
  private String myRepository;
  private String myTag;
  private String myDigest;
  private String myPlatform;

  /**
   * If wrongly formatted will return {@link DockerRepoTag} object with garbage!
   */
  public static @NotNull DockerRepoTag fromString(@NotNull String repoTag) {
    // Splits on runs of slashes, so "a//b" becomes [a, b]. Trailing empty pieces are dropped,
    // which makes an input of only slashes produce an empty array.
    String[] parts = repoTag.split("/+");

    if (parts.length == 0) {
      throw new IllegalStateException();
    }

    DockerRepoTag dockerRepoTag = new DockerRepoTag();
    // The digest is cut off before the tag because a digest such as "sha256:abc" contains a colon.
    // For "nginx:1.25@sha256:abc" the digest is "sha256:abc" and the name is "nginx:1.25". The
    // digest is null when there is no '@'.
    String digest = substringAfterLast(parts[parts.length - 1], DIGEST_SEPARATOR);
    String name = substringBeforeLast(parts[parts.length - 1], DIGEST_SEPARATOR);

    dockerRepoTag.setDigest(digest);
    // The text after the last colon of the name becomes the tag, and the last segment keeps only
    // what precedes it. "nginx:1.25" gives the tag "1.25" and the segment "nginx". A tag of
    // "latest" is stored as null.
    dockerRepoTag.setTag(substringAfterLast(name, TAG_SEPARATOR));
    parts[parts.length - 1] = substringBeforeLast(name, TAG_SEPARATOR);

    switch (parts.length) {
      case 0:
        throw new InternalError();
      case 1:
        dockerRepoTag.setRepository(parts[parts.length - 1]);
        break;
      default: // 2+
        // The first segment counts as a domain only if isDomain accepts it. "ghcr.io/org/team/app"
        // gives domain ghcr.io, namespace org and repository "team/app". "org/app" gives a null
        // domain, namespace org and repository app. "localhost/app" puts app in the namespace and
        // leaves the repository as an empty string.
        int offset = isDomain(parts[0]) ? 1 : 0;

        // setDomain also turns Docker Hub aliases into null. "docker.io/library/nginx" therefore
        // yields a null domain with namespace library.
        dockerRepoTag.setDomain(offset == 1 ? parts[0] : null);
        dockerRepoTag.setNamespace(parts[offset]);
        dockerRepoTag.setRepository(Arrays.stream(parts).skip(offset + 1).collect(Collectors.joining(REPOSITORY_PARTS_SEPARATOR)));
    }

    return dockerRepoTag;
  }

  public void setRepository(@NotNull String repository) {
    myRepository = repository;
  }

  /**
   * Object.clone makes a shallow copy. Every field is an immutable String, so the copy's setters
   * do not affect the original.
   */
  @Override
  public DockerRepoTag clone() {
    try {
      return (DockerRepoTag)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e); // Should never happen
    }
  }

  @Nullable
  public String getDomain() {
    return myDomain;
  }

  @Nullable
  public String getNamespace() {
    return myNamespace;
  }

  public void setNamespace(String newNamespace) {
    myNamespace = newNamespace;
  }

  public @NotNull String getSimpleRepositoryName() {
    return myRepository;
  }

  public @NotNull String getTagNotNull() {
    return Optional.ofNullable(myTag).orElse(DEFAULT_TAG);
  }

  public boolean hasCustomTag() {
    return myTag != null;
  }

  public void setTag(String newTag) {
    // the default tag is stored as null:
    myTag = nullifyDefaultTag(newTag);
  }

  public void setDigest(@Nullable String digest) {
    myDigest = digest;
  }

  @Nullable
  public String getDigest() {
    return myDigest;
  }

  public void setDomain(String newDomain) {
    myDomain = nullifyDefaultDomain(newDomain);
  }

  @Nullable
  public String getPlatform() {
    return myPlatform;
  }

  public void setPlatform(final String platform) {
    myPlatform = platform;
  }

  /**
   * Blank or null parts are skipped, and the rest are joined with "/". A namespace of "library"
   * that was set is kept, so parsing "library/nginx" returns "library/nginx".
   */
  public @NotNull String getQualifiedRepository() {
    LinkedList<String> parts = new LinkedList<>();

    if (!isEmptyOrSpaces(myDomain)) parts.add(myDomain);
    if (!isEmptyOrSpaces(myNamespace)) parts.add(myNamespace);
    if (!isEmptyOrSpaces(myRepository)) parts.add(myRepository);

    return String.join("/", parts);
  }

  public @NotNull String getFullyQualifiedReference() {
    return getFullyQualifiedReference(false);
  }

  /**
   * The tag is appended only when it is not the default, unless withDefaultTag forces it. The
   * digest always comes last. With repository nginx, a null tag and digest d, the result is
   * "nginx@d", or "nginx:latest@d" when forced.
   */
  public @NotNull String getFullyQualifiedReference(boolean withDefaultTag) {
    StringBuilder sb = new StringBuilder(getQualifiedRepository());
    if (hasCustomTag() || withDefaultTag) {
      sb.append(TAG_SEPARATOR).append(getTagNotNull());
    }
    if (myDigest != null) {
      sb.append(DIGEST_SEPARATOR).append(myDigest);
    }
    return sb.toString();
  }

  /**
   * Returns a live view, not a snapshot: every getter delegates to this object, so later setter
   * calls show through. The auth config is always null, and the tag falls back to "latest".
   */
  public DockerAgentRepositoryConfig toAgentRepositoryConfig() {
    return new DockerAgentRepositoryConfig() {
      @Override
      public @Nullable DockerAuthConfig getAuthConfig() {
        return null;
      }

      @Override
      public @NotNull String getQualifiedRepository() {
        return DockerRepoTag.this.getQualifiedRepository();
      }

      @Override
      public @NotNull String getTag() {
        return DockerRepoTag.this.getTagNotNull();
      }

      @Override
      public @Nullable String getPlatform() {
        return DockerRepoTag.this.getPlatform();
      }

      @Override
      public @Nullable String getDigest() {
        return DockerRepoTag.this.getDigest();
      }
    };
  }

  /**
   * Tries up to three spellings. First the exact reference. Then, if the tag is default, the
   * reference with ":latest" appended. Finally, if the domain is null, "docker.io/" plus
   * "library/" when the namespace is null. A tag parsed from "nginx" matches "nginx",
   * "nginx:latest" and "docker.io/library/nginx:latest".
   */
  public boolean matchesRepoTag(@NotNull String thatFqn) {
    String thisFqn = getFullyQualifiedReference();

    if (thatFqn.equals(thisFqn)) {
      return true;
    }
    final String withDefaultTag = myTag == null ? thisFqn + ":" + DEFAULT_TAG : thisFqn;
    if (myTag == null && thatFqn.equals(withDefaultTag)) {
      return true;
    }
    final String withDefaultNamespaceAndTag = myNamespace == null ? OFFICIAL_REPO_NAME + "/" + withDefaultTag : withDefaultTag;
    if (myDomain == null && thatFqn.equals(DEFAULT_DOMAIN + "/" + withDefaultNamespaceAndTag)) {
      return true;
    }
    return false;
  }

  /**
   * A null or empty array yields false, and null elements are skipped before matching.
   */
  public boolean matchesOneOfRepoTags(String @Nullable [] repoTags) {
    return repoTags != null
           && repoTags.length > 0
           && Arrays.stream(repoTags).filter(Objects::nonNull).anyMatch(this::matchesRepoTag);
  }

  /**
   * Someone with this authConfig would be able to push on this image configured in this repoTag.
   *
   * @param registryAddress is an image registry servername or null for hub.docker.com
   */
  public boolean isOwnedBy(@Nullable String registryAddress, @Nullable String registryUsername) {
    // Both sides are normalized the same way. Docker Hub aliases become null, and "library" is
    // dropped only on the default domain. With a null domain and namespace "alice",
    // isOwnedBy(null, "alice") and isOwnedBy("docker.io", "alice") are both true.
    return Objects.equals(nullifyDefaultDomain(myDomain), nullifyDefaultDomain(registryAddress)) &&
           Objects.equals(nullifyDefaultNamespace(myDomain, myNamespace), nullifyDefaultNamespace(registryAddress, registryUsername));
  }

  /**
   * Checks that the reference is already in valid format
   */
  public boolean isValidReferenceFormat() {
    // True only when the reference produced by DockerRepoTagsKt.toValidDockerRepoTag equals this
    // one's fully qualified reference character for character.
    DockerRepoTag dockerRepoTag = DockerRepoTagsKt.toValidDockerRepoTag(this);
    return this.getFullyQualifiedReference().equals(dockerRepoTag.getFullyQualifiedReference());
  }

  @Override
  public String toString() {
    return "DockerRepoTag:" + getFullyQualifiedReference();
  }

  private static String nullifyDefaultDomain(@Nullable String domain) {
    return isDefaultDomain(domain) ? null : domain;
  }

  private static String nullifyDefaultNamespace(@Nullable String domain, @Nullable String namespace) {
    return isDefaultDomain(domain) && OFFICIAL_REPO_NAME.equals(namespace) ? null : namespace;
  }

  private static String nullifyDefaultTag(@Nullable String tag) {
    return DEFAULT_TAG.equals(tag) ? null : tag;
  }

  /**
   * Null counts as default, so an unset domain and "docker.io" are treated alike everywhere.
   */
  private static boolean isDefaultDomain(@Nullable String domain) {
    return domain == null
           || DEFAULT_DOMAIN.equals(domain)
           || LEGACY_DEFAULT_DOMAIN.equals(domain)
           || LEGACY_DOCKER_HUB_ADDRESS.equals(domain);
  }

  /**
   * Whitespace-only strings count as empty, so such parts are left out of the qualified name.
   */
  private static boolean isEmptyOrSpaces(@Nullable String s) {
    return s == null || s.length() == 0 || s.trim().length() == 0;
  }

  /**
   * Returns the whole string when the separator is absent, so an untagged name passes through
   * unchanged.
   */
  private static String substringBeforeLast(@NotNull String str, @NotNull String separator) {
    int giLastSeparator = str.lastIndexOf(separator);
    return giLastSeparator < 0 ? str : str.substring(0, giLastSeparator);
  }

  /**
   * Returns null when the separator is absent, which is how a missing tag or digest becomes null.
   */
  private static String substringAfterLast(@NotNull String str, @NotNull String separator) {
    int giLastSeparator = str.lastIndexOf(separator);
    return giLastSeparator < 0 ? null : str.substring(giLastSeparator + separator.length());
  }

  /**
   * "ghcr.io" and "myhost:5000" are domains. "myorg" is not, so it is read as a namespace.
   */
  private static boolean isDomain(@NotNull String s) {
    return "localhost".equals(s) // One valid one-word domain
           || s.contains(".") // Any other domain MUST contain dot(s)
           || s.contains(":"); // Or port
  }
}
