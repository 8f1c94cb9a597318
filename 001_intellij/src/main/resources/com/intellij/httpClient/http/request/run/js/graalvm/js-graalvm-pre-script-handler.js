// The `request` of a pre-request script: the request as written and substituted, its environment, and the variables the
// script sets for the request (over __request and __variables of the executor).
function __header(entry) {
  return entry === null ? null : {
    name: entry.name,
    getRawValue: function () { return entry.getRawValue().getValue(); },
    tryGetSubstitutedValue: function () { return entry.getSubstitutedValue().getValue(); },
  };
}

var request = {
  method: __request.getMethod(),
  environment: { get: function (name) { return __request.getEnvironmentVariable(name); } },
  variables: {
    set: function (name, value) { __variables.put(name, value); },
    get: function (name) { return __variables.containsKey(name) ? __variables.get(name) : __request.getSessionVariable(name); },
  },
  body: {
    getRaw: function () { return __request.getRawBody().getValue(); },
    tryGetSubstituted: function () { return __request.getSubstitutedBody().getValue(); },
  },
  url: {
    getRaw: function () { return __request.getRawUrl().getValue(); },
    tryGetSubstituted: function () { return __request.getSubstitutedUrl().getValue(); },
  },
  headers: {
    findByName: function (name) { return __header(__request.getHeaders().getHeader(name)); },
  },
  iteration: function () { return __request.iteration(); },
  templateValue: function (number) { return __request.templateValue(number); },
};
