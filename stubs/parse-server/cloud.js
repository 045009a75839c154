// PostgreSQL's regular expressions have no \Q...\E (Java's Pattern.quote), and parse-server
// translates it only where \E ends the pattern. Queries on _User have each quoted part rewritten
// as an escaped literal before they run.
function literal(pattern) {
  return pattern.replace(/\\Q([\s\S]*?)(?:\\E|$)/g,
    (match, text) => text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&'));
}

function rewrite(value) {
  if (Array.isArray(value)) {
    return value.map(rewrite);
  }
  if (value && typeof value === 'object') {
    const out = {};
    for (const key of Object.keys(value)) {
      out[key] = key === '$regex' && typeof value[key] === 'string' ? literal(value[key]) : rewrite(value[key]);
    }
    return out;
  }
  return value;
}

Parse.Cloud.beforeFind(Parse.User, request => {
  const where = request.query.toJSON().where;
  if (where) {
    request.query.withJSON({ where: rewrite(where) });
  }
});
