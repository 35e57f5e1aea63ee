#!/bin/sh
# Stops the external purge that ExternalPurgeConsole.sh started: ends the process named in extpurge.pid in the
# install folder (the folder above this script's), waits up to 60 seconds for it to end and removes the pid file.
INSTALL_DIR=$(cd "$(dirname "$0")/.." && pwd)
PID_FILE="$INSTALL_DIR/extpurge.pid"
if [ ! -f "$PID_FILE" ]; then
    echo "No $PID_FILE: the purge does not appear to be running"
    exit 1
fi
PID=$(cat "$PID_FILE")
if kill "$PID" 2>/dev/null; then
    i=0
    while kill -0 "$PID" 2>/dev/null && [ $i -lt 60 ]; do
        sleep 1
        i=$((i + 1))
    done
    if kill -0 "$PID" 2>/dev/null; then
        echo "The purge (pid $PID) did not stop"
        exit 1
    fi
    echo "The purge (pid $PID) stopped"
else
    echo "The purge (pid $PID) was not running"
fi
rm -f "$PID_FILE"
