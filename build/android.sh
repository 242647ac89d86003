#!/usr/bin/env bash
# Android build steps Maven has no plugin for; runs at generate-sources.
#  1. unzips each AAR copied to target/aar-files/{main,test} by maven-dependency-plugin into
#     target/aar/<name>/, and its classes.jar + libs/*.jar into target/classes (main) or
#     target/test-classes (test), which are on the compile / test class paths;
#  2. runs Debian's aapt (packages aapt, android-framework-res): R.java for the manifest package,
#     for the extra packages given and for every AAR's package (AAR classes refer to
#     <aar package>.R, which AARs do not ship), plus target/resources.ap_ (compiled resources
#     and binary manifest) for Robolectric;
#  3. writes target/test-classes/com/android/tools/test_config.properties naming that apk.
# usage: android.sh MAINDIR (manifest and res/) TARGETDIR FRAMEWORK_RES_APK EXTRA_PACKAGES
set -euo pipefail
base=$1 target=$2 framework=$3 extra=$4

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # unpack <aar files dir> <aar dir> <classes dir>
  rm -rf "$2" && mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$2/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 11: the jar has no META-INF to exclude
      if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d "$3" 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack "$target/aar-files/main" "$target/aar" "$target/classes"
unpack "$target/aar-files/test" "$target/aar-test" "$target/test-classes"

manifest=$base/AndroidManifest.xml
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"

# app res first: on a clash the first -S wins; AAR res follow
res=(-S "$base/res")
pkgs=$extra
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  case ":$pkgs:" in *":$p:"*) ;; *) [ -n "$p" ] && pkgs=$pkgs:$p ;; esac
done

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" \
  -I "$framework" \
  -J "$gen" --extra-packages "$pkgs" \
  -F "$target/resources.ap_"

# the app keeps its own com.chinamobile.hestudy.Manifest (its permission names)
find "$gen" -name Manifest.java -delete

cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
EOF
echo "android.sh: R for the manifest package and $pkgs"
