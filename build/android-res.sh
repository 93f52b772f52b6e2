#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, cwd = project basedir.
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes on the
# class path (target/classes, target/test-classes), builds the Jaldeza.db asset from
# src/main/schema/Jaldeza.sql and compiles all res and assets with aapt.
set -euo pipefail
AAPT=${1:-/usr/bin/aapt}
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unjar() {  # classes of a jar (not META-INF) into $2; exit 11 = jar had only META-INF
  local err rc=0
  err=$(unzip -qqo "$1" -d "$2" -x 'META-INF/*' 2>&1) || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "$err" >&2; return $rc; }
}

RES_ARGS=(-S src/main/res)
PKGS=(com.digits.sdk.android)
for scope in main test; do
  [ "$scope" = main ] && out="$T/classes" || out="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unjar "$j" "$out"
    done
    if [ "$scope" = main ]; then
      [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ -s "$d/R.txt" ] && PKGS+=("$pkg")
    fi
  done
done
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd:)

# assets: the app's own plus the database built from its schema
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
if [ -f src/main/schema/Jaldeza.sql ]; then
  python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1]).read()); db.commit()' \
    src/main/schema/Jaldeza.sql "$T/assets/Jaldeza.db"
fi

"$AAPT" package -f -m --auto-add-overlay \
  -I "$FRAMEWORK" -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -A "$T/assets" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the app keeps its Manifest class (the C2D permission) in its own sources
find "$T/generated-sources/r" -name Manifest.java -delete
