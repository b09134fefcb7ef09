#!/usr/bin/env bash
# Developer aid: re-runs aapt over src/main/res (R.java and the resource apk), one caller at a time.
cd "$(dirname "$0")/.." && AAPT_ONLY=1 exec flock /tmp/leimuliya-regen.lock bash build/aars.sh
