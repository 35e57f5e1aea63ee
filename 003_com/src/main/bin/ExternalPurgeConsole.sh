#!/bin/sh
# Starts the external purge (QueueController) in the background with the arguments given (ControlHPPurge passes
# -clearlocks -nolockwait) and writes its pid to extpurge.pid in the install folder, the folder above this script's,
# where ControlHPPurge and StopExternalPurge.sh look for it. Its output goes to logs/extpurge.log there.
#   PURGE_PROPERTIES_DIR  the folder of the purge's properties sets (default <install folder>/properties)
#   PURGE_CLASSPATH       the class path of the platform and its JDBC driver (default <install folder>/lib/*)
#   JAVA_HOME             the Java to run (default: java on the PATH)
INSTALL_DIR=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$INSTALL_DIR/logs"
nohup "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Dwoodstock.properties.dir="${PURGE_PROPERTIES_DIR:-$INSTALL_DIR/properties}" \
    -cp "${PURGE_CLASSPATH:-$INSTALL_DIR/lib/*}" com.obbenor.woodstock.services.archive.purge.hpp.QueueController "$@" \
    >> "$INSTALL_DIR/logs/extpurge.log" 2>&1 < /dev/null &
echo $! > "$INSTALL_DIR/extpurge.pid"
