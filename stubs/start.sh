#!/usr/bin/env bash
# Starts the outside-service stand-ins (stubs/StubServer.java) on this machine, then the app with
# every service setting pointed at them; the stand-ins stop when the app does.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${STUB_PORT:-8787}
java stubs/StubServer.java --port "$port" ${STUB_ARGS:-} &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
url=http://127.0.0.1:$port
mvn -B -q compile exec:java -Ddahaesseo.signin.url=$url -Ddahaesseo.checkout.url=$url \
  -Ddahaesseo.license.url=$url -Ddahaesseo.update.url=$url -Ddahaesseo.cloud.url=$url -Ddahaesseo.share.url=$url "$@"
