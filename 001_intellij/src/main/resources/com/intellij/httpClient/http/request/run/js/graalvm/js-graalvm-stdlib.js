// The objects every HTTP client script sees under GraalJS, built over the ones its handler binds (__log, __global, ...).
var DOMParser = __DOMParser;
var XMLSerializer = __XMLSerializer;

function xpath(node, expression) {
  return __xpath(node, expression);
}

// The value at a JSONPath of a JSON text or of an object.
function jsonPath(json, path) {
  return __jsonPath(typeof json === 'string' ? json : JSON.stringify(json), path);
}

// A query string, a list of pairs or an object of names and values.
function URLSearchParams(init) {
  var pairs = [];
  if (typeof init === 'string') {
    init.replace(/^\?/, '').split('&').filter(function (part) { return part.length > 0; }).forEach(function (part) {
      var at = part.indexOf('=');
      var decode = function (text) { return decodeURIComponent(text.replace(/\+/g, ' ')); };
      pairs.push(at < 0 ? [decode(part), ''] : [decode(part.substring(0, at)), decode(part.substring(at + 1))]);
    });
  }
  else if (Array.isArray(init)) {
    pairs = init.map(function (pair) { return [String(pair[0]), String(pair[1])]; });
  }
  else if (init) {
    pairs = Object.keys(init).map(function (name) { return [name, String(init[name])]; });
  }
  return __urlSearchParams.apply(null, pairs);
}

// XML elements and lists print as XML, other objects as JSON, the rest as text.
function __printable(value) {
  if (value !== null && typeof value === 'object') {
    if (value.tagName !== undefined) return [value, 'xml'];
    if (typeof value.item === 'function' && value.length !== undefined) return [value, 'xml-list'];
    return [JSON.stringify(value), 'json'];
  }
  return [String(value), 'text'];
}

// What the script sets in client.global, kept by the handler after the script and after each test.
var __globalValues = {};

var client = {
  global: {
    set: function (name, value) { __globalValues[name] = String(value); },
    get: function (name) {
      var value = name in __globalValues ? __globalValues[name] : __global[name];
      return value === undefined ? null : value;
    },
  },
  log: function () { __log(Array.prototype.map.call(arguments, __printable)); },
};

// The dynamic variables, as $name.
Object.keys(__dynamicVariables).forEach(function (name) {
  Object.defineProperty(globalThis, '$' + name, { get: function () { return __dynamicVariables[name]; } });
});
