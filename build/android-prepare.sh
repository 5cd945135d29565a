#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs onto the class path, make R with Debian's aapt (v1),
# and stage the sources (src/main/java + stubs/java, less the pom's excluded list) for kotlinc and javac.
# Usage: android-prepare.sh BUILD_DIR "EXCLUDED PATHS (whitespace separated, relative to src/main/java)"
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
excluded=${2:-}
framework=/usr/share/android-framework-res/framework-res.apk
aars=$out/aars
mkdir -p "$aars" "$out/classes" "$out/test-classes"

# 1. AARs: each into aars/<name>/, its jars into classes/ (test AARs into test-classes/)
for f in "$out"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  rm -rf "$aars/$name"; mkdir -p "$aars/$name"
  unzip -q -o "$f" -d "$aars/$name"
  dest=$out/classes
  case $name in monitor-*) dest=$out/test-classes ;; esac
  for j in "$aars/$name/classes.jar" "$aars/$name"/libs/*.jar; do
    [ -e "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  rm -f "$f"
done

# 2. aapt v1 mends on the unpacked library resources (never on the AARs themselves)
resdirs=() packages=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  grep -rl '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
  grep -rl 'name="android:' "$d/res/values" 2>/dev/null | xargs -r sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' || true
  resdirs+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# every @+id of the app's and the libraries' layouts, declared up front (material refers to ids forward)
ids=$out/generated-res/values
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  { grep -rhoE "@\+id/[A-Za-z0-9_]+" "$root/src/main/res" "$aars"/*/res 2>/dev/null || true; } | sed 's#@+id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/ids.xml"

# 3. R: libraries' R classes with non-final ids, then the app's own R with final ids (the code switches on them)
r=$out/generated-sources/r
rm -rf "$r"; mkdir -p "$r"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J "$r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${resdirs[@]}" -S "$out/generated-res" --extra-packages "$extra" \
  -I "$framework" "${assets[@]}" -F "$out/resources.ap_"
aapt package -f -m --auto-add-overlay -J "$r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${resdirs[@]}" -S "$out/generated-res" -I "$framework" "${assets[@]}" -F "$out/resources.ap_"

# 4. staged sources: the first commit's files and the stand-ins, less the excluded list
src=$out/src
rm -rf "$src"; mkdir -p "$src"
cp -r "$root/src/main/java/." "$src/"
[ -d "$root/stubs/java" ] && cp -r "$root/stubs/java/." "$src/"
for p in $excluded; do rm -rf "$src/$p"; done
echo "android-prepare: $(find "$src" -name '*.java' -o -name '*.kt' | wc -l) source files staged, $(echo $excluded | wc -w) excluded"
