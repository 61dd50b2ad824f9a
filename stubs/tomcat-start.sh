#!/bin/sh
# Stand-in for the server's start command (in the field, Tomcat's start script with the
# editor's back end, which can't be had here). Like the real script it starts the server in
# the background and returns at once: a process that stays up until tomcat-stop.sh ends it,
# its pid written to the file named by $CATALINA_PID.
CATALINA_PID="${CATALINA_PID:-${TMPDIR:-/tmp}/tomcat-stand-in.pid}"
sleep 2147483647 </dev/null >/dev/null 2>&1 &
echo $! > "$CATALINA_PID"
exit 0
