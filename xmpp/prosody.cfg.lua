-- The XMPP server of the XmppPush tests and tries (Debian's prosody 0.12), started by prosody.sh:
-- 127.0.0.1:5222 only, legacy (non-SASL) login as Smack 3.2.1 does it with SASL off. Host localhost
-- takes it over TLS only, with the self-signed certificate that prosody.sh makes; host 127.0.0.1
-- offers no TLS, for the test that XmppService then sends no password.
pidfile = "/tmp/taxista-xmpp/prosody.pid"
data_path = "/tmp/taxista-xmpp/data"
log = { info = "/tmp/taxista-xmpp/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "posix", "roster", "legacyauth", "ping", "tls" }
modules_disabled = { "s2s", "offline" }
c2s_require_encryption = true

VirtualHost "localhost"

VirtualHost "127.0.0.1"
modules_disabled = { "s2s", "offline", "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
