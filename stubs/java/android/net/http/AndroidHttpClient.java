// Stand-in for Android's android.net.http.AndroidHttpClient (gone from the platform): hands on to Apache HttpClient 4.5.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
	private final DefaultHttpClient client = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		// Only the user agent is set here; the platform's newInstance also sets connection and
		// socket timeouts and turns off redirect following, which DefaultHttpClient does by
		// default.
		return new AndroidHttpClient(userAgent);
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	/**
	 * The body is read in full before returning: the callers close the client first and read the
	 * response after.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpResponse response = client.execute(request);
		if (response.getEntity() != null)
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		return response;
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
