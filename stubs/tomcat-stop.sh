#!/bin/sh
# Stand-in for the server's stop command: ends the process whose pid tomcat-start.sh wrote to
# the file named by $CATALINA_PID and removes the file; exits 1 when no server is running.
CATALINA_PID="${CATALINA_PID:-${TMPDIR:-/tmp}/tomcat-stand-in.pid}"
if [ -f "$CATALINA_PID" ] && kill "$(cat "$CATALINA_PID")" 2>/dev/null; then
	rm -f "$CATALINA_PID"
else
	echo "tomcat-stop.sh: no server running" >&2
	exit 1
fi
