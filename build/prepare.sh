#!/bin/bash
# Build step run by pom.xml (generate-sources): unpacks the AAR and apklib archives, puts their classes on the
# class paths, patches their res for Debian's aapt v1, copies the sources that are in the build, and runs aapt.
# Args: <build dir> <source copy dir> <framework-res.apk> <excluded source paths>
set -e
T=$1; SRC=$2; FW=$3; EXCLUDED=$4
B=$(pwd)
for kind in main test apklib; do
  for f in "$T"/aar-files/$kind/*; do
    [ -f "$f" ] || continue
    n=$(basename "$f"); n=${n%.*}; d=$T/aars/$kind/$n
    [ -d "$d" ] && continue
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -name '*-v3?' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    if [ $kind != apklib ]; then
      mkdir -p "$out"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' 'module-info.class' 'com/squareup/picasso/AssetRequestHandler*' -d "$out"
      done
    fi
  done
done
# apklib sources, rewritten to AndroidX
A=$T/generated-sources/apklib
if [ ! -d "$A" ]; then
  mkdir -p "$A"
  for d in "$T"/aars/apklib/*/; do cp -r "$d"src/. "$A"/; done
  find "$A" -name '*.java' -exec sed -i -E \
    -e 's/FloatMath\./(float) Math./g' \
    -e 's/android\.support\.v4\.view\.(ViewPager|PagerAdapter)/androidx.viewpager.widget.\1/g' \
    -e 's/android\.support\.v4\.view\./androidx.core.view./g' \
    -e 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/g' {} +
fi
# the sources in the build
rm -rf "$SRC"; mkdir -p "$SRC"; cp -r src/main/java/. "$SRC"/
for f in $EXCLUDED; do rm -rf "$SRC"/$f; done
# resources: the app's first, then every library's
RES="-S $B/src/main/res"; PKGS=":com.evviza.android"
for d in "$T"/aars/main/*/ "$T"/aars/apklib/*/; do
  [ -d "$d"res ] || continue
  RES="$RES -S ${d}res"
  p=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
mkdir -p "$T"/generated-sources/r
ASSETS=""; [ -d "$B"/src/main/assets ] && ASSETS="-A $B/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$B"/src/main/AndroidManifest.xml $RES $ASSETS -I "$FW" \
  -J "$T"/generated-sources/r --extra-packages "${PKGS#:}" -F "$T"/resources.ap_
mkdir -p "$T"/test-classes/com/android/tools
cat > "$T"/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.fendevel.smartcity311
P
