#!/bin/bash
# Starts the app on the phone driver (Robolectric as the phone) with the stand-in servers on
# 127.0.0.1; builds what is needed first. Commands come from standard input (see Phone.java).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/test-classpath.txt)" phone.Phone
