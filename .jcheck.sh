#!/bin/bash
# Dev check, not committed: every file compiled at once (-Pall). Kotlin errors via kotlinc, Java errors via
# javac over the Java files plus kapt stubs of the Kotlin classes (so Java errors show while Kotlin still fails).
# usage: bash .jcheck.sh <build dir, e.g. /tmp/build-NAME>   -> <dir>/kotlin.log, <dir>/javac.log
set -u
BD=${1:?build dir}
cd "$(dirname "$0")"
mvn -B -q -o -Pall -f .kapt-pom.xml -Dbuild.dir=$BD generate-sources kotlin:kapt@kapt > $BD.kapt.log 2>&1 || { echo "kapt failed: $BD.kapt.log"; tail -20 $BD.kapt.log; }
[ -s $BD/cp.txt ] || mvn -B -q -o -Pall -Dbuild.dir=$BD dependency:build-classpath -Dmdep.outputFile=$BD/cp.txt > /dev/null 2>&1
rm -rf $BD/jcheck && mkdir -p $BD/jcheck
find $BD/src-in $BD/kaptStubs $BD/generated-sources/r -name '*.java' > $BD/javafiles.txt
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -Xmaxerrs 100000 -d $BD/jcheck \
  -cp "$BD/classes:$(cat $BD/cp.txt)" @$BD/javafiles.txt > $BD/javac.log 2>&1
echo "javac errors: $(grep -c ': error:' $BD/javac.log)  (log $BD/javac.log)"
# Kotlin errors: full kotlinc compile of everything
mvn -B -q -o -Pall -Dbuild.dir=$BD kotlin:compile@compile > $BD/kotlin.log 2>&1
echo "kotlin errors: $(grep -c '^\[ERROR\] file' $BD/kotlin.log)  (log $BD/kotlin.log)"
