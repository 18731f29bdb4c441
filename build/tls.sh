#!/usr/bin/env bash
# Makes, once, the key and self-signed certificate for *.juhe.cn that the data API stand-in
# (stubs/dataapi) serves HTTPS with; the test JVM takes the same file as its trust store (pom.xml).
# $1: the Java home whose keytool is used.
set -euo pipefail
cd "$(dirname "$0")/.."
ks=target/dataapi-tls.p12
[ -f "$ks" ] || "$1/bin/keytool" -genkeypair -keystore "$ks" -storetype PKCS12 -storepass dataapi -alias dataapi \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=juhe.cn -ext SAN=dns:juhe.cn,dns:*.juhe.cn
