#!/bin/sh
# Run by the console at start: lets the group and others read the communication logs under logs/.
cd "$(dirname "$0")/.." || exit 0
[ -d logs ] && chmod -R go+r logs
exit 0
