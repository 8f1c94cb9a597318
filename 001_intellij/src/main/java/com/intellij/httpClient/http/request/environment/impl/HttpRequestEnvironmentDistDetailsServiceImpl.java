/*
 * Resolves which named HTTP client environment applies to a request file and builds environment
 * objects from the JSON environment files that define it. A project-wide default name and a
 * one-shot force flag are kept in PropertiesComponent, while the per-file choice comes from
 * HttpClientSelectedEnvironments, whose select-before-run marker makes lookups fall back to the
 * project default. create looks up the environment descriptor and createComposite turns it into
 * either one HttpRequestJsonEnvironment or an HttpCompositeEnvironment pairing a public and a
 * private file, where private values win and SSL settings come only from the private side. Auth
 * state is kept in HttpClientEnvironmentAuthStorage keyed by public file, environment name, auth
 * id and, when the auth config reads private variables, the private file; stored tokens also
 * surface as synthetic variables.
 */
package com.intellij.httpClient.http.request.environment.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.httpClient.execution.RestClientBundle;
import com.intellij.httpClient.execution.ssl.SslConfiguration;
import com.intellij.httpClient.executor.util.PartialResult;
import com.intellij.httpClient.http.request.HttpRequestExecutionEnvironment;
import com.intellij.httpClient.http.request.HttpVariableNameInfo;
import com.intellij.httpClient.http.request.environment.HttpClientEnvironmentsProvider;
import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments;
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment;
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService;
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentFileNames;
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentSslConfigUtil;
import com.intellij.httpClient.http.request.environment.auth.AuthConfiguration;
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment;
import com.intellij.httpClient.http.request.environment.auth.HttpClientEnvironmentAuthConfigExtractor;
import com.intellij.httpClient.http.request.environment.auth.HttpClientEnvironmentAuthStorage;
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo;
import com.intellij.httpClient.http.request.psi.references.HttpClientJsonPsiUtilKt;
import com.intellij.httpClient.http.request.run.HttpClientJsonVariablesHelperKt;
import com.intellij.httpClient.http.request.run.HttpRequestValidationException;
import com.intellij.httpClient.http.request.substitution.HttpEnvironmentContextProviderKt;
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext;
import com.intellij.httpClient.http.request.variables.HttpListVariableSubstitutionInfo;
import com.intellij.httpClient.http.request.variables.HttpSingleVariableSubstitutionInfo;
import com.intellij.httpClient.http.request.variables.HttpVariableSubstitutionInfo;
import com.intellij.ide.scratch.ScratchRootType;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.json.JsonUtil;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.SmartList;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every name-based lookup here goes through HttpClientEnvironmentsProvider; this class adds only
 * the default-name bookkeeping and the conversion of JSON objects into environments.
 */
@ApiStatus.Internal
public class HttpRequestEnvironmentDistDetailsServiceImpl implements HttpRequestEnvironmentDistDetailsService {
  /**
   * Project-level property holding the default environment name; read by getDefaultEnvName,
   * getStoredDefault and getEnvironmentForContext, and cleared by passing null to
   * setDefaultEnvName.
   */
  private static final String DEFAULT_EXECUTION_ENVIRONMENT = "rest.client.default.execution.environment";
  /**
   * Project-level boolean property; the three force methods below only set, clear and read it,
   * with no other logic attached.
   */
  private static final String FORCE_DEFAULT_EXECUTION_ENVIRONMENT = "rest.client.force.default.execution.enironment";

  @Override
  public void setDefaultEnvName(@NotNull Project project, @Nullable String env) {
    PropertiesComponent.getInstance(project).setValue(DEFAULT_EXECUTION_ENVIRONMENT, env);
  }

  @Override
  public @Nullable String getDefaultEnvName(@NotNull Project project) {
    return PropertiesComponent.getInstance(project).getValue(DEFAULT_EXECUTION_ENVIRONMENT);
  }

  @Override
  public @Nullable String getDefaultEnvName(@NotNull Project project, @Nullable PsiFile contextFile) {
    // A file without a virtual file has no per-file selection, so null is returned rather than the
    // project default.
    if (contextFile == null || contextFile.getVirtualFile() == null) return null;

    String env = HttpClientSelectedEnvironments.getInstance(contextFile.getProject()).get(contextFile.getVirtualFile());
    // The select-before-run marker is not a real environment name, so it is replaced by the
    // project default, which may itself be null.
    if (HttpClientSelectedEnvironments.isSelectBeforeRun(env)) return getDefaultEnvName(project);

    return env;
  }

  @Override
  public HttpRequestEnvironment getDefault(@NotNull Project project, @NotNull PsiFile contextFile) throws HttpRequestValidationException {
    VirtualFile file = contextFile.getVirtualFile();
    // In-memory PSI files with no virtual file get an empty environment instead of an exception.
    if (file == null) return HttpRequestEnvironment.empty();

    String selectedEnv = HttpClientSelectedEnvironments.getInstance(project).get(file);
    if (HttpClientSelectedEnvironments.isSelectBeforeRun(selectedEnv)) {
      // Unlike the other branches this can return null, when no project default is stored.
      return getStoredDefault(project, contextFile);
    }

    // No per-file selection gives an empty environment; a selected name that cannot be found makes
    // create throw HttpRequestValidationException.
    return selectedEnv == null ? HttpRequestEnvironment.empty() : create(project, selectedEnv, contextFile);
  }

  @Override
  public @Nullable HttpRequestEnvironment getStoredDefault(@NotNull Project project, @NotNull PsiFile contextFile)
    throws HttpRequestValidationException {
    String env = PropertiesComponent.getInstance(project).getValue(DEFAULT_EXECUTION_ENVIRONMENT);

    // An empty stored string is treated like an absent one, so null is returned for both.
    if (StringUtil.isNotEmpty(env)) {
      return create(project, env, contextFile);
    }

    return null;
  }

  @Override
  public boolean isNextForcedToUseStored(@NotNull Project project) {
    return PropertiesComponent.getInstance(project).getBoolean(FORCE_DEFAULT_EXECUTION_ENVIRONMENT);
  }

  @Override
  public void clearForcingToUseStored(@NotNull Project project) {
    PropertiesComponent.getInstance(project).setValue(FORCE_DEFAULT_EXECUTION_ENVIRONMENT, false);
  }

  @Override
  public void forceNextUsingStored(@NotNull Project project) {
    PropertiesComponent.getInstance(project).setValue(FORCE_DEFAULT_EXECUTION_ENVIRONMENT, true);
  }


  @Override
  public boolean isDefaultEnvironmentValid(@NotNull Project project, @NotNull PsiFile contextFile) {
    // Uses the per-file selection, falling back to the project default only when the file is
    // marked select-before-run.
    String env = getEnvironmentForContext(project, contextFile);
    return StringUtil.isNotEmpty(env) && HttpClientEnvironmentsProvider.INSTANCE.getByName(contextFile, env) != null;
  }

  @Override
  public boolean isStoredDefaultEnvironmentValid(@NotNull Project project, @NotNull PsiFile contextFile) {
    // Passing a null context makes getEnvironmentForContext read the project default directly,
    // ignoring any per-file selection; contextFile is still used to resolve that name.
    String env = getEnvironmentForContext(project, null);
    return StringUtil.isNotEmpty(env) && HttpClientEnvironmentsProvider.INSTANCE.getByName(contextFile, env) != null;
  }

  @Override
  public void clearDefaultIfInvalid(@NotNull Project project, @NotNull PsiFile contextFile) {
    // Validity is judged on the name the context file resolves to, yet only the project-level
    // default is cleared when it fails.
    if (isDefaultEnvironmentValid(project, contextFile)) return;

    setDefaultEnvName(project, null);
  }

  @Override
  public HttpRequestEnvironment create(@NotNull Project project,
                                       @Nullable String env,
                                       @NotNull PsiFile contextFile) throws HttpRequestValidationException {
    // Null or empty names give an empty environment and never reach the provider.
    if (StringUtil.isEmpty(env)) {
      return HttpRequestEnvironment.empty();
    }

    HttpClientEnvironmentsProvider.EnvironmentDescriptor descriptor = HttpClientEnvironmentsProvider.INSTANCE.getByName(contextFile, env);
    if (descriptor == null) {
      // While indexes are unavailable the full lookup can miss; the fast lookup decides which
      // message is shown, the not-found-while-dumb one when it also misses, the plain not-found
      // one otherwise.
      if (DumbService.isDumb(project) && HttpClientEnvironmentsProvider.INSTANCE.getByNameFast$intellij_restClient(contextFile, env) == null) {
        throw new HttpRequestValidationException(RestClientBundle.message("rest.client.request.cannot.find.non.dumb.environment", env));
      }
      else {
        throw new HttpRequestValidationException(RestClientBundle.message("rest.client.request.cannot.find.environment", env));
      }
    }

    return createComposite(project, env, descriptor);
  }

  /**
   * Must be called under a read lock; the soft assertion reports a violation but does not stop
   * execution.
   */
  @RequiresReadLock
  public static @NotNull HttpRequestEnvironment createComposite(@NotNull Project project,
                                                                @NotNull String env,
                                                                @NotNull HttpClientEnvironmentsProvider.EnvironmentDescriptor descriptor) {
    ThreadingAssertions.softAssertReadAccess();

    // A single-file descriptor yields one JSON environment, private or public depending on that
    // file's name.
    if (descriptor.isSingle()) {
      return createEnv(project, env, descriptor.single());
    }

    // Both sides are built from the forced files; if either file lacks an object for env it
    // becomes an empty environment, so the composite can hold one real side and one empty one.
    HttpRequestEnvironment publicEnv = createEnv(project, env, descriptor.getForcedPublicEnv());
    HttpRequestEnvironment privateEnv = createEnv(project, env, descriptor.getForcedPrivateEnvFile());

    return new HttpCompositeEnvironment(publicEnv, privateEnv);
  }

  /**
   * Builds an environment from the object named env in file, or an empty environment when the file
   * has no such object.
   */
  private static @NotNull HttpRequestEnvironment createEnv(@NotNull Project project, @NotNull String env, @NotNull PsiFile file) {
    JsonObject environment = findEnvironmentObjectInFile(env, file);
    if (environment != null) {
      // Whether the environment is private comes only from the file name, not from its contents.
      boolean isPrivate = HttpRequestEnvironmentFileNames.isPrivateEnvFile(file.getName());
      VirtualFile vFile = file.getVirtualFile();

      return new HttpRequestJsonEnvironment(
        environment,
        isPrivate,
        ScratchRootType.getInstance().containsFile(vFile),
        !isPrivate ? null : () -> {
          List<String> values = new SmartList<>();
          // The private file's own directory comes first; for a scratch file the guessed project
          // directory is appended when one can be found, giving at most two base paths.
          values.add(vFile.getParent().getPresentableUrl());
          if (ScratchRootType.getInstance().containsFile(vFile)) {
            VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
            String projectPath = projectDir != null ? projectDir.getPresentableUrl() : null;

            ContainerUtil.addIfNotNull(values, projectPath);
          }

          return values;
        },
        env
      );
    }

    return HttpRequestEnvironment.empty();
  }

  /**
   * Resolves the active environment name: with no context file, the project default; with a
   * context file, its per-file selection, or the project default when that selection is
   * select-before-run; null when the file has no virtual file.
   */
  private static @Nullable String getEnvironmentForContext(@NotNull Project project, @Nullable PsiFile contextFile) {
    if (contextFile == null) {
      return PropertiesComponent.getInstance(project).getValue(DEFAULT_EXECUTION_ENVIRONMENT);
    }

    if (contextFile.getVirtualFile() != null) {
      String env = HttpClientSelectedEnvironments.getInstance(project).get(contextFile.getVirtualFile());
      if (HttpClientSelectedEnvironments.isSelectBeforeRun(env)) {
        return PropertiesComponent.getInstance(project).getValue(DEFAULT_EXECUTION_ENVIRONMENT);
      }

      return env;
    }
    return null;
  }

  /**
   * Returns the value of the top-level property named env only when it is itself an object; for
   * {"dev": {"host": "x"}} and env "dev" the inner object is returned, while a non-JSON file, a
   * non-object root or a string value under "dev" gives null.
   */
  public static @Nullable JsonObject findEnvironmentObjectInFile(@NotNull String env, @NotNull PsiFile file) {
    if (!(file instanceof JsonFile jsonFile)) return null;

    JsonValue value = jsonFile.getTopLevelValue();
    return value instanceof JsonObject ? JsonUtil.getPropertyValueOfType((JsonObject)value, env, JsonObject.class) : null;
  }

  /**
   * Combines a public and a private environment under the public side's name; auth calls are
   * routed through the public JSON environment, with the private file included in the storage key
   * only when the auth config reads private variables.
   */
  private static class HttpCompositeEnvironment extends HttpRequestEnvironment implements HttpAuthAwareEnvironment,
                                                                                          HttpRequestSyntheticAwareEnvironment {
    private final HttpRequestEnvironment myApplicationEnv;
    private final HttpRequestEnvironment myPrivateEnv;

    HttpCompositeEnvironment(@NotNull HttpRequestEnvironment applicationEnv,
                             @NotNull HttpRequestEnvironment privateEnv) {
      super(applicationEnv.getEnvironmentName());

      myApplicationEnv = applicationEnv;
      myPrivateEnv = privateEnv;
    }

    @Override
    public @Nullable String getVariableValue(@NotNull String name) {
      // Private values shadow public ones: if both define host, the private value is returned; the
      // public side is consulted only when the private side yields null.
      String value = myPrivateEnv.getVariableValue(name);
      if (value != null) return value;

      return myApplicationEnv.getVariableValue(name);
    }

    @Override
    public @Nullable SslConfiguration getSslConfiguration() {
      // SSL configuration is taken only from the private side, since HttpRequestJsonEnvironment
      // returns null for public files.
      return myPrivateEnv.getSslConfiguration();
    }

    @Override
    public @NotNull List<HttpRequestExecutionEnvironment.VariableInfo> getAllVariables() {
      // When the public side is JSON, its stored auth tokens are computed with this composite as
      // the environment, so the auth config can see private variables and the storage key can
      // include the private file.
      if (myApplicationEnv instanceof HttpRequestJsonEnvironment jsonAppEnvironment) {
        VirtualFile privateFile = null;
        if (myPrivateEnv instanceof HttpRequestJsonEnvironment jsonPrivateEnvironment) {
          privateFile = jsonPrivateEnvironment.getFile();
        }

        // Order of the result is public plain variables, then all private variables, then
        // synthetic auth-token entries.
        return ContainerUtil.concat(
          jsonAppEnvironment.getAllNonSyntheticVariables(),
          myPrivateEnv.getAllVariables(),
          jsonAppEnvironment.getStoredAuthAsSyntheticVariables(this, privateFile)
        );
      }

      // Without a public JSON side there are no auth tokens to add, so both sides are simply
      // concatenated.
      return ContainerUtil.concat(myApplicationEnv.getAllVariables(), myPrivateEnv.getAllVariables());
    }

    @Override
    public @NotNull HttpClientEnvContext getHttpClientEnvContext(@NotNull HttpClientEnvContext existingEnv, boolean validateVariables) {
      // Takes only the public part from the application side and only the private part from the
      // private side; each JSON environment leaves its other part as an empty object, so nothing
      // is lost.
      ObjectNode env = myApplicationEnv.getHttpClientEnvContext(existingEnv, validateVariables).getPublic();
      ObjectNode privateEnv = myPrivateEnv.getHttpClientEnvContext(existingEnv, validateVariables).getPrivate();

      return new HttpClientEnvContext(env, privateEnv);
    }

    @Override
    public @Nullable HttpClientStoredAuthInfo getStoredAuth(@NotNull String id) {
      if (myApplicationEnv instanceof HttpRequestJsonEnvironment jsonAppEnvironment) {
        if (myPrivateEnv instanceof HttpRequestJsonEnvironment jsonPrivateEnvironment) {
          // The extractor is built with this composite so that references to private variables
          // resolve against the private file.
          HttpClientEnvironmentAuthConfigExtractor extractor = jsonAppEnvironment.getConfigExtractor(id, this);

          // Its result is discarded; the call runs before isPrivateVariablesUsed is queried, and
          // that answer decides the storage key.
          extractor.extractConfiguration();

          // Auth configs that use only public variables are stored without the private file in the
          // key, so switching private files does not hide them.
          VirtualFile usedPrivateFile = extractor.isPrivateVariablesUsed() ? jsonPrivateEnvironment.getFile() : null;

          return jsonAppEnvironment.authStorage().getAuthState(
            jsonAppEnvironment.getFile(),
            getEnvironmentName(),
            id,
            usedPrivateFile
          );
        }

        // With no private JSON side the public environment's own lookup is used, which keys
        // storage without a private file.
        return jsonAppEnvironment.getStoredAuth(id);
      }

      // A non-JSON public side has no auth storage, so nothing is stored.
      return null;
    }

    @Override
    public @NotNull PartialResult.ConcreteResult<AuthConfiguration<?>, String> getConfig(@NotNull String id) {
      if (myApplicationEnv instanceof HttpRequestJsonEnvironment jsonEnvironment) {
        //noinspection unchecked
        PartialResult.ConcreteResult<AuthConfiguration<?>, String> result =
          (PartialResult.ConcreteResult)jsonEnvironment.getConfigExtractor(id, this).extractConfiguration();

        return result;
      }

      // Returned when the public side is not a JSON environment and so cannot declare auth
      // configs.
      return new PartialResult.Error<>("No config");
    }

    @Override
    public void storeAuth(@NotNull String id, @NotNull HttpClientStoredAuthInfo authInfo) {
      if (myApplicationEnv instanceof HttpRequestJsonEnvironment appJsonEnvironment) {
        if (myPrivateEnv instanceof HttpRequestJsonEnvironment privateJsonEnvironment) {
          // Same key derivation as getStoredAuth, so a token stored here is found again by
          // getStoredAuth for the same id.
          HttpClientEnvironmentAuthConfigExtractor extractor = appJsonEnvironment.getConfigExtractor(id, this);
          extractor.extractConfiguration();

          VirtualFile privateFileUsed = extractor.isPrivateVariablesUsed() ? privateJsonEnvironment.getFile() : null;
          appJsonEnvironment.authStorage().putAuthState(appJsonEnvironment.getFile(), getEnvironmentName(), id, privateFileUsed, authInfo);
        }
        else {
          // With no private JSON side the public environment stores under its own key without a
          // private file.
          appJsonEnvironment.storeAuth(id, authInfo);
        }
      }
    }

    @Override
    public void deleteAuth(@NotNull String id) {
      if (myApplicationEnv instanceof HttpRequestJsonEnvironment appJsonEnvironment) {
        if (myPrivateEnv instanceof HttpRequestJsonEnvironment privateJsonEnvironment) {
          // Deletion must derive the key exactly as storeAuth did, or the stored entry would
          // remain.
          HttpClientEnvironmentAuthConfigExtractor extractor = appJsonEnvironment.getConfigExtractor(id, this);
          extractor.extractConfiguration();

          VirtualFile privateFileUsed = extractor.isPrivateVariablesUsed() ? privateJsonEnvironment.getFile() : null;
          appJsonEnvironment.authStorage().deleteAuthState(appJsonEnvironment.getFile(), getEnvironmentName(), id, privateFileUsed);
        }
        else {
          appJsonEnvironment.deleteAuth(id);
        }
      }
    }

    @Override
    public @Nullable PsiElement getConfigDeclaration(@NotNull String id) {
      // Auth configs are declared only in the public file, so declaration lookups go to the
      // application side alone.
      return myApplicationEnv instanceof HttpAuthAwareEnvironment authAwareEnvironment ? authAwareEnvironment.getConfigDeclaration(id)
                                                                                       : null;
    }

    @Override
    public boolean containsConfig(@NotNull String id) {
      return myApplicationEnv instanceof HttpAuthAwareEnvironment authAwareEnvironment && authAwareEnvironment.containsConfig(id);
    }

    @Override
    public boolean isAuthAcquired(@NotNull String id) {
      // Delegates to the public side, whose check keys storage by file, name and id without a
      // private file.
      return myApplicationEnv instanceof HttpAuthAwareEnvironment authAwareEnvironment && authAwareEnvironment.isAuthAcquired(id);
    }

    @Override
    public @NotNull List<HttpRequestExecutionEnvironment.VariableInfo> getAllNonSyntheticVariables() {
      if (myApplicationEnv instanceof HttpRequestJsonEnvironment appJsonEnvironment) {
        // The private side's full list is used; for a private JSON environment it holds no
        // synthetic entries anyway.
        return ContainerUtil.concat(appJsonEnvironment.getAllNonSyntheticVariables(), myPrivateEnv.getAllVariables());
      }

      return getAllVariables();
    }
  }

  /**
   * Environment backed by one JSON object from an environment file; a private instance supplies
   * variables and SSL settings but refuses all auth operations, which belong to the public file.
   */
  private static class HttpRequestJsonEnvironment extends HttpRequestEnvironment
    implements HttpAuthAwareEnvironment, HttpRequestSyntheticAwareEnvironment {
    private final boolean myIsPrivate;
    /**
     * Supplies the directories used to resolve relative paths in SSL settings; null for public
     * environments.
     */
    @Nullable private final Supplier<List<String>> myBasePathProvider;

    private final @NotNull JsonObject myVariables;
    private final boolean myIsScratch;

    HttpRequestJsonEnvironment(@NotNull JsonObject variables,
                               boolean isPrivate,
                               boolean scratch,
                               @Nullable Supplier<List<String>> basePathProvider,
                               @NotNull String name) {
      super(name);

      myVariables = variables;
      myIsPrivate = isPrivate;
      myBasePathProvider = basePathProvider;
      myIsScratch = scratch;
    }

    @Override
    public @Nullable String getVariableValue(@NotNull String name) {
      if (StringUtil.isEmpty(name)) return null;

      // The whole context is rebuilt from the JSON object on every call, without variable
      // validation, so lookups always reflect the current PSI.
      HttpClientEnvContext context = getHttpClientEnvContext(new HttpClientEnvContext(), false);
      HttpVariableSubstitutionInfo substitutionInfo =
        HttpEnvironmentContextProviderKt.tryToFindVariableSubstitution(new HttpVariableNameInfo(name, 0), context);
      // Only a single value can be returned as a string; an unresolved name or a list substitution
      // gives null.
      if (substitutionInfo == null || substitutionInfo instanceof HttpListVariableSubstitutionInfo) {
        return null;
      }

      return ((HttpSingleVariableSubstitutionInfo)substitutionInfo).getVariableValue();
    }

    @Override
    public @Nullable HttpClientStoredAuthInfo getStoredAuth(@NotNull String id) {
      // Private files never hold auth configs, so no stored auth is looked up for them.
      if (myIsPrivate) return null;

      return authStorage().getAuthState(getFile(), getEnvironmentName(), id, null);
    }

    @Override
    public @NotNull PartialResult.ConcreteResult<AuthConfiguration<?>, String> getConfig(@NotNull String id) {
      // A private environment reports an error result built from its variables instead of
      // attempting extraction.
      if (myIsPrivate) {
        //noinspection unchecked
        PartialResult.ConcreteResult<AuthConfiguration<?>, String> result =
          (PartialResult.ConcreteResult)HttpClientEnvironmentAuthConfigExtractor.privateEnvironmentError(myVariables);

        return result;
      }

      //noinspection unchecked
      PartialResult.ConcreteResult<AuthConfiguration<?>, String> result =
        (PartialResult.ConcreteResult)getConfigExtractor(id, this).extractConfiguration();

      return result;
    }

    /**
     * environment is the one variables are resolved against: this instance when used alone, the
     * composite when paired with a private file.
     */
    private @NotNull HttpClientEnvironmentAuthConfigExtractor getConfigExtractor(@NotNull String id, HttpRequestSyntheticAwareEnvironment environment) {
      return new HttpClientEnvironmentAuthConfigExtractor(id, environment, myVariables, myIsScratch);
    }

    @Override
    public void storeAuth(@NotNull String id, @NotNull HttpClientStoredAuthInfo authInfo) {
      if (myIsPrivate) return;

      authStorage().putAuthState(getFile(), getEnvironmentName(), id, null, authInfo);
    }

    @Override
    public void deleteAuth(@NotNull String id) {
      if (myIsPrivate) return;

      authStorage().deleteAuthState(getFile(), getEnvironmentName(), id, null);
    }

    @NotNull HttpClientEnvironmentAuthStorage authStorage() {
      // Storage is per project, taken from the project that owns the JSON object.
      return HttpClientEnvironmentAuthStorage.getInstance(myVariables.getProject());
    }

    @NotNull VirtualFile getFile() {
      // Storage keys use the file containing the JSON object, i.e. the environment file itself.
      return myVariables.getContainingFile().getVirtualFile();
    }

    @Override
    public @Nullable PsiElement getConfigDeclaration(@NotNull String id) {
      return myIsPrivate ? null : getConfigExtractor(id, this).getAuthConfigProperty();
    }

    @Override
    public boolean containsConfig(@NotNull String id) {
      return !myIsPrivate && getConfigExtractor(id, this).getAuthConfigProperty() != null;
    }

    @Override
    public boolean isAuthAcquired(@NotNull String id) {
      // Checks storage keyed without a private file, matching what storeAuth writes for a
      // standalone public environment.
      return !myIsPrivate && authStorage().hasSomething$intellij_restClient(getFile(), getEnvironmentName(), id);
    }

    @Override
    public @NotNull HttpClientEnvContext getHttpClientEnvContext(@NotNull HttpClientEnvContext existingEnv, boolean validateVariables) {
      ObjectNode root = HttpClientJsonVariablesHelperKt.newObjNode();

      JsonNode node = HttpClientJsonPsiUtilKt.convertToJson(myVariables);
      // Each top-level property of the environment object is copied into a fresh Jackson object
      // node, so callers get a separate tree from the PSI conversion.
      node.properties().forEach(prop -> root.set(prop.getKey(), prop.getValue()));

      // Private environments fill only the private part of the context and public ones only the
      // public part; the other part is an empty object.
      return myIsPrivate ?
             new HttpClientEnvContext(HttpClientJsonVariablesHelperKt.newObjNode(), root) :
             new HttpClientEnvContext(root, HttpClientJsonVariablesHelperKt.newObjNode());
    }

    /**
     * String literals give their unquoted value, booleans give "true" or "false", and other
     * literals such as numbers fall back to their source text, so 8080 becomes "8080".
     */
    private static @Nullable String getValueAsString(@Nullable JsonLiteral value) {
      if (value instanceof JsonStringLiteral stringLiteral) {
        return stringLiteral.getValue();
      }

      if (value instanceof JsonBooleanLiteral booleanLiteral) {
        return String.valueOf(booleanLiteral.getValue());
      }

      return value != null ? value.getText() : null;
    }

    @Override
    public @Nullable SslConfiguration getSslConfiguration() {
      // SSL settings are read only from private files, together with the base paths and scratch
      // flag needed to resolve file references.
      return !myIsPrivate ? null : HttpRequestEnvironmentSslConfigUtil.extractConfigFromJson(myVariables, myBasePathProvider, myIsScratch);
    }

    @Override
    public @NotNull List<HttpRequestExecutionEnvironment.VariableInfo> getAllVariables() {
      // Private environments add no synthetic auth tokens, since auth is never stored for them.
      if (myIsPrivate) {
        return getAllNonSyntheticVariables();
      }

      // A standalone public environment looks up stored tokens with a null private file.
      return ContainerUtil.concat(getAllNonSyntheticVariables(), getStoredAuthAsSyntheticVariables(this, null));
    }

    @Override
    public @NotNull List<HttpRequestExecutionEnvironment.VariableInfo> getAllNonSyntheticVariables() {
      return StreamEx.of(myVariables.getPropertyList())
        .map(p -> {
          // Nested objects and arrays are not variables and are dropped; only literal values
          // become entries.
          if (!(p.getValue() instanceof JsonLiteral)) return null;

          String value = getValueAsString((JsonLiteral)p.getValue());
          if (value == null) return null;

          // The private flag marks every variable from a private file, regardless of its value.
          return new HttpRequestExecutionEnvironment.VariableInfo(p.getName(), value, myIsPrivate);
        })
        .nonNull()
        .toList();
    }

    /**
     * Turns each stored auth token into variable entries; privateFile joins the storage key only
     * for configs that read private variables, matching how the composite stores them.
     */
    @NotNull List<HttpRequestExecutionEnvironment.VariableInfo> getStoredAuthAsSyntheticVariables(@NotNull HttpRequestSyntheticAwareEnvironment environment,
                                                                                                   @Nullable VirtualFile privateFile) {
      List<String> ids = getDeclaredAuthIds();

      return ids.stream()
        .flatMap(id -> {
          HttpClientEnvironmentAuthConfigExtractor extract = getConfigExtractor(id, environment);

          // Run for its side effect before isPrivateVariablesUsed is read below; the extraction
          // result itself is not used.
          extract.extractConfiguration();

          HttpClientStoredAuthInfo storedState = authStorage().getAuthState(
            myVariables.getContainingFile().getVirtualFile(),
            environment.getEnvironmentName(),
            id,
            extract.isPrivateVariablesUsed() ? privateFile : null
          );

          // Declared auth configs that have never been acquired contribute no entries.
          if (storedState == null) return Stream.empty();

          // For id "main" the name is $auth.token("main"); each visible secret yields one entry
          // under that same name, so two secrets give two entries.
          String variableName = "$auth.token(\"" + id + "\")";

          return StreamEx.of(storedState.getVisibleSecrets())
            .map(secret -> new HttpRequestExecutionEnvironment.VariableInfo(variableName, secret, true, true));
        })
        .toList();
    }

    private List<String> getDeclaredAuthIds() {
      // The extractor is built with an empty id and used only to reach the auth object; with no
      // auth object there are no ids.
      JsonObject authObject = getConfigExtractor("", this).getAuthObject();
      if (authObject == null) return List.of();

      // Only properties whose value is an object count as auth configs; scalar properties under
      // the auth object are skipped.
      return StreamEx.of(authObject.getPropertyList())
        .filter(prop -> prop.getValue() instanceof JsonObject)
        .map(p -> p.getName())
        .toList();
    }
  }
}
