#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, links the app's resources with theirs
# through Debian's aapt (R classes and target/resources.ap_), and copies src/main/java less the
# files named in build-excludes.txt to target/build-src, which both compilers read.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/build-src" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/build-src" "$T/generated-sources/r" "$T/classes"
res_args=() pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x META-INF/MANIFEST.MF 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x META-INF/MANIFEST.MF 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt here predates <id name="x"/> in values files
    { grep -rl "<id name=" "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=(jp.co.weltalin.android.vassist.alarm jp.co.weltalin.yconnect.sdk jp.co.weltalin.android.yas.useractionlogger
  jp.co.weltalin.android.yjvoice.screen)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
tar -C src/main/java --exclude-from=build-excludes.txt -cf - . | tar -C "$T/build-src" -xf -
