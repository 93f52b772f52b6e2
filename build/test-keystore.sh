#!/usr/bin/env bash
# Self-signed certificate of the backend replacement (stubs/backend) for every host name in
# stubs/hosts: server keystore + client truststore, made at build time.
set -euo pipefail
T=target; mkdir -p "$T"; LOG="$T/keytool.log"; : > "$LOG"
run() { "$@" >>"$LOG" 2>&1 || { cat "$LOG" >&2; exit 1; }; }
SAN=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep '\.example$' | sort -u | sed 's/^/dns:/' | paste -sd,)
rm -f "$T/test-keystore.p12" "$T/test-truststore.p12" "$T/test.crt"
run keytool -genkeypair -alias test -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=backend.example -ext "SAN=$SAN,ip:127.0.0.1" \
  -storetype PKCS12 -keystore "$T/test-keystore.p12" -storepass changeit -keypass changeit
run keytool -exportcert -alias test -keystore "$T/test-keystore.p12" -storepass changeit -file "$T/test.crt"
run keytool -importcert -noprompt -alias test -file "$T/test.crt" \
  -storetype PKCS12 -keystore "$T/test-truststore.p12" -storepass changeit
