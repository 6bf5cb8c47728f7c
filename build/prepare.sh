#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. unpacks each AAR that build/aars holds: its classes.jar into target/classes, its res/ compiled by aapt2;
#  2. links those resources and src/main/res against Debian's framework-res.apk into target/resources.apk,
#     writing R.java for the app (com.au.aeonch) and for each library package into target/src;
#  3. links every file under src/main/java into target/src, but those that README.md lists as not built yet,
#     and every stand-in under stubs/*/src (outside libraries that no registry serves);
#  4. unshades the parcelize compiler plugin for the Kotlin compiler that Maven runs (build/Unshade.java);
#  5. writes Robolectric's test_config.properties, which points it at the linked apk and the manifest.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
aapt2=$(command -v aapt2)
[ -f "$framework" ] || { echo "prepare.sh: $framework is missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aapt" "$target/aar"
plugins="$target/plugins"
if [ ! -f "$plugins/parcelize.jar" ]; then
  java -cp "$plugins/asm.jar:$plugins/asm-commons.jar" "$base/build/Unshade.java" "$plugins/parcelize-shaded.jar" "$plugins/parcelize.jar"
fi
rm -rf "$target/src"
mkdir -p "$target/src"

packages=()
overlays=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    zip="$target/aapt/$name.zip"
    [ -f "$zip" ] || "$aapt2" compile --dir "$dir/res" -o "$zip"
    overlays+=(-R "$zip")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

"$aapt2" compile --dir "$base/src/main/res" -o "$target/aapt/app.zip"
overlays+=(-R "$target/aapt/app.zip")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
"$aapt2" link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} --java "$target/src" "${assets[@]}" "${overlays[@]}" -o "$target/resources.apk"

# The list of files not built yet: the lines "- `path`" between the not-built markers of README.md.
sed -n '/<!-- not-built:start -->/,/<!-- not-built:end -->/p' "$base/README.md" | sed -n 's/^- `\([^`]*\)`.*/\1/p' \
  > "$target/not-built.txt"
(cd "$base/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) -printf '%P\n' | sort) \
  | awk -v list="$target/not-built.txt" 'BEGIN { while ((getline line < list) > 0) if (line != "") out[++n] = line }
         { for (i = 1; i <= n; i++) if (index($0, out[i]) == 1) next; print }' \
  > "$target/built.txt"
while read -r file; do
  mkdir -p "$target/src/$(dirname "$file")"
  ln -s "$base/src/main/java/$file" "$target/src/$file"
done < "$target/built.txt"
# Stand-ins for outside libraries that no registry serves build with the main code: stubs/<name>/src/.
for src in "$base"/stubs/*/src; do
  [ -d "$src" ] || continue
  (cd "$src" && find . -type f \( -name '*.kt' -o -name '*.java' \) -printf '%P\n') | while read -r file; do
    mkdir -p "$target/src/$(dirname "$file")"
    ln -s "$src/$file" "$target/src/$file"
  done
done

mkdir -p "$target/test-classes/com/android/tools"
{
  echo "android_resource_apk=$target/resources.apk"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.au.aeonch"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
} > "$target/test-classes/com/android/tools/test_config.properties"
echo "prepare.sh: $(wc -l < "$target/built.txt") source files in the build, $(wc -l < "$target/not-built.txt") entries not built yet"
