-- The XMPP server of the XmppPush tests and tries (Debian's prosody 0.12), started by prosody.sh:
-- 127.0.0.1:5222 only, plain legacy (non-SASL) login as Smack 3.2.1 does it with SASL off, no TLS.
pidfile = "/tmp/taxista-xmpp/prosody.pid"
data_path = "/tmp/taxista-xmpp/data"
log = { info = "/tmp/taxista-xmpp/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "posix", "roster", "legacyauth", "ping" }
modules_disabled = { "s2s", "offline" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"
