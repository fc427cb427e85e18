#!/bin/sh
# Makes the stand-in server's self-signed key (server.p12) and the trust store holding its
# certificate (truststore.p12) in the folder given, once. Run by the build (generate-test-resources).
set -e
out="$1"; pass=stand-in
[ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
rm -f "$out/server.p12"
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext san=dns:config.example,dns:api.wallpaper.example,dns:wallpaper-api.example,dns:api.example,dns:wallpapers.example \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass $pass
keytool -exportcert -alias stand-in -keystore "$out/server.p12" -storepass $pass -file "$out/server.cer"
keytool -importcert -noprompt -alias stand-in -file "$out/server.cer" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass $pass
