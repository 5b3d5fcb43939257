#!/usr/bin/env bash
set -euo pipefail
cd target
mkdir -p r classes aar-x
res=() pkgs=()
for aar in aar/*.aar; do
  d=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  # utilcodex's res needs appcompat; aapt 1 can't read <id name=...>
  if [ -d "$d/res" ] && [[ $aar != *utilcodex* ]]; then
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name=("[^"]*")[^>]*/>#<item type="id" name=\1/>#g'
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
app_id=$(grep -o 'APPLICATION_ID = "[^"]*"' ../src/main/java/com/drarilia/wallpaper/BuildConfig.java | cut -d'"' -f2)
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --rename-manifest-package "$app_id" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
