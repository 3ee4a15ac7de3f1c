#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,all},
# puts their classes on the class paths and runs Debian's aapt over the app's res/ plus
# every library res/, generating R.java for the app package and every library package.
#
#   usage: tools/aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail

BASE=$1
OUT=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

X="$OUT/aar/x"          # one folder per unpacked AAR
GEN="$OUT/generated-sources/r"
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes"

libs=()                  # "<R.txt line count> <dir>" of main-scope AARs, for ordering
for aar in "$OUT"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$X/$name"
  unzip -q -o "$aar" -d "$dir"
  # main-scope AAR classes go with the app's classes, test-only ones (androidx.test:monitor, ...)
  # with the test classes: both folders are on Maven's class paths already.
  if [ -f "$OUT/aar/main/$name.aar" ]; then dest="$OUT/classes"; else dest="$OUT/test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ "$dest" = "$OUT/classes" ]; then
    n=0; [ -f "$dir/R.txt" ] && n=$(wc -l < "$dir/R.txt")
    libs+=("$n $dir")
  fi
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# aapt: of several -S folders the first (leftmost) wins. A library's R.txt lists its own
# resources and those of all its dependencies, so sorting by R.txt size (largest first)
# puts every library before the libraries it depends on, as Gradle's merger would.
resargs=(-S "$BASE/src/main/res")
pkgs=()
while read -r n dir; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
  if [ "$n" -gt 0 ]; then       # the library's code reads its own R class
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs+=("$pkg")
  fi
done < <(printf '%s\n' "${libs[@]}" | sort -k1,1nr -k2)

# The core module reads its own R; android.support.transition.R is part of the sources already.
pkgs+=(tv.big9.module.otg.core)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx android.support.transition | sort -u | paste -sd: -)

cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$BASE/src/main/AndroidManifest.xml"
     "${resargs[@]}"
     -I "$FRAMEWORK_RES"
     -J "$GEN"
     --extra-packages "$extra"
     -F "$OUT/resources.ap_")
[ -d "$BASE/src/main/assets" ] && cmd+=(-A "$BASE/src/main/assets")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
echo "aapt: ${#resargs[@]} res args, R for tv.big9.otg.asia + $extra"
"${cmd[@]}"
