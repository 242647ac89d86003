#!/usr/bin/env bash
# The program's start (README "Start"): builds, then runs com.chinamobile.hestudy.Start under
# Robolectric with the remote keys from the file given, or from standard input.
# usage: build/start.sh [KEYS_FILE] [-Dstart.extras=key=value,...]
set -euo pipefail
cd "$(dirname "$0")/.."
keys=-
if [ $# -gt 0 ] && [ "${1#-D}" = "$1" ]; then keys=$1; shift; fi
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/start-classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -Dstart.keys="$keys" -Dstart.out=target/screens "$@" \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" com.chinamobile.hestudy.Start
