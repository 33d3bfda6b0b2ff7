#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support AARs onto the class path, makes R and the
# resource apk with Debian's aapt, writes Robolectric's test_config.properties, and builds stubs/native with gcc.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=${1:-target}
aar=$out/aar
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/native"

res=() pkgs=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$out/classes" || [ $? = 11 ]; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" ${extra:+--extra-packages "$extra"}
top=$(pwd)
{ echo "android_merged_manifest=$top/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$(cd "$out" && pwd)/resources.ap_"
  echo "android_custom_package=com.jaltatix"
  [ -d src/main/assets ] && echo "android_merged_assets=$top/src/main/assets"
} > "$out/test-classes/com/android/tools/test_config.properties"

# stubs/native/NAME.c -> libNAME.so; a line "LIBS: ..." in the file gives its link flags, "ALSO: x" a second name
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  libs=$(sed -n 's/.*LIBS:\(.*\)/\1/p' "$c" | head -1)
  so=$out/native/lib$name.so
  if [ ! -f "$so" ] || [ "$c" -nt "$so" ]; then
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -Istubs/native -o "$so" "$c" $libs
  fi
  for also in $(sed -n 's/.*ALSO:\(.*\)/\1/p' "$c" | head -1); do cp "$so" "$out/native/lib$also.so"; done
done
