#!/usr/bin/env bash
# Builds the stand-in for the native "heart" library (stubs/heart) with the machine's gcc against
# the JNI headers of the JDK given as the first argument; the tests find it on java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" stubs/heart/heart.c -o target/native/libheart.so
