#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  1. unpacks every AAR that maven-dependency-plugin listed (transitive ones included)
#  2. puts each AAR's classes.jar (+ libs/*.jar) onto the class path by unzipping into
#     target/classes (AARs used by main code) or target/test-classes (test-only AARs)
#  3. runs Debian's aapt over src/main/res + every AAR's res/ -> R.java (app + --extra-packages)
#     and a resources apk
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3; JETIFIER_CP=$(cat "$TARGET/aar/jetifier.cp")
AAR=$TARGET/aar
MAIN_LIST=$AAR/main.txt; ALL_LIST=$AAR/all.txt   # written by dependency:build-classpath
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)

rm -rf "$AAR/x" "$TARGET/generated-sources/r"
mkdir -p "$AAR/x" "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$TARGET/generated-sources/r"

res_args=(); pkgs=(); i=0
IFS=':' read -r -a all <<< "$(cat "$ALL_LIST")"
main=":$(cat "$MAIN_LIST"):"

# Jetifier for AARs outside androidx/material (they may still use android.support.*, e.g. SmartRefreshLayout)
rm -rf "$AAR/jetified"; mkdir -p "$AAR/jetified"; jet_args=()
for f in "${all[@]}"; do
  case "$f" in ""|*/androidx/*|*/com/google/android/material/*) ;; *) jet_args+=("$f" "$AAR/jetified/$(basename "$f")");; esac
done
if [ ${#jet_args[@]} -gt 0 ]; then java -cp "$JETIFIER_CP" "$BASE/tools/Jetify.java" "${jet_args[@]}"; fi

for f in "${all[@]}"; do
  [ -n "$f" ] || continue
  src=$f; [ -f "$AAR/jetified/$(basename "$f")" ] && src=$AAR/jetified/$(basename "$f")
  i=$((i+1)); d=$AAR/x/$(printf '%03d' $i)-$(basename "$f" .aar)
  mkdir -p "$d"; unzip -qo "$src" -d "$d"
  if [[ $main == *":$f:"* ]]; then dest=$TARGET/classes; is_main=1; else dest=$TARGET/test-classes; is_main=0; fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest"; fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  if [ $is_main = 1 ]; then
    if [ -d "$d/res" ]; then
      # aapt1 compatibility of AAR resources made by aapt2:
      #  <id name="x"/>                      -> <item type="id" name="x"/>
      #  <attr format="float" name="android:alpha"/> in a styleable -> <attr name="android:alpha"/>
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
      #  forward references "@id/x" in layouts (aapt2 allows them) -> "@+id/x"
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [[ " ${pkgs[*]-} " != *" $pkg "* ]]; then pkgs+=("$pkg"); fi
  fi
done

extra=$(IFS=:; echo "${pkgs[*]-}")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
stub_res=(); [ -d "$BASE/stubs/res" ] && stub_res=(-S "$BASE/stubs/res")   # the stand-ins' own resources
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${stub_res[@]}" "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
set +x

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_custom_package=$APP_PKG
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
$( [ -d "$BASE/src/main/assets" ] && echo "android_merged_assets=$BASE/src/main/assets" )
PROPS
echo "android-prepare: $i AARs, ${#pkgs[@]} library R packages"
