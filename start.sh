#!/usr/bin/env bash
# The start: builds the game, then runs it in Robolectric from LogoActivity, with the stand-in server on loopback.
# Lines on standard input: tap X Y | drag X1 Y1 X2 Y2 | back | wait S | show | quit  (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test >&2
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/natives \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:target/test-config:$(cat target/cp.txt)" \
  org.junit.runner.JUnitCore com.velbedor.xmpanda.GameStart
