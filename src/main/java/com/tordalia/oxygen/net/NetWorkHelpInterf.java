/*
 * deliver calls exactly one outcome method per delivered request, then uiFinish; a cancelled
 * request gets neither.
 */
package com.tordalia.oxygen.net;

/**
 * Callbacks of NetWorkHelp, all on the main thread: one of uiSuccess (result 0), uiError (result
 * not 0) or uiFailure (network or parse failure), then uiFinish. InterruptNet tells that the user
 * cancelled the progress HUD of the request with that tag.
 */
public interface NetWorkHelpInterf {
	void InterruptNet(String tag);

	void uiSuccess(NetMessageInfo netMessageInfo);

	void uiError(NetMessageInfo netMessageInfo);

	void uiFailure(NetMessageInfo netMessageInfo);

	void uiFinish(NetMessageInfo netMessageInfo);
}
