// The app's local Parse backend: parse-server on PostgreSQL + PostGIS, files on disk,
// listening on 127.0.0.1 only. A stand-in for the hosted Parse service the app was written for.
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const RecordingPushAdapter = require('./push-adapter');

const port = Number(process.env.PARSE_PORT || 1337);
const masterKey = process.env.PARSE_MASTER_KEY || 'fastr-master-key';

// The hosted service let clients send pushes ("client push"); parse-server accepts POST /push
// only with the master key, so a client's push request is given it here.
function clientPush(req, res, next) {
  if (req.method === 'POST' && req.path === '/parse/push') {
    req.headers['x-parse-master-key'] = masterKey;
  }
  next();
}

ParseServer.startApp({
  appId: process.env.PARSE_APP_ID || 'fastr',
  masterKey,
  databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/fastr',
  serverURL: `http://127.0.0.1:${port}/parse`,
  publicServerURL: `http://127.0.0.1:${port}/parse`,
  host: '127.0.0.1',
  port,
  mountPath: '/parse',
  cloud: path.join(__dirname, 'cloud.js'),
  // Run from .data (see ./start): the files go to .data/files and the logs to .data/logs.
  filesAdapter: new FSFilesAdapter(),
  push: { adapter: new RecordingPushAdapter(path.join(__dirname, '.data', 'pushes.log')) },
  middleware: clientPush,
  // Settings the legacy Android client needs.
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
}).catch(e => {
  console.error(e);
  process.exit(1);
});
