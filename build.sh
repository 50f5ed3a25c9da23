#!/bin/sh
# One command from a clean checkout: installs Debian's aapt, framework-res and unzip if missing,
# then builds and runs the tests.
set -e
cd "$(dirname "$0")"
missing=""
command -v aapt  >/dev/null 2>&1 || missing="$missing aapt"
command -v unzip >/dev/null 2>&1 || missing="$missing unzip"
command -v mvn   >/dev/null 2>&1 || missing="$missing maven"
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing="$missing android-framework-res"
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
exec mvn -B clean test "$@"
