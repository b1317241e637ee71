#!/usr/bin/env bash
# Starts the XMPP server of the XmppPush tests and tries (run as root): Debian's prosody with
# prosody.cfg.lua, as the prosody user, and the accounts taxista and central, password secreto
# (taxista also on the host 127.0.0.1, which offers no TLS).
# "bash xmpp/prosody.sh stop" stops it.
set -euo pipefail
dir=/tmp/taxista-xmpp
if [ "${1:-start}" = stop ]; then
  [ -f $dir/prosody.pid ] && kill -TERM "$(cat $dir/prosody.pid)" && rm -f $dir/prosody.pid
  exit 0
fi
mkdir -p $dir/data $dir/certs
cp "$(dirname "$0")/prosody.cfg.lua" $dir/
[ -f $dir/certs/localhost.crt ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
  -keyout $dir/certs/localhost.key -out $dir/certs/localhost.crt 2>/dev/null
chown -R prosody:prosody $dir
for user in taxista central; do
  prosodyctl --config $dir/prosody.cfg.lua register $user localhost secreto
done
prosodyctl --config $dir/prosody.cfg.lua register taxista 127.0.0.1 secreto
setpriv --reuid=prosody --regid=prosody --init-groups prosody -F --config $dir/prosody.cfg.lua >/dev/null 2>&1 &
for i in $(seq 50); do
  (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody does not listen on 127.0.0.1:5222; see $dir/prosody.log" >&2
exit 1
