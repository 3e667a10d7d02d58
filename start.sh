#!/usr/bin/env bash
# README's start: builds, then runs the app under Robolectric (com.syrorex.webapp.AppStart, under
# src/test) with the stand-in API server. Its arguments are Java options (-Doffline, -Dpush_data=...);
# commands come on standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.syrorex.webapp.AppStart
