#!/usr/bin/env bash
# Builds the stand-ins for the native libraries that the project's JNI classes load: each stubs/native/NAME.c
# becomes target/native/libNAME.so, which surefire puts on java.library.path.
# args: basedir builddir java-home
set -euo pipefail
BASE=$1 OUT=$2/native JH=$3
mkdir -p "$OUT"
for c in "$BASE"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  so="$OUT/lib$(basename "$c" .c).so"
  [ "$so" -nt "$c" ] && continue
  cc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o "$so" "$c"
done
