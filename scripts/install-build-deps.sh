#!/usr/bin/env bash
# Debian packages the Maven build needs besides JDK 17 and Maven: aapt and the framework resources.
set -euo pipefail
if command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then exit 0; fi
export DEBIAN_FRONTEND=noninteractive
SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
$SUDO apt-get update -q
$SUDO apt-get install -y -q --no-install-recommends aapt android-framework-res unzip
