-- Chat server stand-in: the maker's XMPP server "dinaim" (AppConfig chat_server_name), run on loopback.
-- Start as root: mkdir -p /tmp/v360-prosody && prosody --config stubs/prosody/prosody.cfg.lua
-- The app connects to chat_custom_server (127.0.0.1) on port 5222 (AccountSettings.port).

-- the replacement backend reads rooms and occupants as an admin
admins = { "v360backend@dinaim" }

data_path = "/tmp/v360-prosody"
certificates = "/tmp/v360-prosody"
pidfile = "/tmp/v360-prosody/prosody.pid"
log = { { levels = { min = "info" }, to = "console" } }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

-- mod_conflict_plain lives in modules/ beside this file
local here = debug.getinfo(1, "S").source:match("^@(.*)/") or "."
plugin_paths = { (here:sub(1, 1) == "/" and here or ENV_PWD .. "/" .. here) .. "/modules" }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"private";
	"vcard";
	"register";
	"ping";
	"offline";
	"presence";
	"message";
	"iq";
	"conflict_plain";
}
modules_disabled = { "s2s"; "tls"; "posix" }

authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0

VirtualHost "dinaim"

Component "conference.dinaim" "muc"
	restrict_room_creation = false
	muc_room_default_persistent = true
	muc_room_default_public = true
	muc_room_default_public_jids = true
	-- a tour is for its members, and any member may invite: the room makes the invitee a member
	muc_room_default_members_only = true
	muc_room_default_allow_member_invites = true
	muc_room_default_history_length = 0
