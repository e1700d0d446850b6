#!/bin/bash
# Android resource step for a Maven build without the Android SDK (Debian aapt v1).
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# the AARs to target/aar/main (compile/runtime) and target/aar/test (test-only).
#  1. unpack every AAR; classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test)
#  2. copy each AAR's res/ and rewrite the few aapt2-only constructs that aapt v1 rejects
#  3. aapt: R.java for the app + resources apk; each library package gets a stub R whose
#     nested classes extend the app's (the JVM resolves getstatic through superclasses)
#  4. write com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=${1:-$(pwd)}; PKG=${2:-com.bridemex.drivingtest}
T=$BASE/target; W=$T/aapt; GEN=$T/generated-sources/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK (apt-get install android-framework-res)" >&2; exit 1; }
rm -rf "$W" "$GEN"; mkdir -p "$W/lib" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

RES_ARGS=(); PKGS=()
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in "$T"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$W/lib/$name
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      rm -rf "$W/cls"; unzip -q -o "$j" -d "$W/cls"; rm -rf "$W/cls/META-INF"
      cp -r "$W/cls/." "$dest/"
    done
    [ $kind = main ] || continue
    r=$d/res
    if [ -d "$r" ] && [ -n "$(ls -A "$r")" ]; then
      # aapt v1 only knows API 29: drop resource dirs for API 31+ (system_* colors, android:lStar ...)
      find "$r" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
      perl "$BASE/expand-macros.pl" "$r"
      find "$r" -path '*/values*/*.xml' -exec perl -0pi -e '
        s#<id\s+name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
        s#<id\s+name="([^"]*)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
        s#<attr\s+format="[^"]*"\s+name="(android:[^"]*)"#<attr name="$1"#g;
        s#<attr\s+name="(android:[^"]*)"\s+format="[^"]*"#<attr name="$1"#g;
        s#<dimen\s+name="([^"]*)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g;
        s#<attr\s+name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g;' {} +
      find "$r" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
      RES_ARGS+=(-S "$r")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # only libraries that reference their own R (non-empty R.txt) need an R class
    if [ -n "$p" ] && [ "$p" != "$PKG" ] && [ -s "$d/R.txt" ]; then PKGS+=("$p"); fi
  done
done
# the bundled database is built from its SQL into target/assets, beside a copy of src/main/assets
bash "$BASE/make-db.sh" "$BASE"
ASSETS=(-A "$T/assets")
# the app's own packages that use R unqualified get an R like the libraries'
PKGS+=(com.bridemex.autoescuelamovilfree com.renroren.ads)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" -F "$W/resources.ap_"
APP_R=$GEN/${PKG//.//}/R.java
perl -pi -e 's/^(\s*public static) final (class \w+ \{)/$1 $2/' "$APP_R"
TYPES=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$W/resources.ap_
android_custom_package=$PKG
P
echo "build-res: $(ls "$T"/aar/main | wc -l) main AARs, $(ls "$T"/aar/test 2>/dev/null | wc -l) test AARs, R for $PKG + ${#PKGS[@]} library packages"
