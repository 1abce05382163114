#!/usr/bin/env bash
# The start command: runs the app (com.example.yatu.Phone, on Robolectric, with the stand-in
# server) driven by an action script from the file given, or from standard input.
set -euo pipefail
cd "$(dirname "$0")"
script=$(mktemp)
trap 'rm -f "$script"' EXIT
cat "${1:-/dev/stdin}" > "$script"
mvn -q -B test -Dtest=Phone -Dsurefire.failIfNoSpecifiedTests=false -Dscript="$script" 2>&1 \
	| sed 's/\x1b\[[0-9;]*m//g' | grep -v -e '^\[Robolectric\] WARN' -e '^Invalid ID 0x' -e '^Intent = .*Matching wrappers' -e '^\s*at ' || true
