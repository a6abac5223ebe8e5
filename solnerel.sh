#!/bin/sh
# Starts one of solnerel's programs on Java 17, from the current folder (where data.conf and
# SSConf are read):
#   ./solnerel.sh solnerel.Main                                  the GUI
#   ./solnerel.sh solnerel.MainRemote <ip> <port> <folder> <n>   a remote test server
#   ./solnerel.sh solnerel.MainSS                                the distributor
# The JVM options go in JDK_JAVA_OPTIONS, so that the child JVMs that the program starts with a
# plain "java" get them too. They are the pom's solnerel.jvm.options.
home=$(cd "$(dirname "$0")" && pwd)
if [ ! -f "$home/target/classpath.txt" ] || [ ! -d "$home/target/patch" ]; then
	(cd "$home" && mvn -q -B compile) || exit 1
fi
JDK_JAVA_OPTIONS="-Djava.system.class.loader=solnerel.classLoader.SystemURLClassLoader \
--add-opens java.base/java.net=ALL-UNNAMED \
--add-opens java.base/jdk.internal.loader=ALL-UNNAMED --add-exports java.base/jdk.internal.loader=ALL-UNNAMED \
--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED \
-XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
--patch-module java.base=$home/target/patch \
-Djava.rmi.server.hostname=127.0.0.1"
export JDK_JAVA_OPTIONS
exec java -cp "$home/target/classes:$(cat "$home/target/classpath.txt")" "$@"
