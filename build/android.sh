#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs (classes onto the class path, res/ to aapt),
# run Debian's aapt for the R classes and the resource table, and tell Robolectric where that table is.
set -euo pipefail
target="$1"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"
res_args=()
packages=()
for kind in main test; do
  classes="$target/classes"; [ "$kind" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$aars/$kind"/*.aar; do
    dir="$aars/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    [ "$kind" = test ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the first commit's hand-written R.
    [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
  done
done
packages+=(com.zalsafen.ad com.github.shadowsocks.core)
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zalsafen.proxy.vpn
PROPS
