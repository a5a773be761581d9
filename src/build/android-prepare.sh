#!/bin/sh
# Turn the AARs copied by maven-dependency-plugin into something javac/Robolectric can use:
#  - classes.jar (+ libs/*.jar) of <build>/aars/*.aar      -> <build>/classes
#  - classes.jar of <build>/aars-test/*.aar (test scope)   -> <build>/test-classes
#  - aapt (v1): src/main/res + every AAR's res (overlays) -> <build>/generated-sources/r/**/R.java
#                (app package + one R per AAR package)     + <build>/resources.ap_
# usage: android-prepare.sh <basedir> <build dir> <framework-res.apk>
set -eu
BASE=$(cd "$1" && pwd); OUT=$(cd "$2" && pwd); FW=$3

# extract <zip> <dest dir>; unzip is ~20x faster than `jar xf` (JVM start per archive)
extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}
explode() { # explode <dir with .aar files> <classes dest>
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; extract "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$2"; fi
    done
  done
  rm -rf "$2/META-INF/MANIFEST.MF"
}
explode "$OUT/aars" "$OUT/classes"
explode "$OUT/aars-test" "$OUT/test-classes"

GEN=$OUT/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
LIBRES=""; PKGS=""
for d in "$OUT"/aars/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] || continue
  LIBRES="$LIBRES -S ${d}res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  PKGS="${PKGS:+$PKGS:}$p"
done
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  ${PKGS:+--extra-packages $PKGS} \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $LIBRES \
  -I "$FW" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
