#!/usr/bin/env bash
# Starts the program: the company server's stand-in as its own process, then the launcher under Robolectric
# (logs in as zhangwei / 123456 and prints what each screen shows). Usage: ./start.sh [port]
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-8080}
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.server.CompanyServer "$port" &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q -B -ntp surefire:test -Dtest=ProgramStart -Dcydetia.server="http://127.0.0.1:$port" -DtrimStackTrace=false
