// The `response` of a response handler script and the tests it declares (over __status, __headers, __mimeType, __body, __stream, __tests).
function __headerValues(name) {
  var values = [];
  if (typeof __headers !== 'undefined') {
    for (var i = 0; i < __headers.length; i++) {
      if (__headers[i][0].toLowerCase() === String(name).toLowerCase()) values.push(__headers[i][1]);
    }
  }
  return values;
}

var response = {
  status: typeof __status === 'undefined' ? null : __status,
  contentType: {
    mimeType: typeof __mimeType === 'undefined' ? null : __mimeType,
    charset: typeof __charset === 'undefined' ? null : __charset,
  },
  headers: {
    valueOf: function (name) { var values = __headerValues(name); return values.length > 0 ? values[0] : null; },
    valuesOf: function (name) { return __headerValues(name); },
  },
  // A JSON body is parsed; any other text stays a string; a stream is read by body.subscribeLines/subscribeMessages(f, onFinish).
  body: (function () { if (typeof __stream !== 'undefined' && __stream !== null) return __stream;
    if (__body !== null && typeof __mimeType !== 'undefined' && /json/.test(__mimeType)) {
      try { return JSON.parse(__body); } catch (e) { return __body; }
    }
    return __body;
  })(),
};

client.test = function (name, func) { __tests.put(name, { func: func, creationException: new Error() }); };
client.assert = function (condition, message) {
  if (!condition) throw new Error(message || 'Assertion failed');
};
