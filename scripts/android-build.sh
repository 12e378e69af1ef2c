#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AAR dependencies (classes into the class paths,
# res/ for aapt), links the app's resources with Debian's aapt (R classes and the .ap_ that
# Robolectric loads) and writes BuildConfig as a Gradle debug build would.
# Called by maven-antrun-plugin with TARGET, FRAMEWORK_RES, APP_PACKAGE, VERSION_CODE, VERSION_NAME.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$TARGET"
GEN="$T/generated-sources/android"
X="$T/aar-unpacked"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$GEN"

res_dirs=()
packages=(com.melvitra.consent)
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$T/aar/main/$name.aar" ] && continue
    dir="$X/$name"
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'; done
      if [ -d "$dir/res" ]; then
        # aapt1 does not know three newer forms; these rewrites keep their meaning.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$dir/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) \
          -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.done"
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_dirs+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

mkdir -p src/main/assets
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra" \
  --version-code "$VERSION_CODE" --version-name "$VERSION_NAME"

mkdir -p "$GEN/${APP_PACKAGE//.//}"
cat > "$GEN/${APP_PACKAGE//.//}/BuildConfig.java" <<JAVA
/**
 * Automatically generated file. DO NOT MODIFY
 */
package $APP_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $VERSION_CODE;
  public static final String VERSION_NAME = "$VERSION_NAME";
}
JAVA
