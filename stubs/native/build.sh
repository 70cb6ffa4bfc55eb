#!/usr/bin/env bash
# Builds the libsce stand-in (sce.c) into $1/libsce.so, found through java.library.path, and puts a copy
# under $1/sce/<versionCode>_<versionName>.so as the release the stand-in server offers for module=sce.
set -euo pipefail
OUT=$1
SRC=$(cd "$(dirname "$0")" && pwd)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
command -v gcc >/dev/null || { echo "stubs/native/build.sh: gcc missing; run: apt-get install -y gcc" >&2; exit 1; }
mkdir -p "$OUT/sce"
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$OUT/libsce.so" "$SRC/sce.c"
code=$(sed -n 's/^#define SCE_VERSION_CODE \([0-9]*\)/\1/p' "$SRC/sce.c")
name=$(sed -n 's/^#define SCE_VERSION_NAME "\(.*\)"/\1/p' "$SRC/sce.c")
rm -f "$OUT"/sce/*.so
cp "$OUT/libsce.so" "$OUT/sce/${code}_${name}.so"
