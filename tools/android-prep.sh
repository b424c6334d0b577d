#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin (build-classpath) wrote
# the AAR paths to target/aar/main.path (compile+runtime scope) and target/aar/test.path (test only).
#   1. each AAR's classes.jar + libs/*.jar -> target/classes (main) / target/test-classes (test only)
#   2. Debian aapt: src/main/res + the AARs' res -> target/resources.ap_ and R.java (non-final ids)
#      for the app package, the extra app packages and every AAR package -> target/generated-sources/r
#   3. target/test-classes/com/android/tools/test_config.properties (Robolectric: manifest + .ap_)
#      target/test-classes/robolectric-deps.properties (Robolectric: android-all jar, no download)
# args: basedir builddir aapt-include app-package extra-packages(colon separated) android-all-jar
set -euo pipefail
BASE=$1 OUT=$2 INCLUDE=$3 PKG=$4 EXTRA=${5:-} ANDROID_ALL=${6:-}
AAR=$OUT/aar MANIFEST=$BASE/src/main/AndroidManifest.xml RES=$BASE/src/main/res ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
command -v aapt >/dev/null || { echo "android-prep: no aapt: apt-get update && apt-get install -y aapt" >&2; exit 1; }

# AAR resources are written for aapt2; Debian's aapt is aapt v1. Rewrite what v1 rejects, once per AAR:
#   <id name="x"/>                           -> <item type="id" name="x"/>
#   <attr format="dimension" name="android:x"/> in a styleable -> <attr name="android:x"/>
#   <macro name="m">v</macro> + @macro/m     -> v (material >= 1.7)
#   attr="@id/x" before x is declared (layouts) -> attr="@+id/x"
#   <dimen name="d">30%</dimen>              -> <item name="d" type="dimen" format="fraction">30%</item>
aapt1_fixups() {
  perl -MFile::Find -e '
    my (@f, %m); find(sub { push @f, $File::Find::name if /\.xml$/ }, $ARGV[0]);
    for my $f (@f) { next unless $f =~ m{/values[^/]*/}; open my $h, "<", $f or next; local $/; my $t = <$h>;
      while ($t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { (my $v = $2) =~ s/^\s+|\s+$//g; $m{$1} = $v } }
    for my $f (@f) { open my $h, "<", $f or next; local $/; my $t = <$h>; close $h; my $o = $t;
      $t =~ s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      $t =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"\s*/>}{<attr name="$1"/>}g;
      $t =~ s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
      $t =~ s{="\@id/}{="\@+id/}g if $f !~ m{/values[^/]*/};
      $t =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
      if (%m) { $t =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\s*\n?}{}gs;
        for (1..4) { $t =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge } }
      if ($t ne $o) { open $h, ">", $f or die; print $h $t; close $h } }' "$1"
}

# 0. the sources that compile: src/main/java less build/excluded.txt (one path or glob under src/main/java a line)
SRC=$OUT/build-src; rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$OUT/all-sources.txt"
{ grep -v '^\s*\(#\|$\)' "$BASE/build/excluded.txt" || true; } | python3 -c '
import sys, fnmatch
pats = [l.strip() for l in sys.stdin]
for f in open(sys.argv[1]).read().split():
    if not any(fnmatch.fnmatch(f, p) or f.startswith(p.rstrip("*")) and p.endswith("/**") for p in pats): print(f)
' "$OUT/all-sources.txt" > "$OUT/build-sources.txt"
(cd "$BASE/src/main/java" && tar cf - -T "$OUT/build-sources.txt") | (cd "$SRC" && tar xf -)
echo "android-prep: $(wc -l < "$OUT/build-sources.txt") of $(wc -l < "$OUT/all-sources.txt") source files in the build"

# 1. explode each AAR once into target/aar/<name>/ and unzip its jars into the class dir
explode() { # $1 file with ':'-separated .aar paths, $2 class dir; prints the exploded dirs
  mkdir -p "$2"
  { tr ":" "\n" < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    d="$AAR/$(basename "$aar" .aar)"
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
      [ -d "$d/res" ] && aapt1_fixups "$d/res"
      case "$aar" in */com/android/support/*) touch "$d/.support" ;; esac
      touch "$d/.done"
    fi
    mark="$2/META-INF/aar/$(basename "$d")"     # lives in the class dir: gone when it is cleaned
    if [ ! -f "$mark" ]; then
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
      done
      rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
      mkdir -p "$2/META-INF/aar"; touch "$mark"
    fi
    echo "$d"
  done
}
MAIN_AARS=$(explode "$AAR/main.path" "$OUT/classes")
explode "$AAR/test.path" "$OUT/test-classes" >/dev/null

# 2. resources: app res first (wins), then every AAR's res as an overlay
S=(); pkgs=$EXTRA
[ -d "$RES" ] && S+=(-S "$RES")
for d in $MAIN_AARS; do
  # old support-library AARs (pulled in for libraries that Gradle would jetify) give classes only:
  # their resources are the same as androidx's and clash with them
  [ -f "$d/.support" ] && continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs="$pkgs:$p"
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | grep -v '^$' | sort -u | paste -sd: -)
A=(); [ -d "$ASSETS" ] && A=(-A "$ASSETS")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --non-constant-id --custom-package "$PKG" \
  -M "$MANIFEST" "${S[@]}" "${A[@]}" -I "$INCLUDE" -J "$GEN" -F "$OUT/resources.ap_"
# The other packages' R classes only extend the app's R classes (same ids, one copy of the fields; the
# JVM and javac/kotlinc resolve inherited static fields): aapt's --extra-packages would copy the whole
# R class into each of the ~40-60 packages, which makes kotlinc and javac several times slower.
R=$GEN/${PKG//.//}/R.java
sed -i 's/^    public static final class \([a-z_]*\) {/    public static class \1 {/' "$R"
inner=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$R")
for p in ${pkgs//:/ }; do
  f=$GEN/${p//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "/** Generated by android-prep.sh: the resource ids of $PKG.R */"
    echo "public final class R {"; echo "    private R() {}"
    for c in $inner; do echo "    public static final class $c extends $PKG.R.$c {}"; done
    echo "}"; } > "$f"
done

# 3. Robolectric configuration (binary resources: manifest + resource apk, as AGP writes it)
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
if [ -f "$ANDROID_ALL" ]; then
  v=$(basename "$(dirname "$ANDROID_ALL")")
  printf 'org.robolectric\\:android-all\\:%s=%s\n' "$v" "$ANDROID_ALL" > "$OUT/test-classes/robolectric-deps.properties"
fi
echo "android-prep: $(find "$GEN" -name R.java | wc -l) R.java, $(( ${#S[@]} / 2 )) res dirs -> $OUT/resources.ap_"
