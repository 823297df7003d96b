#!/bin/bash
# aapt (Debian package `aapt`, 1:10.0.0+r36) for an app + the AARs unzipped under $AARS/<groupId>.<artifactId>/
#  - R.java with constant (static final) ids for the app package AND every library package that has resources
#    (--extra-packages), all with the same ids as the resource table;
#  - the resource apk (compiled AndroidManifest.xml + resources.arsc + res/) that Robolectric loads.
# usage: aapt.sh <AndroidManifest.xml> <app res dir> <aar dir> <R.java out dir> <resources.ap_ out>
set -euo pipefail
MANIFEST=$1 APPRES=$2 AARS=$3 GEN=$4 APK=$5
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RES=(-S "$APPRES"); PKGS=()
for d in "$AARS"/*/; do
  [ -s "$d/R.txt" ] || continue                    # library has resources -> its classes use <pkg>.R
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then RES+=(-S "$d/res"); fi
done
PKGS+=(com.solterix.core com.solterix.streamcore)   # the app's own R under the packages its code imports it from
rm -rf "$GEN" && mkdir -p "$GEN" "$(dirname "$APK")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES[@]}" $([ -d "$APPRES/../assets" ] && echo -A "$APPRES/../assets") \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" \
  -F "$APK"
