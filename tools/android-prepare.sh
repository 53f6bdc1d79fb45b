#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied, puts their classes on the class paths and
# runs Debian's aapt over the app's and the libraries' resources: R.java and the resource package.
# Env: BASE (project dir), OUT (target), CLASSES, TEST_CLASSES.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAR="$OUT/aar"; LIBS="$OUT/aar-libs"; RDIR="$OUT/generated-sources/r"
rm -rf "$LIBS" "$RDIR"; mkdir -p "$LIBS" "$RDIR" "$CLASSES" "$TEST_CLASSES"
resdirs=()
for kind in main test; do
  [ -d "$AAR/$kind" ] || continue
  dest="$CLASSES"; [ "$kind" = test ] && dest="$TEST_CLASSES"
  for f in "$AAR/$kind"/*.aar; do
    name=$(basename "$f" .aar); d="$LIBS/$name"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
    if [ -d "$d/res" ] && [ "$kind" = main ]; then
      { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
      resdirs+=("$d/res")
    fi
  done
done
# library packages whose R is named by some class or by the app's sources
pkgs=()
for d in "$LIBS"/*; do
  [ -f "$d/AndroidManifest.xml" ] && [ -f "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  p=${pkg//./\/}
  if grep -rqa --include="*.class" "$p/R\\$" "$CLASSES" ||
     grep -rqs "$pkg\\.R\\b" "$BASE/src"; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
args=(package -f -m --auto-add-overlay -J "$RDIR" -M "$BASE/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK" -S "$BASE/src/main/res" -F "$OUT/resources.ap_")
for r in "${resdirs[@]}"; do args+=(-S "$r"); done
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
aapt "${args[@]}"
# the stand-in server's certificate for auth.example, and the trust store the test JVM is given
if [ ! -f "$OUT/stub-truststore.p12" ]; then
  keytool -genkeypair -alias auth -keyalg RSA -keysize 2048 -validity 3650 -dname CN=auth.example \
    -ext SAN=dns:auth.example -storetype PKCS12 -keystore "$OUT/stub-server.p12" -storepass changeit -noprompt
  keytool -exportcert -alias auth -keystore "$OUT/stub-server.p12" -storepass changeit -file "$OUT/stub-server.crt"
  keytool -importcert -alias auth -file "$OUT/stub-server.crt" -storetype PKCS12 \
    -keystore "$OUT/stub-truststore.p12" -storepass changeit -noprompt
fi
