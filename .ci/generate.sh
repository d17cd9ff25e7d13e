#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs, makes R and the resource package
# with Debian's aapt, and the export interfaces with Debian's aidl.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p "${1:-target}"
t=$(cd "${1:-target}" && pwd)
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/generated-sources/aidl
unpack() { # aar-dir classes-dir
  [ -f "$2/.aars" ] && return 0
  for f in $t/$1/*.aar; do
    [ -e "$f" ] || continue
    d=$t/aars/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d" && (cd "$d" && jar xf "$f"); fi
    [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
  done
  touch "$2/.aars"
}
unpack aar-files $t/classes
unpack test-aar-files $t/test-classes
rm -rf $t/classes/META-INF
res=() pkgs=()
for f in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # androidx.* (from Play services) repeat the support library's resources: R only
    case "$(basename "$d")" in androidx.*) ;; *) res+=(-S "$d/res") ;; esac
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app.ap_
for f in $(find src/main/aidl -name 'I*.aidl' 2>/dev/null); do
  aidl -Isrc/main/aidl -o$t/generated-sources/aidl "$f"
done
