#!/usr/bin/env bash
# Starts the real Spigot 1.8.8 server in ./server with this plugin and the stand-in Vault.
# Build first (see README). Minecraft's EULA is not accepted here: write eula=true into server/eula.txt.
set -eu
cd "$(dirname "$0")"
spigot=~/.m2/repository/com/github/azbh111/spigot-1.8.8/R/spigot-1.8.8-R.jar
mkdir -p server/plugins/PluginMetrics
# offline mode and no reports to outside hosts: no sign-in service or stats server is reached here
[ -f server/server.properties ] || printf 'online-mode=false\nserver-ip=127.0.0.1\nsnooper-enabled=false\n' > server/server.properties
[ -f server/plugins/PluginMetrics/config.yml ] || echo 'opt-out: true' > server/plugins/PluginMetrics/config.yml
cp "$spigot" server/spigot-1.8.8-R.jar
cp target/prison-1.0.jar stubs/target/vault-standin-1.0.jar server/plugins/
cd server
exec java -Dfile.encoding=UTF-8 -cp spigot-1.8.8-R.jar org.bukkit.craftbukkit.Main nogui
