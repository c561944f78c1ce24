#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars, puts their
# classes on the class paths, makes R and the resource apk with Debian's aapt, and writes the files that
# tell Robolectric where the resources and android-all are.
# Arguments: target directory, path of the android-all jar, its version.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$1 androidall=$2 version=$3
rm -rf "$target/aar" "$target/robolectric-aar-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/robolectric-aar-classes" "$target/generated-sources/r" \
         "$target/robolectric/com/android/tools" "$target/assets"
res=() packages=()
for scope in app test; do
  classes="$target/classes"
  [ "$scope" = test ] && classes="$target/robolectric-aar-classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]
    done
    if [ "$scope" = app ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M "$here/src/main/AndroidManifest.xml" -S "$here/src/main/res" "${res[@]}" \
  -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk -m -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.xyzplayer
EOF
echo "org.robolectric\\:android-all\\:$version=$androidall" > "$target/robolectric/robolectric-deps.properties"
