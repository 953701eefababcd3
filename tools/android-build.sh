#!/usr/bin/env bash
# Android steps of `mvn test`, run by exec-maven-plugin in generate-sources after
# maven-dependency-plugin has copied every AAR to target/aar/<groupId>.<artifactId>.aar
# usage: android-build.sh <basedir> <target dir> [extra R packages, colon-separated]
set -euo pipefail
BASEDIR=${1:?basedir}; TARGET=${2:?target dir}; EXTRA_R=${3:-}
AAR_DIR=$TARGET/aar; R_DIR=$TARGET/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk      # Android 10, API 29
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml; ASSETS=$BASEDIR/src/main/assets
log() { echo "[android-build] $*"; }
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# 1. Debian packages
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  log "installing aapt android-framework-res unzip"
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get update -qq
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends \
    aapt android-framework-res unzip >/dev/null
fi

# 2. unzip each AAR; its classes.jar and libs/*.jar go into target/classes, which is on the
#    kotlinc, javac and surefire class paths (Maven puts no AAR on any class path)
mkdir -p "$TARGET/classes"
for a in "$AAR_DIR"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$TARGET/classes"; fi; done
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF"
log "$(ls "$AAR_DIR"/*.aar | wc -l) AARs unpacked, classes into target/classes"

# AAR resources are written for aapt2; rewrite what aapt 1 rejects:
#   <id name="x"/>                   -> <item type="id" name="x"/>
#   <attr format=".." name="android:x"/> -> <attr name="android:x"/>  (no re-typing framework attrs)
#   "@id/x" pointing forward in layouts -> "@+id/x"
find "$AAR_DIR" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
  -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' {} +
find "$AAR_DIR" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# 3. one resource apk for app + all AARs (first -S wins: the app overrides libraries)
S_ARGS=(-S "$BASEDIR/src/main/res"); LIB_PKGS=()
for d in "$AAR_DIR"/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then S_ARGS+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then LIB_PKGS+=("$(manifest_package "${d}AndroidManifest.xml")"); fi
done
A_ARGS=(); [ -d "$ASSETS" ] && A_ARGS=(-A "$ASSETS")
rm -rf "$R_DIR"; mkdir -p "$R_DIR"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$R_DIR" -F "$TARGET/resources.ap_"

# R: the app's R.java holds every id. Instead of a full copy per library package
# (aapt --extra-packages: ~37k lines each), each library R gets empty nested classes that
# extend the app's; library bytecode reads androidx/appcompat/R$attr.x with getstatic, and
# the JVM looks static fields up in superclasses.
APP_PKG=$(manifest_package "$MANIFEST"); APP_R=$R_DIR/${APP_PKG//.//}/R.java
sed -i 's/^    public static final class /    public static class /' "$APP_R"
NESTED=$(sed -n 's/^    public static class \([A-Za-z_]*\) {.*/\1/p' "$APP_R")
LIB_PKGS+=(${EXTRA_R//:/ })     # packages of the app's own sources that use their own R
for pkg in $(printf '%s\n' "${LIB_PKGS[@]}" | sort -u); do
  [ "$pkg" = "$APP_PKG" ] && continue
  mkdir -p "$R_DIR/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    for c in $NESTED; do echo "    public static final class $c extends $APP_PKG.R.$c {}"; done
    echo "}"; } > "$R_DIR/${pkg//.//}/R.java"
done
log "resources.ap_ from $(( ${#S_ARGS[@]} / 2 )) res dirs; R for $APP_PKG + $(printf '%s\n' "${LIB_PKGS[@]}" | sort -u | wc -l) more packages"

# 4. Robolectric (binary resources) reads this from the test class path
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
