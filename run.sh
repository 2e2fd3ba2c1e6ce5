#!/bin/sh
# Builds Dancing Santa if needed, then starts it in MicroEmulator's phone window
# (under xvfb-run where there is no display), with the phone stand-in and the
# media server stand-in. MicroEmulator's options pass through, for example
#   ./run.sh --resizableDevice 320 480
cd "$(dirname "$0")" || exit 1
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath || exit 1
mkdir -p target/phone
x=
[ -n "$DISPLAY" ] || x="xvfb-run -a"
exec $x java -Duser.home="$PWD/target/phone" -cp "target/classes:$(cat target/classpath)" \
    MediaServer --impl Phone --quit "$@" MP3Player
