#!/usr/bin/env bash
# Stands in for the game's back end (absent): compiles and starts the stand-in (backend.Backend).
# Usage: stubs/backend/start.sh [FOLDER]   (default target/backend; run from the project root, as root for port 443)
# Settings go in JAVA_OPTS, e.g. JAVA_OPTS="-Dbackend.secret=S1,S2 -Dbackend.zip=update.zip -Dbackend.revision=69"
# FOLDER receives backend.p12 (key), backend.pem (cert, for curl --cacert), truststore.p12 and hosts; the client JVM takes
#   -Djdk.net.hosts.file=FOLDER/hosts -Djavax.net.ssl.trustStore=FOLDER/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -e
dir=${1:-target/backend}
mkdir -p "$dir/classes"
javac -d "$dir/classes" "$(dirname "$0")"/*.java
exec java $JAVA_OPTS -cp "$dir/classes" backend.Backend "$dir"
