// Stand-in push adapter: no device is reached. It records, one JSON line each, what it is asked
// to send, and answers that each installation was sent to.
const fs = require('fs');

class RecordingPushAdapter {
  constructor(logFile) {
    this.logFile = logFile;
  }

  getValidPushTypes() {
    return ['android', 'ios', 'osx', 'tvos', 'web'];
  }

  send(body, installations) {
    fs.appendFileSync(this.logFile, JSON.stringify({
      data: body.data,
      installations: installations.map(i => i.objectId),
    }) + '\n');
    return Promise.resolve(installations.map(installation => ({
      transmitted: true,
      device: { deviceToken: installation.deviceToken, deviceType: installation.deviceType },
    })));
  }
}

module.exports = RecordingPushAdapter;
