#!/bin/sh
# Stand-in for the editor GUI, which the launcher runs as "<gui> <ini file>": prints the ini
# file it was given and exits with the code in $EDITOR_EXIT (default 0).
echo "editor-gui.sh: ini file $1"
exit "${EDITOR_EXIT:-0}"
