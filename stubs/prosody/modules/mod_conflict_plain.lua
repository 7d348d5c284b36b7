-- A session replaced by a new login of the same account and resource is closed with a bare
-- <conflict/> stream error, without prosody's <text>: Smack 3.2.1 keeps only the last child of a
-- stream error, so with the text the app would read "text" instead of "conflict".
module:hook("pre-session-close", function (event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
