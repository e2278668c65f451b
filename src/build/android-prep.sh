#!/usr/bin/env bash
# Build step run by Maven in generate-sources:
#  1. lays the compiled sources out in target/src and target/test-src (links to src/main/java and src/test/java,
#     less the paths that the lists in $5 leave out),
#  2. unpacks every AAR dependency (classes into target/classes, test-only ones into target/test-classes),
#  3. patches the AAR resource forms that only aapt2 accepts, and writes the manifest of what is built,
#  4. runs aapt to make the R classes and the resource apk that Robolectric reads.
set -euo pipefail
base=$1; target=$2; aapt=$3; framework=$4; lists=$5
mkdir -p "$target/classes" "$target/test-classes" "$target/aars" "$target/test-aars" "$target/generated-sources/r"

# 1. sources
rm -rf "$target/src"; mkdir -p "$target/src"
cp -rs "$base/src/main/java/." "$target/src/"
left_out=$(cat $lists | grep -vE '^\s*(#|$)' | awk '{print $1}')
rm -rf "$target/test-src"; mkdir -p "$target/test-src"
[ -d "$base/src/test/java" ] && cp -rs "$base/src/test/java/." "$target/test-src/"
for path in $left_out; do case $path in test/*) rm -rf "${target:?}/test-src/${path#test/}";; *) rm -rf "${target:?}/src/$path";; esac; done

# 2. AARs
unpack() { # aar-dir unpack-dir classes-dir
  local from=$1 into=$2 classes=$3 keep=" "
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name=$(basename "$aar" .aar); keep="$keep$name "
    local sum; sum="kotlin_module $(cksum < "$aar")"  # the tag redoes AARs unpacked before module files were kept
    if [ ! -f "$into/$name/.cksum" ] || [ "$(cat "$into/$name/.cksum")" != "$sum" ]; then
      rm -rf "${into:?}/$name"; mkdir -p "$into/$name"
      unzip -qo "$aar" -d "$into/$name"
      for jar in "$into/$name/classes.jar" "$into/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 'module-info.class'
        # Kotlin finds a library's top-level functions (core-ktx's extensions) through its module file
        [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true; }
      done
      # aapt 1 reads none of these aapt2-only forms
      find "$into/$name/res" -path '*/values*/*.xml' -exec perl -0pi -e \
        's/<id name=/<item type="id" name=/g; s/(<attr[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/(<attr[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")/$1$2/g' {} + 2>/dev/null || true
      find "$into/$name/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} + 2>/dev/null || true
      echo "$sum" > "$into/$name/.cksum"
    fi
  done
  for dir in "$into"/*/; do [ -d "$dir" ] || continue; case "$keep" in *" $(basename "$dir") "*) ;; *) rm -rf "$dir";; esac; done
}
unpack "$target/aar-files" "$target/aars" "$target/classes"
unpack "$target/test-aar-files" "$target/test-aars" "$target/test-classes"

# 3. the manifest aapt and Robolectric read: src/main/AndroidManifest.xml less the project's components (and the
#    application class) whose source is left out of the build
python3 - "$base" "$target" <<'PY'
import os, re, sys
base, target = sys.argv[1:3]
text = open(base + '/src/main/AndroidManifest.xml').read()
package = re.search(r'package="([^"]+)"', text).group(1)

def left_out(name):
    path, simple = (package + name if name.startswith('.') else name).rsplit('.', 1)
    path = path.replace('.', '/')
    if not os.path.isdir(base + '/src/main/java/' + path):
        return False
    folder = target + '/src/' + path
    return not (os.path.isdir(folder) and any(re.search(r'\b(class|object)\s+' + simple + r'\b', open(folder + '/' + f).read())
                                              for f in os.listdir(folder) if f.endswith(('.kt', '.java'))))

def component(m):
    return '' if left_out(m.group(2)) else m.group(0)

text = re.sub(r'\n\s*<(activity|service|receiver|provider)\b[^>]*?android:name="([^"]+)"[^>]*?(/>|>.*?</\1>)', component, text, flags=re.S)
text = re.sub(r'(<application\b[^>]*?)\s+android:name="([^"]+)"', lambda m: m.group(1) if left_out(m.group(2)) else m.group(0), text)
open(target + '/AndroidManifest.xml', 'w').write(text)
PY

# 4. aapt
res=(-S "$base/src/main/res"); packages=()
for dir in "$target"/aars/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "${dir%/}/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    [ -f "$target/src/${pkg//.//}/R.java" ] && continue
    packages+=("$pkg")
  fi
done
extra=$(grep -vE '^\s*(#|$)' "$base/src/build/r-packages.txt" | tr '\n' ':')
for pkg in "${packages[@]}"; do extra="$extra$pkg:"; done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
cmd=("$aapt" package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" -I "$framework" "${res[@]}" "${assets[@]}"
     -J "$target/generated-sources/r" --extra-packages "${extra%:}" -F "$target/resources.ap_")
echo "${cmd[*]}" > "$target/aapt-command.txt"
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
"${cmd[@]}"
