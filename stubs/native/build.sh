#!/bin/sh
# Builds the native stand-ins with the machine's gcc (run by pom.xml): build.sh <JDK home> <output folder>
set -e
cd "$(dirname "$0")"
mkdir -p "$2"
for lib in maitalk maitalkjni; do
    gcc -shared -fPIC -O2 -fvisibility=hidden -I"$1/include" -I"$1/include/linux" \
        -o "$2/lib$lib.so" aitalk_engine.c "$lib.c" -lm
done
gcc -shared -fPIC -O2 -fvisibility=hidden -I"$1/include" -I"$1/include/linux" \
    -o "$2/libyjvoice-wakeup-5.1.2.so" yjvoice.c -lpthread
