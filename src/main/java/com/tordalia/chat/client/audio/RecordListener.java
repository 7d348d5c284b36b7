/*
 * Callback that receives the chat address and the path of a just-finished recording.
 */
package com.tordalia.chat.client.audio;

/*录完音之后*/
public interface RecordListener {
	void onRecordFinished(String jid, String recordPath);
}
