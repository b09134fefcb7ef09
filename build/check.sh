#!/usr/bin/env bash
# Developer aid: compiles the given source files (or all of src/main/java) against the build's class path,
# with aapt's R and stubs/, into a scratch folder, to list what is still missing. Run `mvn generate-sources` first.
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d)
if [ $# -eq 0 ]; then set -- $(find src/main/java -name '*.java'); fi
javac -nowarn -Xmaxerrs 100000 --release 8 -encoding UTF-8 -proc:none -d "$out" \
  -cp "target/classes:$(cat target/cp.txt)" \
  -sourcepath "src/main/java:stubs/src:target/generated-sources/aapt" "$@" 2>&1
rm -rf "$out"
